/*
 * Finds and selects the Bluetooth card reader for the payment flow through one shared instance.
 * Each getIntance call replaces the activity, H5 activity and callback references. doSearchDevices
 * scans for a device whose name equals a given pattern and emits 0 when the scan starts and 1 on a
 * match. The main thread shows a progress dialog for 0 and closes it for 1. The scan ends in
 * SearchComplete, either on a match or when the six-second timer expires without one.
 * SearchComplete reports the result to the caller's Handler as message 1 or 0. showBlueToothDialog
 * lets the user pick a reader, saves its name and routes it by name pattern to the BoolthInterface
 * callbacks. realeaseDevice later uses the saved name to close a connected reader.
 */
package com.dortemex.mpos.charge.pos.mpos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.os.CountDownTimer;
import android.os.Handler;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.dortemex.mpos.R;
import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.BluetoothDialog;
import com.dortemex.mpos.charge.pos.dialog.BluetoothFailDialog;
import com.dortemex.mpos.charge.pos.mpos.allinpay.AllinPayUtil;
import com.dortemex.mpos.charge.pos.mpos.shangying.SYPayUtil;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.pay.h5.PayPresenter;
import com.dortemex.mpos.utils.WLLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.List;

public class PayUtil {

    BluetoothAdapter mBluetoothAdapter;
    private Activity activity, h5Act;
    /**
     * Entries have the form "name#address"; the list is cleared when each scan starts, and
     * SearchComplete only reads the first entry.
     */
    List<String> devicesList = new LinkedList<>();
    ProgressDialog progressDialog;
    Handler searchHandler;
    /**
     * Set true by a name match; the timer's onFinish acts only while it is still false.
     */
    boolean founded;
    private static PayUtil instance;
    private BluetoothDialog blueDialog;
    private BoolthInterface boolthInterface;
    private BluetoothFailDialog bluetoothFailDialog;
    private DeviceLoginListener deviceLoginListener;

    public BluetoothDialog getBlueDialog() {
        return blueDialog;
    }

    /**
     * Double-checked creation of the single instance. Later calls overwrite activity, h5Act and
     * boolthInterface, so every caller shares one object and the most recent caller's references
     * are used for dialogs and callbacks.
     */
    public static final PayUtil getIntance(Activity act, Activity h5Act,BoolthInterface boolthInterface) {
        if (instance == null) {
            synchronized (PayUtil.class) {
                if (instance == null) {
                    instance = new PayUtil(act, h5Act,boolthInterface);
                }
            }
        } else {
            synchronized (PayUtil.class) {
                if (instance != null) {
                    instance.activity = act;
                    instance.h5Act = h5Act;
                    instance.boolthInterface=boolthInterface;
                }
            }
        }

        return instance;
    }

    private PayUtil(Activity activity, Activity h5Act,BoolthInterface boolthInterface) {
        this.h5Act = h5Act;
        this.activity = activity;
        this.boolthInterface=boolthInterface;
    }


    /**
     * Stores the handler for SearchComplete and resets founded, then runs the scan inside an
     * Observable.
     */
    public synchronized void doSearchDevices(final String pattern, final Handler searchHandler) {
        this.searchHandler = searchHandler;
        founded = false;
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                // Queues BLE, classic and then BLE scan phases with durations in milliseconds. The
                // six-second timer started below stops the search early if nothing matches by
                // then.
                SearchRequest request = new SearchRequest.Builder().searchBluetoothLeDevice(3000, 3).

                        searchBluetoothClassicDevice(5000).

                        searchBluetoothLeDevice(2000).

                        build();
                PayInit.getBluetToothClient().search(request, new SearchResponse() {

                    @Override
                    public void onSearchStarted() {
                        // Emitting 0 first makes the main-thread observer show the progress
                        // dialog. The timer is started here so its 6000 ms count begins when the
                        // scan actually starts.
                        emitter.onNext(0);
                        timer.start();
                        devicesList.clear();
                    }

                    @Override
                    public void onDeviceFounded(SearchResult device) {

                        // The match is exact string equality with the pattern, not a regex. A
                        // match records the device, stops the scan through SearchComplete, emits 1
                        // and completes the stream.
                        if (device != null && device.getName() != null && device.getName().equals(pattern)) {
                            founded = true;
                            devicesList.add(device.getName() + "#" + device.getAddress());
                            SearchComplete(searchHandler);
                            emitter.onNext(1);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onSearchStopped() {

                    }

                    @Override
                    public void onSearchCanceled() {

                    }
                });
            }
        }).doOnNext(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                WLLog.e("mpos", integer + "输出");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Integer>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;

                    }

                    @Override
                    public void onNext(Integer integer) {
                        WLLog.e("mpos", integer + "接收");
                        // Both the progress dialog and its dismissal are skipped when the activity
                        // is finishing or destroyed.
                        if (activity != null && !activity.isFinishing()&&!activity.isDestroyed()) {
                            if (integer == 0) {
                                progressDialog = ProgressDialog.show(activity, "请稍等...", "搜索上次登录的设备中...", true);
                                progressDialog.setCancelable(false);
                                progressDialog.setCanceledOnTouchOutside(false);
                            } else if (1 == integer) {
                                progressDialog.dismiss();
                                // Disposing after 1 ends this subscription, so nothing more
                                // reaches this observer.
                                disposable.dispose();
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 停止搜索后将会触发SearchComplete回调。
     */

    private CountDownTimer timer = new CountDownTimer(3000 * 2, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Runs only when no device matched, so devicesList is still empty and SearchComplete
            // sends message 0.
            if (!founded) {
                PayInit.getBluetToothClient().stopSearch();
                SearchComplete(searchHandler);
                cancel();
            }
        }
    };


    /**
     * Builds a new BluetoothDialog for the current activity on every call and keeps it for
     * getBlueDialog.
     */
    public void showBlueToothDialog() {

        blueDialog = new BluetoothDialog(activity, R.style.AlertDialogStyle, new BluetoothDialog.BooltoothChoseListener() {
            @Override
            public void onDeviceSelected(AIPDeviceInfo deviceInfo) {

                if (deviceInfo != null) {
                    if (deviceInfo == null || deviceInfo.getName().equals("")) {
                        return;
                    }
                    // Saved under "default_device"; realeaseDevice reads this key to decide which
                    // reader to close.
                    PreferenceUtil.setString(activity, "default_device", deviceInfo.getName());

                    // For a name matching the tonglian pattern, TERMLOGINFLAG is reset to 0 and
                    // any login listener is passed to the AllinPayUtil singleton before the
                    // callback fires. A name matching none of the patterns triggers no callback
                    // but is still saved.
                    if (MposConfig.pattern_tonglian.matcher(deviceInfo.getName()).matches()) {
                        AipGlobalParams.TERMLOGINFLAG = 0;
                        if (PayUtil.this.deviceLoginListener != null) {
                            AllinPayUtil.getInstance(activity, h5Act).setDeviceLoginListener(PayUtil.this.deviceLoginListener);
                        }
                        if (PayUtil.this.boolthInterface!= null){
                            PayUtil.this.boolthInterface.onTongLianChecked(deviceInfo.getName());
                        }
                    } else if (MposConfig.pattern_shangying.matcher(deviceInfo.getName()).matches()){
                        if (PayUtil.this.boolthInterface!= null){
                            PayUtil.this.boolthInterface.onShangYingChecked(deviceInfo.getName());
                        }
                    }else if (MposConfig.pattern_yipos.matcher(deviceInfo.getName()).matches()||MposConfig.pattern_yipos2.matcher(deviceInfo.getName()).matches()){
                        if (PayUtil.this.boolthInterface!= null){
                            PayUtil.this.boolthInterface.onYiPosChecked(deviceInfo.getName());
                        }
                    }

                    // The chosen device is persisted whichever pattern matched.
                    AipSharedPreferences.getInstance(activity).setDeviceInfo(deviceInfo);


                }


            }
        });

        blueDialog.show();

    }

    public BoolthInterface getBoolthInterface() {
        return boolthInterface;
    }

    public void setBoolthInterface(BoolthInterface boolthInterface) {
        this.boolthInterface = boolthInterface;
    }

    public interface BoolthInterface{
        public void onTongLianChecked(String deviceName);
        public void onShangYingChecked(String deviceName);
        public void onYiPosChecked(String deviceName);
    }
    public DeviceLoginListener getLoginlistener() {
        return deviceLoginListener;
    }

    /**
     * Returns this so the setter can be chained after getIntance.
     */
    public PayUtil setLoginlistener(DeviceLoginListener deviceLoginListener) {
        this.deviceLoginListener = deviceLoginListener;
        return this;
    }

    /**
     * 释放设备资源
     *
     * @param act
     */
    public static void realeaseDevice(final Activity act) {
        try {
            String dName = PreferenceUtil.getString(act, "default_device", "");
            if (dName != null) {
                if (MposConfig.pattern_tonglian.matcher(dName).matches()) {
                    AIPReaderInterface  aipReaderInterface  =  AIPReaderFactoryManager.getFactory("M35").getAIPReaderInstance();
                    if (aipReaderInterface != null && aipReaderInterface.isConnected()) {
                        aipReaderInterface.closeDevice(new AIPReaderListeners.CloseDeviceListener() {
                            @Override
                            public void closeSucc() {

                            }
                        });
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns the AllinPayUtil singleton bound to this instance's current activities.
     */
    public AllinPayUtil getAllinpayutil() {
        return AllinPayUtil.getInstance(activity, h5Act);
    }

    public SYPayUtil getSypay() {
        return SYPayUtil.getInstance(activity, h5Act);
    }

    /**
     * Removes every pending callback and message on the handler first, so earlier messages cannot
     * arrive after the result.
     */
    public void SearchComplete(Handler searchHandler) {
        if (searchHandler != null) {
            //清除所有搜索的消息　
            searchHandler.removeCallbacksAndMessages(null);
            if (devicesList.size() > 0) {
                // If no device info is saved yet, the first found entry "name#addr" is split into
                // infos[0] = name and infos[1] = addr and handed to AllinPayUtil as a Bluetooth
                // device.
                if (AipSharedPreferences.getInstance(activity).getDeviceInfo() == null) {
                    String[] infos = devicesList.get(0).split("#");
                    AIPDeviceInfo deviceInfo = new AIPDeviceInfo();
                    deviceInfo.setIdentifier(infos[1]);
                    deviceInfo.setName(infos[0]);
                    deviceInfo.setDevChannel(AIPDeviceInfo.DeviceCommunicationChannel.BLUETOOTH);
                    PayUtil.this.getAllinpayutil().setDeviceInfo(deviceInfo);
                }
                // Message 1 means a device was found and message 0 means none. After either, the
                // scan is stopped even when no handler was given.
                searchHandler.sendEmptyMessage(1);
            } else {
                searchHandler.sendEmptyMessage(0);
            }

        }

        PayInit.getBluetToothClient().stopSearch();
        // the progress dialog is only shown while the activity is alive
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showBlueToothSearchFailDialog(PayPresenter presenter) {
        // The failure dialog needs both a presenter and a current activity; without them nothing
        // is shown.
        if (presenter != null&&activity!=null) {
            bluetoothFailDialog = new BluetoothFailDialog(activity, R.style.AlertDialogStyle,presenter);
            if (bluetoothFailDialog != null) {
                bluetoothFailDialog.show();
            }
        }

    }

}
