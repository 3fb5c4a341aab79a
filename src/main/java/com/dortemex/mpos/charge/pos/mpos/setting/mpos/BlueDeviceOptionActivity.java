/*
 * Settings screen for a Bluetooth card reader: it restores the saved default device from
 * preferences, labels it by reader family and shows its last sign-in time if that time is from
 * today. It also lets the user pick a reader through PayUtil's dialog, sign that reader in, and
 * start a test swipe. The family is chosen by matching the device name against the MposConfig
 * patterns, tested in order: tonglian, shangying, then the two yipos patterns. PayUtil's callbacks
 * rewrite the same views and the default_device field when a device is reported.
 * deviceLoginListener writes sign-in results back into tv_last_login_time.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvedex.core.model.AipGlobalParams;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.BaseActivity;
import com.dortemex.mpos.charge.pos.mpos.setting.TitleBarViewController;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.allinpay.AllinpayQueryActivity;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.shangying.SYPayUtil;
import com.dortemex.mpos.charge.pos.utils.CustomUtils;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;

import java.lang.ref.WeakReference;

public class BlueDeviceOptionActivity extends BaseActivity {
    private LinearLayout ll_select_device,ll_device_login,ll_swipe;
    private TextView tv_last_login_time,tv_default_device;
    /**
     * Cached preference values; sign-in and swipe clicks reread the default_device preference
     * rather than relying on this field.
     */
    private String default_device,tonglian_login_time,shangying_login_time;
    private View line1,line2;
    /**
     * Set in initPayUtil; click handling uses it to open the picker and to reach the per-family
     * sign-in helpers.
     */
    private PayUtil payutil;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.sdk_blue_device_option_setting);
        // initView must run first, because initSwipeType and initPayUtil write to the views it
        // looks up.
        initView();
        initTitleBar();
        initSwipeType();
        initPayUtil();
        // These are static values on the SDK's global parameters, so they apply process-wide from
        // the first time this screen is created.
        AipGlobalParams.SOCKETTIMEOUT=30;
        AipGlobalParams.VOIDNUMBER=2;

    }

    @Override
    protected void initView() {
        super.initView();
        ll_select_device = (LinearLayout) findViewById(R.id.ll_select_device);
        ll_device_login = (LinearLayout) findViewById(R.id.ll_device_login);
        tv_last_login_time = (TextView) findViewById(R.id.tv_last_login_time);
        tv_default_device = (TextView) findViewById(R.id.tv_default_device);
        line1 = (View)findViewById(R.id.line1);
        line2 = (View)findViewById(R.id.line2);
        ll_swipe = (LinearLayout)findViewById(R.id.ll_swipe);
        // treatClickEvent acts only on ll_select_device, ll_device_login, ll_swipe and ll_result;
        // the other ids registered here reach none of its branches.
        setOnClickListener(R.id.ll_device_login);
        setOnClickListener(R.id.ll_select_device);
        setOnClickListener(R.id.tv_last_login_time);
        setOnClickListener(R.id.tv_default_device);
        setOnClickListener(R.id.line1);
        setOnClickListener(R.id.line2);
        setOnClickListener(R.id.ll_swipe);
        setOnClickListener(R.id.ll_result);

    }

    private void initTitleBar() {
        View view = findViewById(R.id.view_title_bar_ref);
        TitleBarViewController controller = new TitleBarViewController(view);
        controller.title.setText("蓝牙刷卡设备");
        controller.ll_back.setVisibility(View.VISIBLE);
        controller.ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the same exit sequence onKeyDown uses for the back key.
                BlueDeviceOptionActivity.this.finish();
                CustomUtils.finishTransparent(BlueDeviceOptionActivity.this);
            }
        });
        setTitleBarColor(controller.status_bar, R.color.white);
    }

    private void initPayUtil(){
        WeakReference<Activity> wl = new WeakReference<Activity>(this);
        // PayUtil calls back once per device family with the device name. Each callback stores
        // that name in default_device and relabels tv_default_device with the family's prefix.
        payutil = new PayUtil(wl.get(), new PayUtil.BoolthInterface() {
            @Override
            public void onTongLianChecked(String devicename) {
                // Choosing a tonglian or shangying reader clears both sign-in flags, so a later
                // shangying sign-in click runs the device login again instead of reporting an
                // earlier sign-in.
                MposConfig.SY_HAS_LOGIN = false;
                AipGlobalParams.TERMLOGINFLAG = 0;
                // Shows the sign-in and swipe rows and both divider lines, undoing what the yipos
                // branches hide.
                ll_device_login.setVisibility(View.VISIBLE);
                ll_swipe.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                default_device = devicename;
                // Reads the preference again instead of using the field, so a time saved after
                // initSwipeType is picked up.
                tonglian_login_time = PreferenceUtil.getInstance().getString("tonglian_login_time", "");
                tv_default_device.setText("通联支付：" + devicename);
                tv_default_device.setVisibility(View.VISIBLE);
                // The time is shown only if it is non-empty and isSameDay accepts it. An older
                // time is blanked in both the field and the label, so yesterday's sign-in reads as
                // none.
                if (tonglian_login_time.length() > 0) {
                    if(WLDateUtil.isSameDay(tonglian_login_time)){
                        tv_last_login_time.setVisibility(View.VISIBLE);
                        tv_last_login_time.setText("最近更新：" + tonglian_login_time);
                    }else{
                        tonglian_login_time="";
                        tv_last_login_time.setVisibility(View.GONE);
                        tv_last_login_time.setText("");
                    }
                } else {
                    tv_last_login_time.setVisibility(View.GONE);
                }
            }

            @Override
            public void onShangYingChecked(String devicename) {
                // Same steps as onTongLianChecked, but using the shangying_login_time preference
                // and the shangying prefix.
                MposConfig.SY_HAS_LOGIN = false;
                AipGlobalParams.TERMLOGINFLAG = 0;
                ll_device_login.setVisibility(View.VISIBLE);
                ll_swipe.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                default_device = devicename;
                shangying_login_time = PreferenceUtil.getInstance().getString("shangying_login_time", "");
                tv_default_device.setText("商赢支付：" + devicename);
                tv_default_device.setVisibility(View.VISIBLE);
                if(shangying_login_time.length()>0){
                    if(WLDateUtil.isSameDay(shangying_login_time)){
                        tv_last_login_time.setVisibility(View.VISIBLE);
                        tv_last_login_time.setText("最近更新："+shangying_login_time);
                    }else{
                        shangying_login_time="";
                        tv_last_login_time.setVisibility(View.GONE);
                        tv_last_login_time.setText("");
                    }
                }else{
                    tv_last_login_time.setVisibility(View.GONE);
                }
            }

            @Override
            public void onYiPosChecked(String devicename) {
                // yipos readers get no sign-in row: the row and its divider line1 are hidden,
                // while line2 and the swipe row stay visible.
                line1.setVisibility(View.GONE);
                ll_device_login.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
                ll_swipe.setVisibility(View.VISIBLE);
                default_device = devicename;
                tv_default_device.setText("易POS：" + devicename);
                tv_default_device.setVisibility(View.VISIBLE);
            }
        });
        // Sign-in results from PayUtil's flows reach deviceLoginListener; the shangying branch in
        // treatClickEvent also registers the same listener on SYPayUtil.
        payutil.setLoginlistener(deviceLoginListener);
    }

    private void initSwipeType(){
        // All three preferences default to an empty string, so a missing key takes the no-device
        // branch below.
        default_device = PreferenceUtil.getInstance().getString("default_device", "");
        tonglian_login_time = PreferenceUtil.getInstance().getString("tonglian_login_time", "");
        shangying_login_time = PreferenceUtil.getInstance().getString("shangying_login_time", "");
        if (default_device.length() > 0) {
            tv_default_device.setVisibility(View.VISIBLE);
            // The first pattern that matches decides the family. A name that matches none keeps
            // tv_default_device visible with its layout text and only hides the time.
            if(MposConfig.pattern_tonglian.matcher(default_device).matches()) {
                tv_default_device.setText("通联支付： " + default_device);
                if (tonglian_login_time.length() > 0) {
                    // Unlike the callbacks, this path only hides a stale time; the field keeps the
                    // old value.
                    if(WLDateUtil.isSameDay(tonglian_login_time)){
                        tv_last_login_time.setVisibility(View.VISIBLE);
                        tv_last_login_time.setText("最近更新：" + tonglian_login_time);
                    }else {
                        tv_last_login_time.setVisibility(View.GONE);
                        tv_last_login_time.setText("");
                    }
                }else {
                    tv_last_login_time.setVisibility(View.GONE);
                }
            }else if(MposConfig.pattern_shangying.matcher(default_device).matches()){
                tv_default_device.setText("商赢支付： " + default_device);
                if (shangying_login_time.length() > 0) {
                    if(WLDateUtil.isSameDay(shangying_login_time)){
                        tv_last_login_time.setVisibility(View.VISIBLE);
                        tv_last_login_time.setText("最近更新：" + shangying_login_time);
                    }else{
                        tv_last_login_time.setVisibility(View.GONE);
                        tv_last_login_time.setText("");
                    }
                }else{
                    tv_last_login_time.setVisibility(View.GONE);
                }
            }else if(MposConfig.pattern_yipos.matcher(default_device).matches()||MposConfig.pattern_yipos2.matcher(default_device).matches()){
                ll_device_login.setVisibility(View.GONE);
                ll_swipe.setVisibility(View.VISIBLE);
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
                tv_default_device.setText("易POS： " + default_device);
            }else{
                tv_last_login_time.setVisibility(View.GONE);
            }
        }else{
            // With no saved device both labels are hidden, but the rows stay as laid out; their
            // clicks then show a toast asking the user to choose a reader first.
            tv_default_device.setVisibility(View.GONE);
            tv_last_login_time.setVisibility(View.GONE);
        }

    }
    /**
     * Shared sign-in listener handed to PayUtil and to SYPayUtil. On success it shows the reported
     * time; openSucc does nothing.
     */
    DeviceLoginListener deviceLoginListener = new DeviceLoginListener() {
        @Override
        public void onloginSuccess(String time) {
            showToast("签到成功");
            tv_last_login_time.setVisibility(View.VISIBLE);
            tv_last_login_time.setText("最近更新：" + time);
        }

        @Override
        public void onloginFailure() {
            showToast("签到失败");
        }

        @Override
        public void openFail() {
            showToast("蓝牙刷卡器连接失败");
        }

        @Override
        public void openSucc() {

        }
    };

    @Override
    public void treatClickEvent(int btn_id) {
        super.treatClickEvent(btn_id);
        if (btn_id == R.id.ll_select_device) {
            payutil.showBlueToothDialog();
        } else if (btn_id == R.id.ll_device_login) {
            // Rereads the preference, so only a device that has been stored under default_device
            // counts here.
            default_device = PreferenceUtil.getInstance().getString("default_device", "");
            if (default_device != null && default_device.length() > 0) {
                if(MposConfig.pattern_tonglian.matcher(default_device).matches()) {
                    try {
                        // Blanks the stored last sign-in date before checkLogin runs, so that
                        // check reads an empty value.
                        PreferenceUtil.getInstance().saveString("allinpaylastlogindate", "");
                        payutil.getAllinpayutil().checkLogin();

                    } catch (Exception e) {
                        // Failures here are only printed; no toast tells the user.
                        e.printStackTrace();
                    }
                }else if(MposConfig.pattern_shangying.matcher(default_device).matches()) {
                    tv_default_device.setText("商赢支付：" + default_device);
                    // SY_HAS_LOGIN is cleared whenever a tonglian or shangying reader is chosen,
                    // so this guard holds only until the next selection.
                    if(MposConfig.SY_HAS_LOGIN) {
                        showToast("已经签到过");
                    }else{
                        // The listener is set statically on SYPayUtil so the result reaches this
                        // screen; onDestroy clears it.
                        SYPayUtil.setLoginlistener(deviceLoginListener);
                        payutil.getSypay().doDeviceLogin();
                    }
                }else if(MposConfig.pattern_yipos.matcher(default_device).matches()||MposConfig.pattern_yipos2.matcher(default_device).matches()) {
                    showToast("易POS不需要进行签到");
                }
            } else {
                showToast("请先选择蓝牙刷卡器");
            }
        } else if (btn_id == R.id.ll_swipe) {
            default_device = PreferenceUtil.getInstance().getString("default_device", "");
            if (default_device != null && default_device.length() > 0) {
                // Test payment amounts: tonglian sends a double extra of 0.10, while shangying and
                // yipos send 0.01. A name matching no pattern sends no amount extra.
                Intent intent = new Intent(this, SwipeActivity.class);

                if(MposConfig.pattern_tonglian.matcher(default_device).matches()) {
                    intent.putExtra("amount", 0.10);
                }else if(MposConfig.pattern_shangying.matcher(default_device).matches()) {
                    intent.putExtra("amount", 0.01);
                }else if(MposConfig.pattern_yipos.matcher(default_device).matches()||MposConfig.pattern_yipos2.matcher(default_device).matches()) {
                    intent.putExtra("amount", 0.01);
                }
                // The order number is DemoTest- followed by the current time value, so it is
                // unique only as far as that value differs between taps.
                intent.putExtra("orderNo", "DemoTest-" + WLDateUtil.getCurrentNowTime());
                intent.putExtra("telephone", "");
                intent.putExtra("from",2000);
                startActivity(intent);
                CustomUtils.openTransparent(this);
            }else{
                showToast("请先选择蓝牙刷卡器");
            }
        } else if (btn_id == R.id.ll_result) {
            // Opens the query screen whichever device is saved, even when none is.
            Intent intent = new Intent(this, AllinpayQueryActivity.class);
            startActivity(intent);
            CustomUtils.openTransparent(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static listener so SYPayUtil stops holding deviceLoginListener, which refers
        // to this activity's views.
        SYPayUtil.setLoginlistener(null);
        super.onDestroy();
    }
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // On a back key press this finishes with the same exit helper as the title bar, then still
        // returns super's result.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            CustomUtils.finishTransparent(this);
        }
        return super.onKeyDown(keyCode, event);
    }
}
