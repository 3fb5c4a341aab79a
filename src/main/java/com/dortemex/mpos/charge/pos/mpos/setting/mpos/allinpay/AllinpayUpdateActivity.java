/*
 * Firmware-upgrade screen for a Bluetooth card reader. onCreate reads the update URL from
 * preferences, then builds the views, the title bar and a PayUtil, and finally runs bindEvent,
 * which reads the stored device info. If a reader with a non-empty identifier is already paired,
 * it shows the found icon and the reader's name. Otherwise it opens PayUtil's Bluetooth picker at
 * once. Tapping the update row opens PayUtil's update dialog only when an update URL has been
 * stored, and the title bar's refresh button reopens the Bluetooth picker.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.allinpay;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvedex.core.model.AipSharedPreferences;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.mpos.setting.TitleBarViewController;
import com.dortemex.mpos.charge.pos.dialog.BluetoothDeviceUpdateDialog;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.BluetoothDialog;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.PayUtil;
import com.dortemex.mpos.charge.pos.utils.CustomUtils;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;

public class AllinpayUpdateActivity extends BasePayActivity implements View.OnClickListener {

    private View titleBar;
    private TitleBarViewController titlBarViewController;

    private PayUtil payutil;

    BluetoothDialog blueDialog;

    protected BluetoothDeviceUpdateDialog deviceUpdateDialog;


    private LinearLayout ll_update;

    private ImageView iv_device_found;
    private AIPDeviceInfo deviceInfo;
    private TextView tv_device_state = null;

    private String allinpayUpdateUrl;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_allinpay_update_activity_setting);
        // Defaults to an empty string rather than null, so the length check in onClick cannot fail
        // on a missing preference.
        allinpayUpdateUrl = PreferenceUtil.getInstance().getString("allinpayUpdateUrl", "");

        initView();
        initTitleBar();
        // PayUtil must exist before bindEvent runs, because bindEvent may call showBlueToothDialog
        // on it straight away.
        initPayUtil();

        bindEvent();
    }

    @Override
    public void initView() {

        tv_device_state = (TextView) findViewById(R.id.tv_device_state);
        iv_device_found = (ImageView) findViewById(R.id.iv_device_found);
        ll_update = (LinearLayout) findViewById(R.id.ll_update);

    }

    private void initPayUtil() {
        // All three selection callbacks are empty, so picking a reader in the dialog does not
        // update this screen's state text or icon.
        payutil = new PayUtil(AllinpayUpdateActivity.this, new PayUtil.BoolthInterface() {
            @Override
            public void onYiPosChecked(String driverName) {

            }

            @Override
            public void onTongLianChecked(String driverName) {

            }

            @Override
            public void onShangYingChecked(String driverName) {
            }
        });
    }

    private void initTitleBar() {
        titleBar = (View) this.findViewById(R.id.view_title_bar_ref);
        titlBarViewController = new TitleBarViewController(titleBar);
        titlBarViewController.title.setText("刷卡机固件升级");
        titlBarViewController.ll_back.setVisibility(View.VISIBLE);
        titlBarViewController.ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CustomUtils.alphaFinishTransparent(AllinpayUpdateActivity.this);
            }
        });

        titlBarViewController.ll_popup_btn.setVisibility(View.VISIBLE);
        titlBarViewController.popup_btn.setImageResource(R.drawable.refresh);
        titlBarViewController.ll_popup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button only reopens the device picker; the state text set in
                // bindEvent is not recomputed.
                payutil.showBlueToothDialog();
            }
        });
    }

    private void bindEvent() {
        ll_update.setOnClickListener(this);


        deviceInfo = AipSharedPreferences.getInstance(this).getDeviceInfo();
        // The null check must come first. A stored record whose identifier is empty counts as no
        // paired reader and sends the user to the picker.
        if (deviceInfo != null && !deviceInfo.getIdentifier().equals("")) {
            iv_device_found.setVisibility(View.VISIBLE);
            tv_device_state.setText("已匹配蓝牙刷卡器 " + deviceInfo.getName() + "\n您可以进行版本检测了");
        } else {
            iv_device_found.setVisibility(View.GONE);
            payutil.showBlueToothDialog();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_update:
                // With no update URL stored, the tap does nothing and gives no feedback.
                if (allinpayUpdateUrl.length() > 0) {

                    payutil.getAllinpayutil().showUpdateDialog();
                }

                break;
        }
    }


}
