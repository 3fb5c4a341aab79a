/*
 * Keeps an icon in step with a writing board connected through liveRoom.zxybvm over BLE, USB or
 * serial port, and turns icon taps into connect, disconnect, wake-up or device-picker actions. On
 * construction it subscribes to the SDK's scan and connect-status streams on the main thread and
 * passes their events to optional callbacks. Icon drawing and click handling only begin once a
 * Config with all six drawables is assigned. showBleDialogWithPermission is the Bluetooth entry
 * point; it chains permission, adapter and GPS checks, and permission grants loop back into it.
 * onDestroy releases every subscription.
 */
package com.baijiayun.liveuibase.toolbox.zxyb

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.baijiahulian.common.permission.AppPermissions
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.utils.LPLogger
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.livecore.utils.ToastCompat
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.widgets.dialog.BluetoothDeviceDialog
import com.baijiayun.liveuibase.widgets.dialog.CommonDialog
import com.baijiayun.liveuibase.widgets.dialog.CommonDialog.ChoiceMode
import com.zxyb.zxybbaselib.ble.entity.BleDevice
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The activity serves as the context for permission checks, dialogs and the fragment manager that
 * hosts the device dialog.
 */
class WritingBoardWrapper(
    private val context: AppCompatActivity,
    private val liveRoom: LiveRoom,
    private val icon: ImageView,
) {

    /**
     * Holds six drawable ids, one per transport and state. A value of -1 means unset, and while
     * any id is -1 both initView and the status handler leave the icon alone.
     */
    class Config {
        var bleConnectResId: Int = -1
        var bleDisconnectResId: Int = -1
        var bleSleepResId: Int = -1
        var usbConnectResId: Int = -1
        var usbDisconnectResId: Int = -1
        var usbSleepResId: Int = -1
    }

    interface ConnectStateCallback {
        fun onConnectState(connectState: LPConstants.ZXYBConnectStatus)
    }

    interface DeviceScanCallback {
        fun onStartScan()
        fun onStopScan()
        fun onScanDevice(bleDevice: BleDevice?)
    }

    /**
     * Holds the three SDK stream subscriptions, which live until onDestroy.
     */
    private val disposables = CompositeDisposable()
    /**
     * Both permission checks share this slot, so at most one permission request is outstanding at
     * a time.
     */
    private var permissionDisposable: Disposable? = null
    /**
     * The dialog is created once and reused, so showBluetoothDevicesDialog can refresh an instance
     * that is already showing instead of adding a second one.
     */
    private val bleDialog by lazy {
        BluetoothDeviceDialog(liveRoom)
    }
    /**
     * Each assignment runs initView again, which resets the icon and rebinds the click listener.
     * Assigning null or an incomplete config leaves the previous icon and listener untouched.
     */
    var config: Config? = null
        set(value) {
            field = value
            initView()
        }
    var connectStateCallback: ConnectStateCallback? = null
    var deviceScanCallback: DeviceScanCallback? = null

    /**
     * Subscriptions start before any config exists. Status events that arrive before a complete
     * config is set are logged but not applied to the icon or passed to connectStateCallback.
     */
    init {
        subscribeZXYBSDK()
    }

    /**
     * Returns the current grant state at once. When the permission is missing it returns false and
     * starts an async request for fine location and BLUETOOTH_ADMIN, but the synchronous check
     * only looks at fine location.
     */
    private fun checkBluetoothPermission(): Boolean {
        val hasPermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        if (!hasPermission) {
            LPRxUtils.dispose(permissionDisposable)
            // The empty item only triggers the permission request. The subscriber re-enters
            // showBleDialogWithPermission, so the whole check chain runs again after the user
            // grants it. Any earlier request is disposed first so only one is pending.
            permissionDisposable = Observable.just("")
                .compose(
                    AppPermissions.newPermissions(context)
                        .ensure(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.BLUETOOTH_ADMIN
                        )
                )
                .subscribe { granted ->
                    if (granted) showBleDialogWithPermission()
                }
        }
        return hasPermission
    }

    /**
     * Returns true only when the adapter is on and GPS is on. Below Android P the GPS check is
     * skipped and counts as on. Example: on API 28 with the adapter on and GPS off, the GPS dialog
     * appears and the method returns false.
     */
    private fun checkBluetoothAvailable(): Boolean {
        // 2、检查蓝牙是否开启、gps是否开启
        var isGpsEnable = true
        // 先判断GPS是否开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val locationManager = ContextCompat.getSystemService(context, LocationManager::class.java)
            // A missing LocationManager counts as GPS being off.
            val gps = locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
            isGpsEnable = gps
        }
        // 判断蓝牙是否开启
        val adapter = BluetoothAdapter.getDefaultAdapter()
        return if (!adapter.isEnabled) {
            CommonDialog(context, ChoiceMode.Double_Blue)
                .setMainDisplayText(
                    if (isGpsEnable) {
                        context.resources.getString(R.string.base_live_ble_open_tips)
                    } else {
                        context.resources.getString(R.string.base_live_ble_gps_open_tips)
                    }
                )
                .setPositive(context.resources.getString(R.string.base_live_i_know_ok)) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
            false
        } else {
            if (!isGpsEnable) {
                CommonDialog(context, ChoiceMode.Double_Blue)
                    .setMainDisplayText(context.resources.getString(R.string.base_live_gps_open_tips))
                    .setPositive(context.resources.getString(R.string.base_live_i_know_ok)) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            }
            // With the adapter on, the result depends only on GPS, which was already reported to
            // the user by the dialog above.
            isGpsEnable
        }
    }

    /**
     * Runtime BLUETOOTH_CONNECT and BLUETOOTH_SCAN permissions only exist from Android 12 (S), so
     * older versions pass straight through. Both must be granted; otherwise it requests both
     * asynchronously and returns false.
     */
    private fun checkBluetoothConnectPermission(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true
        }
        val hasPermission = (ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.BLUETOOTH_CONNECT
        ) == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.BLUETOOTH_SCAN
                ) == PackageManager.PERMISSION_GRANTED)
        if (!hasPermission) {
            LPRxUtils.dispose(permissionDisposable)
            permissionDisposable = Observable.just("")
                .compose(
                    AppPermissions.newPermissions(context)
                        .ensure(
                            Manifest.permission.BLUETOOTH_CONNECT,
                            Manifest.permission.BLUETOOTH_SCAN
                        )
                )
                .subscribe { granted ->
                    if (granted) showBleDialogWithPermission()
                }
        }
        return hasPermission
    }

    /**
     * Order of checks: connect/scan permission and SDK init, then adapter on, then adapter and GPS
     * dialogs, then location permission, then the device dialog. Any failed step stops the chain,
     * and a later permission grant restarts it from the top.
     */
    fun showBleDialogWithPermission() {
        // initZXYB runs only once connect permission is held. Without it, a granted permission
        // result comes back here and retries.
        if (checkBluetoothConnectPermission()) {
            liveRoom.zxybvm.initZXYB(context)
        }
        // If the adapter is off, the method returns silently without showing any dialog.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled) return
        // The && short-circuits, so location permission is only requested after the adapter and
        // GPS checks pass.
        if (checkBluetoothAvailable() && checkBluetoothPermission()) {
            showBluetoothDevicesDialog()
        }
    }

    /**
     * The list shown is the view model's recent BLE devices. If the dialog is already added it is
     * refreshed in place, because showing the same fragment instance twice is not allowed.
     */
    private fun showBluetoothDevicesDialog() {
        if (bleDialog.isAdded) {
            bleDialog.setData(liveRoom.zxybvm.recentBleDevices).refresh()
        } else {
            bleDialog
                .setData(liveRoom.zxybvm.recentBleDevices)
                .show(context.supportFragmentManager, "BluetoothDeviceDialog")
        }
    }

    private fun initView() {
        if (this.config == null) return
        // The same completeness rule is applied in the connect-status subscriber; the two checks
        // must stay in sync.
        if (config?.bleConnectResId == -1 || config?.bleDisconnectResId == -1 || config?.bleSleepResId == -1 ||
            config?.usbConnectResId == -1 || config?.usbDisconnectResId == -1 || config?.usbSleepResId == -1
        ) {
            return
        }
        // The initial icon is always the disconnected variant for the transport, whatever the
        // actual connect status. Serial port shares the USB drawables, and any other type leaves
        // the icon unchanged.
        when (liveRoom.zxybvm.connectType) {
            LPConstants.ZXYBConnectType.TYPE_SERIALPORT,
            LPConstants.ZXYBConnectType.TYPE_USB -> {
                icon.setImageResource(config!!.usbDisconnectResId)
            }
            LPConstants.ZXYBConnectType.TYPE_BLE -> {
                icon.setImageResource(config!!.bleDisconnectResId)
            }
            else -> {
            }
        }
        // The connect type and status are read at tap time, so the listener follows later SDK
        // changes without being rebound.
        icon.setOnClickListener {
            when (liveRoom.zxybvm.connectType) {
                LPConstants.ZXYBConnectType.TYPE_BLE -> {
                    when (liveRoom.zxybvm.connectStatus) {
                        LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS -> {
                            // Confirming a manual disconnect closes the board and switches the
                            // icon right away, without waiting for the status stream.
                            CommonDialog(context, ChoiceMode.Double_Blue)
                                .setMainDisplayText(context.resources.getString(R.string.base_live_ble_disconnect_by_hand))
                                .setPositive(context.resources.getString(R.string.base_confirm)) { dialog, _ ->
                                    dialog?.dismiss()
                                    liveRoom.zxybvm.closeZXYB()
                                    config?.let { icon.setImageResource(it.bleDisconnectResId) }
                                }
                                .setNegative(context.resources.getString(R.string.base_cancel)) { dialog, _ ->
                                    dialog?.dismiss()
                                }
                                .show()
                        }
                        LPConstants.ZXYBConnectStatus.CONNECT_STATUS_CONNECTING -> {
                            // do nothing
                        }
                        // A sleeping BLE board cannot be woken from here; the user is only told
                        // how to wake it.
                        LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SLEEP -> {
                            ToastCompat.showToast(context, context.getString(R.string.base_live_usb_awake_tips), Toast.LENGTH_SHORT)
                        }
                        else -> {
                            // Failed, unknown and any other remaining BLE states go into the
                            // permission chain that leads to the device picker.
                            showBleDialogWithPermission()
                        }
                    }
                }
                else -> {
                    when (liveRoom.zxybvm.connectStatus) {
                        LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS -> {
                            CommonDialog(context, ChoiceMode.Double_Blue)
                                .setMainDisplayText(context.resources.getString(R.string.base_live_usb_disconnect_by_hand))
                                .setPositive(context.resources.getString(R.string.base_confirm)) { dialog, _ ->
                                    dialog?.dismiss()
                                    liveRoom.zxybvm.closeZXYB()
                                    config?.let { icon.setImageResource(it.usbDisconnectResId) }
                                }
                                .setNegative(context.resources.getString(R.string.base_cancel)) { dialog, _ ->
                                    dialog?.dismiss()
                                }
                                .show()
                        }
                        // A sleeping serial-port board is woken directly through
                        // setWorkState(true); for USB the user only gets a toast asking them to
                        // wake it.
                        LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SLEEP -> {
                            when (liveRoom.zxybvm.connectType) {
                                LPConstants.ZXYBConnectType.TYPE_SERIALPORT -> {
                                    liveRoom.zxybvm.setWorkState(true)
                                }
                                LPConstants.ZXYBConnectType.TYPE_USB -> {
                                    ToastCompat.showToast(context, context.getString(R.string.base_live_usb_awake_tips), Toast.LENGTH_SHORT)
                                }
                                else -> {
                                }
                            }
                        }
                        // Only the unknown state triggers a connect attempt here; other statuses,
                        // such as fail, do nothing on tap.
                        LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNKOWN -> {
                            liveRoom.zxybvm.connectZXYB()
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    /**
     * All three streams are observed on the main thread because their handlers touch views, toasts
     * and dialogs.
     */
    private fun subscribeZXYBSDK() {
        disposables.add(
            liveRoom.zxybvm.observableOfScanStatus
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it) {
                        deviceScanCallback?.onStartScan()
                    } else {
                        deviceScanCallback?.onStopScan()
                    }
                }
        )
        disposables.add(
            liveRoom.zxybvm.observableOfScanDevice
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Each discovered device is logged by name and address before it is forwarded.
                    LPLogger.d("zxyb-ble", "onScanDevice name=${it.name}, address=${it.address}")
                    deviceScanCallback?.onScanDevice(it)
                }
        )
        disposables.add(
            liveRoom.zxybvm.observableOfConnectStatus
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    LPLogger.d("zxyb-ble", "connectStatus=$it")
                    // When the config is missing or incomplete, connectStateCallback is skipped as
                    // well, not just the icon update.
                    if (this.config == null) return@subscribe
                    // 蓝牙连接状态变化进行圆圈的修改
                    if (this.config?.bleConnectResId == -1 || this.config?.bleDisconnectResId == -1 || this.config?.bleSleepResId == -1 ||
                        this.config?.usbConnectResId == -1 || this.config?.usbDisconnectResId == -1 || this.config?.usbSleepResId == -1
                    ) {
                        return@subscribe
                    }
                    // The icon and toast update runs before external listeners hear about the new
                    // state.
                    onConnectStatus(it)
                    connectStateCallback?.onConnectState(it)
                }
        )
    }

    /**
     * Maps each status to an icon and user feedback, choosing the BLE drawables only for TYPE_BLE
     * and the USB drawables otherwise. Example: SUCCESS with TYPE_SERIALPORT shows usbConnectResId
     * plus the success toast. Callers guarantee config is complete, which makes the !! calls hold.
     */
    private fun onConnectStatus(connectStatus: LPConstants.ZXYBConnectStatus) {
        when (connectStatus) {
            LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS -> {
                icon.setImageResource(
                    if (liveRoom.zxybvm.connectType == LPConstants.ZXYBConnectType.TYPE_BLE) {
                        config!!.bleConnectResId
                    } else {
                        config!!.usbConnectResId
                    }
                )
                ToastCompat.showToast(context, context.getString(R.string.base_live_writing_board_connect_success), Toast.LENGTH_SHORT)
            }
            LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SLEEP -> {
                icon.setImageResource(
                    if (liveRoom.zxybvm.connectType == LPConstants.ZXYBConnectType.TYPE_BLE) {
                        config!!.bleSleepResId
                    } else {
                        config!!.usbSleepResId
                    }
                )
                // The sleep toast here is long, while the same message shown on a tap is short.
                ToastCompat.showToast(context, context.getString(R.string.base_live_usb_awake_tips), Toast.LENGTH_LONG)
            }
            // A failure leaves the icon as it was. Only BLE boards get the lost-connection dialog,
            // and its reconnect button opens the device dialog directly, skipping the permission
            // and adapter checks.
            LPConstants.ZXYBConnectStatus.CONNECT_STATUS_FAIL -> {
                if (liveRoom.zxybvm.connectType == LPConstants.ZXYBConnectType.TYPE_BLE) {
                    CommonDialog(context, ChoiceMode.Double_Blue)
                        .setMainDisplayText(
                            context.resources.getString(R.string.base_live_writing_board_lose_connection)
                        )
                        .setSubtitleDisplayText(
                            context.resources.getString(R.string.base_live_writing_board_lose_connection_tips)
                        )
                        .setSubtitleTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.base_live_bluetooth_disconnected_tips
                            )
                        )
                        .setNegative(context.resources.getString(R.string.base_cancel)) { dialog, _ ->
                            dialog.dismiss()
                        }
                        .setPositive(
                            context.resources.getString(R.string.base_live_reconnect)
                        ) { _, _ ->
                            showBluetoothDevicesDialog()
                        }
                        .show()
                }
            }
            else -> {
                // Connecting, unknown and any other state show the disconnected drawable for the
                // current transport.
                icon.setImageResource(
                    if (liveRoom.zxybvm.connectType == LPConstants.ZXYBConnectType.TYPE_BLE) {
                        config!!.bleDisconnectResId
                    } else {
                        config!!.usbDisconnectResId
                    }
                )
            }
        }
    }

    /**
     * Disposing the composite also stops it from accepting new subscriptions, so this wrapper
     * cannot be reused afterwards.
     */
    fun onDestroy() {
        LPRxUtils.dispose(disposables)
        LPRxUtils.dispose(permissionDisposable)
    }
}
