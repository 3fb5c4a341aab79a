/*
 * Hosts a network-check web page and reports its result. Clicking the upload button injects script
 * that clicks the page's primary button. It then reads the clipboard's first item and sends it as
 * a tracking event. Clicks within 500 ms of the last page-load end are turned away with a wait
 * toast.
 */
package com.dortemex.android.business.web.main.h5;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.lib.widget.textview.ButtonBgUi;
import com.dortemex.android.platform.sensor.bury.SensorBury;

/***
 * 网络检测界面
 **/
public class PingTestActivity extends CommonH5Activity {

    /**
     * Run through loadUrl as a javascript: URL; it clicks the first element matching the button
     * selector.
     */
    private static final String js = "javascript:(function(){document.querySelector(\"button.uw-btn.uw-btn-primary\").click()})();";

    @Override
    public void createView() {
        super.createView();
        h5Url = "https://ping.huatuo.qq.com/shop-gateway.example";
        ButtonBgUi btUploadResult = findViewById(R.id.bt_upload_result);
        btUploadResult.setOnClickListener(this::runNetworkTest);
        mTitleBarViewController.backLayout.setVisibility(View.VISIBLE);
        mTitleBarViewController.backLayout.setOnClickListener(this::onTitleBackClick);
        setTitleBarColor(mTitleBarViewController.statusBar, R.color.th_color_white);
    }

    private long lastTestTime;

    /**
     * 执行 H5 检测
     */
    private void runNetworkTest(View v) {
        // lastTestTime is 0 until a page finishes loading, so before that this check always
        // passes.
        if (System.currentTimeMillis() - lastTestTime < 500) {
            showToast("正在检测,请稍等");
            return;
        }
        mWebView.loadUrl(js);
        String result;
        try {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Any failure here, such as an empty clipboard, falls back to an empty result, which
            // is still logged and tracked.
            result = cm.getPrimaryClip().getItemAt(0).getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        LogUtil2.e("检测结果:" + result);
        SensorBury.trackClickElement("network_test_result", "/h5/networkTest", "检测结果:" + result, "");
        showToast("结果已经上传成功");
    }

    private void onTitleBackClick(View v) {
        backAndFinishActivity();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ping_test_h5_container;
    }


    @Override
    public void afterPageLoadEnd() {
        super.afterPageLoadEnd();
        lastTestTime = System.currentTimeMillis();
    }
}
