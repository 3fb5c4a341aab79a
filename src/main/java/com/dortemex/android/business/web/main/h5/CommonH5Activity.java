/*
 * Hosts a general H5 page in a LanHuBridgeWebView that is created in code and added to the
 * fl_container frame. The launch extras supply an H5Config, which picks the page URL and title.
 * createView sets things up in a fixed order: showGuide reads the extras and resolves h5Url,
 * sendCarInfoToWeb builds the title bar from the config and the isNeedBar value that showGuide
 * set, and registerJsHandlers lets the page route to native screens through goPage. The activity
 * also listens for EventBus BaseResult events and maps each code to a web view action, such as
 * going back, reloading or posting a message to the page. Back keys are swallowed while
 * AppConfig.disableBack is set.
 */
package com.dortemex.android.business.web.main.h5;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.dialog.THEvaluateDialog;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.result.BaseResult;
import com.dortemex.android.business.base.router.RouterLauncher;
import com.dortemex.android.business.base.toolkit.TitleBarHolder;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.logbest.LogSendCallback;
import com.dortemex.android.lib.logbest.LogUploader;
import com.dortemex.android.lib.util.PreferenceStore;
import com.dortemex.android.lib.util.SoftInputAssist;
import com.dortemex.android.lib.util.TimeUtils;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.web.jsbridge.JsCallback;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class CommonH5Activity extends BaseH5Activity {

    /**
     * Wall-clock millis of the last back press that showed the exit toast; it starts at 0, so the
     * first press always lands in the toast branch because the gap is far above 2000 ms.
     */
    long lastBackPressTime=0;
    FrameLayout frameContainer;
    //configBean
    protected H5Config h5Config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SoftInputAssist.assistActivity(this);
    }

    @Override
    public void createView() {
        // Paired with the unregister in onDestroy; without that pairing the default bus would keep
        // delivering events to a destroyed activity.
        EventBus.getDefault().register(this);
        frameContainer = findViewById(R.id.fl_container);
        mWebView = new LanHuBridgeWebView(this);

        mWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameContainer.addView(mWebView);
        mProgressBar = (ProgressBar) findViewById(R.id.pb);
        // One try covers all three steps, so an exception in showGuide also skips the title bar
        // setup and the goPage registration.
        try {
            showGuide();
            // Must follow showGuide, because it reads h5Config and isNeedBar, which showGuide
            // fills in from the intent.
            sendCarInfoToWeb();
            registerJsHandlers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //使用日志上报
        if (h5Url != null && h5Url.contains("lanhuBase/knowledge-base/#/customerService/feedback?isEntrance=true")) {
            buildCarInfoJson();
        }
    }

    /**
     * Uploads the log for one day: the start and end arguments are both today's yyyy-MM-dd string
     * in the device time zone. The callback logs the same line whatever completion code it
     * receives.
     */
    private static void buildCarInfoJson() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            String dateStr = sdf.format(date);
            LogUploader.upload(dateStr, dateStr, new LogSendCallback() {
                @Override
                public void onLogSendCompleted(int code, byte[] calllbackExtraData) {
                    LogUtil2.e(dateStr+"日志上报成功");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void registerJsHandlers(){
        mWebView.registerHandler("goPage", (data, jsCallback) -> {
            handleGoPage(data, jsCallback);
        });
    }

    private static void queryVinInfo(String data) {

    }

    /**
     * Expects URL-encoded JSON shaped like {"params":{"url":{"Android":"..."}}}. It decodes the
     * string, reads params.url.Android and hands the parsed Uri to the router. A missing key or
     * bad JSON throws, is caught and printed, and jsCallback is never called, so the page gets no
     * reply.
     */
    private static void handleGoPage(String data, JsCallback jsCallback) {
        try{
            String urlEnCode = URLDecoder.decode(data, "UTF-8");
            JSONObject json = new JSONObject(urlEnCode);
            String url = json.optJSONObject("params").getJSONObject("url").optString("Android");
            LogUtil2.d("url" + url);
            RouterLauncher.goActivityByRouter(Uri.parse(url));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_h5_container;
    }

    /**
     * Reads the launch extras. The H5Config sets isNeedBar and, through resolveUrl, h5Url.
     * knowledgeInfo is copied onto the web view. When isShowCommentDialog is true and
     * applicationName is present, an evaluate dialog is created for that name. With no extras
     * nothing is changed.
     */
    protected void showGuide() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            h5Config = (H5Config) bundle.get("H5Config");
            if (h5Config != null) {
                isNeedBar=h5Config.isNeedBar();
                resolveUrl();
            }
            mWebView.knowledgeContent = (String) bundle.get("knowledgeInfo");
            //如果是评价标签
            if (bundle.getBoolean("isShowCommentDialog",false)){
                if (bundle.getString("applicationName")!=null){

                    THEvaluateDialog.newInstance(this,bundle.getString("applicationName"),null);

                }

            }
        }
    }

    /**
     * Builds the title bar over view_title_bar_ref. The title comes from h5Config when one exists,
     * and the back button is always shown. The content row and the divider are shown or hidden
     * together according to isNeedBar.
     */
    protected void sendCarInfoToWeb() {
        View view = findViewById(R.id.view_title_bar_ref);
        mTitleBarViewController = new TitleBarHolder(view);
        if (h5Config != null) {
            mTitleBarViewController.titleText.setText(h5Config.getTitle());
        }
        mTitleBarViewController.backLayout.setVisibility(View.VISIBLE);
        mTitleBarViewController.backLayout.setOnClickListener(this::onTitleBackClick);
        if (isNeedBar){
            mTitleBarViewController.contentLayout.setVisibility(View.VISIBLE);
            mTitleBarViewController.lineView.setVisibility(View.VISIBLE);
        }else {
            mTitleBarViewController.contentLayout.setVisibility(View.GONE);
            mTitleBarViewController.lineView.setVisibility(View.GONE);
        }
        setTitleBarColor(mTitleBarViewController.statusBar, R.color.th_color_white);
    }

    private void onTitleBackClick(View view) {
        backAndFinishActivity();
    }

    /**
     * Release builds use getReleaseUrl. Debug builds use getUtUrl when apiEnvCode is 50 or more
     * (for example 60) and getWorkUrl below that (for example 10). This needs a non-null h5Config,
     * which showGuide checks before calling.
     */
    private void resolveUrl() {
        if (AppConfig.debug) {
            if (AppConfig.apiEnvCode >= 50) {
                h5Url = h5Config.getUtUrl();
            } else {
                h5Url = h5Config.getWorkUrl();
            }
        } else {
            h5Url = h5Config.getReleaseUrl();
        }
        LogUtil2.e("Nora",h5Url);
    }

    /**
     * Code 100 steps back in web history, or goes to the double-back exit when there is no history
     * left. Code 200 reloads the page. Code 300 fires the web view's pendingCallback with an empty
     * string. Code 400 forwards the message to the page after 1000 ms. Any other code is ignored.
     */
    @Subscribe
    public void onBaseEvent(BaseResult baseResult) {
        if (baseResult.getCode() == 100) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                exitOnDoubleBack();
            }
        } else if (baseResult.getCode() == 200) {
            mWebView.reload();
        } else if(baseResult.getCode()==300){
            mWebView.pendingCallback.onCallBack("");
        } else if(baseResult.getCode()==400){
            if(mWebView!=null){
                postDelayed(()->handleMessagePostBack(baseResult), 1000);
            }
        }
    }

    /**
     * Checks mWebView again because this runs a second after the event arrives. It calls the
     * page's messagePostBack handler with the event message, and the page's reply goes to
     * queryVinInfo.
     */
    private void handleMessagePostBack(BaseResult result){
        if(mWebView!=null){
            mWebView.callHandler("messagePostBack", result.getMsg(), CommonH5Activity::queryVinInfo);
        }
    }

    /**
     * A press more than 2000 ms after the last toast shows the toast again and restarts the
     * window. A press within 2000 ms saves the shop id (when the service exists), resets
     * system_screen_off_time to 0, logs the time and exits the app. Example: presses at 0 s and
     * 1.5 s exit; presses at 0 s and 3 s only show the toast twice.
     */
    private void exitOnDoubleBack() {
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            showToast("再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            IBusinessWebService businessWebService= THServiceManager.get(IBusinessWebService.class);
            if (businessWebService!=null){
                PreferenceStore.setString(this,"lastshopid",businessWebService.getShopId());
            }
            PreferenceStore.setLong(this,"system_screen_off_time",0);
            LogUtil2.i("主动退出时间 " + TimeUtils.getNowSystemTime());
            BaseApplication.getInstance().exitApp();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Detaches the web view that was added in code before the base class tears down.
        if (frameContainer!=null){
            frameContainer.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {//物理返回键禁用
        if (!AppConfig.disableBack) super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//按键返回键禁用
        // Consuming KEYCODE_BACK here keeps the key from reaching onBackPressed; every other key
        // goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && AppConfig.disableBack) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
