/*
 * Base activity for the shop app's screens that ties each page's lifecycle to shared app state, a
 * feedback float and screenshot handling. onCreate restores the AppConfig globals that
 * onSaveInstanceState wrote, then requests the page's feedback features. FeatureListCallback
 * builds either a home-page float or a general float, and the general one chains into
 * SupportStatusCallback to mark unread support. onResume registers for screenshots and shows the
 * floats, onPause hides them and unregisters, and onDestroy tears down the floats, the loading
 * dialog and posted runnables. The rest are helpers for subclasses: toasts, dialogs, list setup,
 * H5 host selection, tracking, token and Alipay certification requests.
 */
package com.dortemex.android.business.base.view.activity;

import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.router.RouterLauncher;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.business.base.toolkit.JumpHelper;
import com.dortemex.android.business.base.toolkit.feedview.FeedBackFloatView;
import com.dortemex.android.business.base.toolkit.feedview.FeedBackUtils;
import com.dortemex.android.business.base.toolkit.feedview.HomeFeedBackFloatView;
import com.dortemex.android.business.base.toolkit.feedview.model.FeedBackFeatureModel;
import com.dortemex.android.business.base.toolkit.feedview.model.OperationModel;
import com.dortemex.android.business.base.toolkit.kefu.manager.KeFuChatManager;
import com.dortemex.android.business.base.view.model.AlipayCertifyModel;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.monitor.screenshot.ScreenshotMonitor;
import com.dortemex.android.lib.monitor.screenshot.manager.ScreenshotCallback;
import com.dortemex.android.lib.permission.dialog.PermissionBuilder;
import com.dortemex.android.lib.permission.dialog.listener.RequestResultListener;
import com.dortemex.android.lib.util.CountDownUtil;
import com.dortemex.android.lib.util.MessageDispatcher;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.util.PreferenceStore;
import com.dortemex.android.lib.util.ScreenUtils2;
import com.dortemex.android.lib.util.ToastManager;
import com.dortemex.android.lib.util.app.ActivityHooks;
import com.dortemex.android.lib.util.activity.AlipayVerifyUtils;
import com.dortemex.android.lib.util.app.UiUtils;
import com.dortemex.android.lib.util.activity.statusbar.StatusBarUtils;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.web.jsbridge.JsCallback;
import com.dortemex.android.lib.widget.floatview.BaseFloatView;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;
import com.dortemex.android.platform.dialog.DialogHelper;
import com.dortemex.android.platform.dialog.LoadingDialog;
import com.dortemex.android.platform.network.RequestManager2;
import com.dortemex.android.platform.network.TokenLoader;
import com.dortemex.android.platform.network.token.TokenCallerType;
import com.dortemex.android.platform.network.token.listener.RefreshCallback;
import com.dortemex.android.platform.sensor.bury.SensorBury;
import com.dortemex.android.platform.tool.checkupdate.CheckUpdateHelper;
import com.dortemex.android.platform.tool.media.ScreenshotFloatListener;
import com.dortemex.android.platform.tool.ui.SingleClickListener;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.upload.ui.UploadStarter;
import com.dortemex.android.platform.widget.screenshot.ScreenshotFloatView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract, so only subclasses are started; the activity itself is the ScreenshotCallback
 * registered with the screenshot monitor in onResume.
 */
public abstract class TuhuShopBaseActivity extends FragmentActivity implements ScreenshotCallback {

    /**
     * Read by notifyScreenshot; when false the screenshot is still logged and tracked, but no
     * float is shown. onDestroy sets it back to true.
     */
    public boolean needFeedFloat = true;
    /**
     * Set only from the feature-list response. It picks the screenshot float's icon and decides
     * whether a click uploads the image for feedback or opens customer service chat.
     */
    boolean feedbackMode;
    /**
     * Created at most once per activity by FeatureListCallback, like homeFeedBackFloat. Both are
     * shown in onResume, hidden in onPause and destroyed in onDestroy.
     */
    protected FeedBackFloatView feedBackFloat;    //反馈悬浮窗
    protected HomeFeedBackFloatView homeFeedBackFloat;    //反馈悬浮窗

    /**
     * Must be non-empty for checkHasUnReadSupport to query support status; it is also passed on to
     * the float's support view.
     */
    public String arrivalRecordId;
    /**
     * Set only on the home-page path of FeatureListCallback. While non-null, it is told when the
     * screenshot float appears and disappears.
     */
    private ScreenshotFloatListener screenshotListener;
    /**
     * judgeHasIntro asks for a guide only if this is already non-empty when onCreate runs, so a
     * subclass has to assign it before then, for example in its constructor.
     */
    public String pageCode;
    /**
     * Copied from AppConfig in onCreate, or built from a fixed prefix, AppConfig.versionName and
     * Build.MODEL joined with underscores when AppConfig has none.
     */
    public String userAgent;
    protected Context baseContext;
    private long pausedTime = 0;
    /**
     * Created lazily by loading() and dropped by dismissLoading(), so a show after a dismiss gets
     * a fresh dialog.
     */
    private LoadingDialog loadingDialog;
    /**
     * One builder shared by the showMsgDialog overloads; each call overwrites its title, message
     * and both buttons before showing.
     */
    private AlertDialog.Builder alertDialog;
    public String bizNo;  // 支付宝的bizNo
    /**
     * Holds the creation timestamp until the first onStart, which turns it into elapsed
     * milliseconds and then resets it to 0.
     */
    public long createTime;

    /**
     * Restores process-wide AppConfig values when the activity is recreated, records the page name
     * as current, settles the user agent, and starts the guide and feedback lookups.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHooks.hookOrientation(this);
        super.onCreate(savedInstanceState);
        createTime = System.currentTimeMillis();
        try {
            // Only a recreated activity has a bundle. Each key is read only if present, because
            // onSaveInstanceState writes them only while logged in. Any exception is printed and
            // the rest of onCreate still runs.
            if (savedInstanceState != null) {
                LogUtil2.e("TuHuShopBaseActivity", "onCreate 恢复数据");
                if (savedInstanceState.containsKey("appChannel")) {
                    AppConfig.versionTag = savedInstanceState.getString("appChannel");
                }
                if (savedInstanceState.containsKey("android:support:fragments")) {
                    savedInstanceState.remove("android:support:fragments");
                }
                if (savedInstanceState.containsKey("canDoReserveForB")) {
                    AppConfig.canDoReserveForB = savedInstanceState.getBoolean("canDoReserveForB", false);
                }
                if (savedInstanceState.containsKey("isHidePhone")) {
                    AppConfig.hidePhone = savedInstanceState.getBoolean("isHidePhone");
                }
                if (savedInstanceState.containsKey("debugType")) {
                    AppConfig.apiEnvCode = savedInstanceState.getInt("debugType");
                }

                // The screen size statics are read again only when either one is still zero.
                if (ScreenUtils2.screenHeight == 0 || ScreenUtils2.screenWidth == 0) {
                    ScreenUtils2.getScreenInfo(this);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Stores this class's simple name under currentPage; onStop stores the same name under
            // lastPage.
            PreferenceStore.setString(this, "currentPage", this.getClass().getSimpleName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        baseContext = getBaseContext();
        userAgent = AppConfig.userAgent;
        if (userAgent == null) {
            userAgent = "Example_Shop_Android_" + AppConfig.versionName + "_" + Build.MODEL;
        }
        // Does nothing unless pageCode is already set.
        judgeHasIntro();

        // The response can arrive after onResume has run, so the callback calls
        // checkHasUnReadSupport itself instead of waiting for the next resume.
        this.checkHasFeedBack();
        fitNavigationBarColor();
    }

    /**
     * Sets the navigation bar to the white theme color on Lollipop and later, where
     * Window.setNavigationBarColor exists; any failure is only printed.
     */
    public void fitNavigationBarColor() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.th_color_white));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent to the server as pageCode and compared with ShopHomePage, so renaming a subclass
     * changes which features the server returns and which float is built.
     */
    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    private void setFeedbackMode(boolean mode) {
        this.feedbackMode = mode;
    }

    /**
     * The activity must implement ScreenshotFloatListener, or the cast throws ClassCastException.
     */
    private void setScreenshotListener(TuhuShopBaseActivity activity) {
        this.screenshotListener = (ScreenshotFloatListener) activity;
    }

    /**
     * Holds the activity through a WeakReference, so a late response does not keep a finished
     * activity reachable. It does nothing once the activity is collected or when checkNotNull
     * rejects the list.
     */
    static class FeatureListCallback extends RequestCallback<List<FeedBackFeatureModel>> {
        private WeakReference<TuhuShopBaseActivity> activityRef;

        public FeatureListCallback(TuhuShopBaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void success(List<FeedBackFeatureModel> o) {
            if (this.activityRef != null) {
                TuhuShopBaseActivity activity = this.activityRef.get();
                if (activity != null && NullCheckUtils.checkNotNull(o)) {
                    List<OperationModel> operationList = FeedBackUtils.changeList(o);
                    // isInvestor sets the mode from the list. If the mode is on and the page is
                    // ShopHomePage, the home float is built; every other combination builds the
                    // general float.
                    boolean feedbackMode = FeedBackUtils.isInvestor(o);
                    activity.setFeedbackMode(feedbackMode);
                    SensorBury.trackShowElement("show_tools_pop", "/app/toolsPop", activity.getPageName(), "");
                    if (feedbackMode && TextUtils.equals(activity.getPageName(), "ShopHomePage")) {
                        // Guarded so a repeated response does not create a second float for the
                        // same activity.
                        if (activity.homeFeedBackFloat == null) {
                            activity.homeFeedBackFloat = new HomeFeedBackFloatView(activity, operationList);
                            activity.setScreenshotListener(activity);
                        }
                    } else {
                        if (activity.feedBackFloat == null) {
                            activity.feedBackFloat = new FeedBackFloatView(activity, operationList, activity.getPageName());
                        }
                        // Runs the unread-support check as soon as the general float exists.
                        activity.checkHasUnReadSupport();
                    }
                }
            }
        }

        /**
         * Failures are ignored, so the page simply has no feedback float.
         */
        @Override
        public void failed(int code, String msg, String detail) {
        }
    }

    /**
     * Sends the page name and a fixed app channel to the page-feature endpoint;
     * FeatureListCallback handles the result.
     */
    public void checkHasFeedBack() {
        Map map = new HashMap();
        map.put("pageCode", getPageName());
        map.put("channelApp", "LANHU");
        HttpRequest2.builder(null, getApi(AppConfig.getShopGateWayHost(), R.string.check_page_feature))
            .params(map)
            .response(new FeatureListCallback(this))
            .build().get();
    }

    /**
     * Reads problemId, chatRoomId and isRed from the response and forwards them, with
     * arrivalRecordId, to the general float's support view. It is a no-op if the activity is gone
     * or the float is absent.
     */
    static class SupportStatusCallback extends RequestCallback<JSONObject> {
        private WeakReference<TuhuShopBaseActivity> activityRef;

        public SupportStatusCallback(TuhuShopBaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void success(JSONObject o) {
            if (this.activityRef != null) {
                TuhuShopBaseActivity activity = this.activityRef.get();
                if (activity != null) {
                    String problemId = o.getString("problemId");
                    String caseId = o.getString("chatRoomId");
                    boolean isRed = o.getBoolean("isRed");
                    if (activity.feedBackFloat != null) {
                        activity.feedBackFloat.updateSupportView(activity.arrivalRecordId, problemId, caseId, isRed);
                    }
                }
            }
        }

        @Override
        public void failed(int code, String msg, String detail) {
        }
    }

    public void checkHasUnReadSupport() {
        // Returns early unless the general float exists, reports that it needs support, and
        // arrivalRecordId is set. Called from FeatureListCallback and again on each onResume, so
        // the unread mark is refreshed.
        if (feedBackFloat == null || !feedBackFloat.needSupport() || TextUtils.isEmpty(arrivalRecordId)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("arrivalRecordId", arrivalRecordId);
        HttpRequest2.builder(this, getApi(AppConfig.getCollegeGateWay(), R.string.is_connect_problem))
            .params(map)
            .response(new SupportStatusCallback(this))
            .build().get();
    }


    public void judgeHasIntro() {
        if (!TextUtils.isEmpty(pageCode)) {
            showGuide();
        }
    }

    /**
     * Posts channel 2 and a one-element guideCodeList holding pageCode. A true response opens the
     * guide H5 page; a failure shows the server message as a toast.
     */
    private void showGuide() {
        JSONObject object = new JSONObject();
        object.put("channel", "2");
        List list = new ArrayList();
        list.add(pageCode);
        object.put("guideCodeList", list);
        HttpRequest2.builder(null, AppConfig.getShopGateWayHost() + getResources().getString(R.string.has_guide))
            .response(new RequestCallback<Boolean>() {
                @Override
                public void success(Boolean o) {
                    if (o) {
                        // The guide page opens 300 ms after the response, on a Handler bound to
                        // the looper of the calling thread, unless the page has gone by then.
                        new Handler().postDelayed(() -> {
                            if (isInvalidContext()) {
                                return;
                            }
                            openGuidePage();
                        }, 300);
                    }
                }

                private void openGuidePage() {
                    // One URL built from the H5 host and pageCode fills all three environment URLs
                    // of the config, so only getH5Host decides the environment.
                    String url = getGuideH5Url() + "?guideCode=" + pageCode;
                    H5Config h5Config = new H5Config();
                    h5Config.setNeedBar(false);
                    h5Config.setReleaseUrl(url);
                    h5Config.setWorkUrl(url);
                    h5Config.setUtUrl(url);
                    h5Config.setTitle("新手指引");
                    RouterLauncher.goActivityByRouterWithH5Config(TuhuShopBaseActivity.this, Uri.parse("/h5/commonOrigin"), h5Config);
                }

                @Override
                public void failed(int code, String msg, String detail) {
                    showToast(msg);
                }
            })
            .build().postBody(object);
    }

    /**
     * The first onStart after onCreate logs how long creation took: 620 ms is over 500 and goes to
     * the error log, 120 ms to the info log. The reset to 0 keeps later onStart calls from logging
     * again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (createTime != 0) {
            createTime = System.currentTimeMillis() - createTime;
            if (createTime > 500) {
                LogUtil2.e("createTime", this.getClass().getName() + " ================ 创建时间 = " + createTime + "ms");
            } else {
                LogUtil2.i("createTime", this.getClass().getName() + "================ 创建时间 = " + createTime + "ms");
            }
            createTime = 0;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtil2.e(this.getClass().getSimpleName() + "  onSaveInstanceState 保存数据");
        // Only a logged-in session writes the AppConfig values. After a logged-out save the keys
        // are absent, and onCreate leaves the globals as they are.
        boolean isLogin = THServiceManager.get(IBusinessBaseService.class).getIsLogin();
        if (isLogin) {
            outState.putString("appChannel", AppConfig.versionTag);
            outState.putBoolean("canDoReserveForB", AppConfig.canDoReserveForB);
            outState.putBoolean("isHidePhone", AppConfig.hidePhone);
            outState.putInt("debugType", AppConfig.apiEnvCode);
        }
        super.onSaveInstanceState(outState);
    }

    public void showToast(String toast) {
        showToastWithDuration(toast, Toast.LENGTH_SHORT);
    }

    public void showLongToast(String toast) {
        showToastWithDuration(toast, Toast.LENGTH_LONG);
    }

    private void showToastWithDuration(String toast, int duration) {
        // Null or empty text, or a finishing activity, shows nothing. The chosen duration is
        // passed through to ToastManager.
        if (TextUtils.isEmpty(toast) || isFinishing()) {
            return;
        }
        ToastManager.getInstance().showShort(this, toast, duration);
    }

    /**
     * Builds a new, unshown QMUI loading tip each call. The caller shows and dismisses it; it is
     * separate from the loadingDialog used by loading().
     */
    public Dialog getLoadingDialog(String message) {
        return new QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord(message)
            .create();
    }

    /*******************************
     * 需要由子类实现的方法
     ***********************************/
    public String getTrackUrl() {
        // Both tracking hooks return empty strings by default. onClickTrack and onShowTrack send
        // getTrackUrl as the page URL and put getTrackPrefixName before element names.
        return "";
    }

    public String getTrackPrefixName() {
        return "";
    }

    /**
     * The whole body, super.onResume included, is wrapped so any exception is printed instead of
     * thrown.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Registers this activity for screenshot events while it is in the foreground; onPause
            // removes the listener.
            ScreenshotMonitor.get(BaseApplication.getInstance()).setOnScreenshotListener(this);
            if (homeFeedBackFloat != null) {
                homeFeedBackFloat.showView();
            }
            if (feedBackFloat != null) {
                // Re-queries unread support each time the page comes back, before the float is
                // shown again.
                checkHasUnReadSupport();
                feedBackFloat.showView();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called by the screenshot monitor. The event is always logged and tracked first. Then, if
     * floats are enabled, a float appears that either uploads the image for feedback or opens
     * customer service, and it removes itself after a countdown.
     */
    @Override
    public void notifyScreenshot(final String screenshotPath) {
        receiveScreenShot(screenshotPath);
        if (!needFeedFloat) {
            return;
        }

        final BaseFloatView floatView = new ScreenshotFloatView(this);
        ImageView icon = (ImageView) floatView.findViewById(R.id.iv_screenshot);
        if (feedbackMode) {
            icon.setImageResource(R.drawable.icon_feedback);
        } else {
            icon.setImageResource(R.drawable.icon_inquiry);
        }

        floatView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // An empty path skips both actions, but the float is still destroyed below.
                if (!TextUtils.isEmpty(screenshotPath)) {
                    loading(); //加载弹出框
                    if (feedbackMode) {
                        // Uploads without a token refresh. On success the suggestion page gets the
                        // uploaded image URL; on failure an error toast is shown and the page
                        // still opens, with an empty image URL.
                        UploadStarter.startNotRefreshToken(screenshotPath, new UploadStarter.UploadCallback() {
                            @Override
                            public void success(UploadResultResponse response) {
                                dismissLoading();
                                String imgUrl = response.getUrl();
                                JumpHelper.jumpSuggestV2(TuhuShopBaseActivity.this, "", true, imgUrl);
                            }

                            @Override
                            public void failed(String message) {
                                dismissLoading();
                                showToast(message);
                                JumpHelper.jumpSuggestV2(TuhuShopBaseActivity.this, "", true, "");
                            }

                            @Override
                            public void Progress(long bytesWritten, long totalSize) {

                            }
                        }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.shoporderback);
                    } else {
                        // Opens a chat with a fixed title and route; the loading dialog shown
                        // above is dismissed right after starting it.
                        KeFuChatManager.getInstance().startCommonChart(TuhuShopBaseActivity.this, "商户APP客服", "/shop/customerService");
                        dismissLoading();
                    }
                }
                // Destroys the float on every click, whichever branch ran.
                floatView.destroy();
            }
        });

        // The path is applied before create(), and the listener is told only after the float
        // exists.
        floatView.applyData(screenshotPath);
        floatView.create();
        if (screenshotListener != null) {
            screenshotListener.onShowScreenshotFloatView();
        }

        // After 4000 ms the listener dismisses the float, whether or not it was clicked.
        final CountDownUtil countDown = new CountDownUtil(this, 4000);
        countDown.addTimeListener(() -> dismissScreenshotFloat(countDown, floatView));
    }

    /**
     * Skipped once the activity is destroyed. Otherwise it stops the countdown, removes the float
     * and tells screenshotListener it is hidden.
     */
    private void dismissScreenshotFloat(CountDownUtil countDown, BaseFloatView floatView) {
        if (isDestroyed()) {
            return;
        }
        countDown.stopAll();
        floatView.destroy();
        if (screenshotListener != null) {
            screenshotListener.onHideScreenshotFloatView();
        }
    }

    /**
     * Hook for subclasses. The default logs the path and tracks a screen_shot click under this
     * class's simple name; notifyScreenshot calls it before checking needFeedFloat.
     */
    public void receiveScreenShot(String path) {
        LogUtil2.i("收到系统截图事件:" + path);
        SensorBury.trackClickElement("screen_shot", "/app/screenShot", this.getClass().getSimpleName(), "");
    }

    /**
     * Unregisters the screenshot listener and hides both floats before super.onPause. The floats
     * are kept so onResume can show them again.
     */
    @Override
    protected void onPause() {
        ScreenshotMonitor.get(this).setOnScreenshotListener(null);
        if (homeFeedBackFloat != null) {
            homeFeedBackFloat.hideView();
        }
        if (feedBackFloat != null) {
            feedBackFloat.hideView();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves this class's simple name as lastPage each time the activity stops.
        PreferenceStore.setString(this, "lastPage", this.getClass().getSimpleName());
    }

    /**
     * Cleanup runs before super.onDestroy: it clears toasts and posted runnables, dismisses the
     * loading dialog, destroys both floats, clears request callbacks and LocalActivityManager
     * references.
     */
    @Override
    protected void onDestroy() {
        needFeedFloat = true;
        LogUtil2.i(this.getClass().getSimpleName() + "销毁了");
        ToastManager.getInstance().clearToast();
        // This removes the pending callbacks this activity posted on the MessageDispatcher handler.
        MessageDispatcher.getHandler().removeCallbacksAndMessages(this);
        // Dismissing here, before super.onDestroy, closes the dialog while the activity window
        // still exists.
        dismissLoading();

        if (homeFeedBackFloat != null) {
            homeFeedBackFloat.destroyFloatView();
        }
        if (feedBackFloat != null) {
            feedBackFloat.destroyFloatView();
        }
        // Callbacks are cleared under a key made from this activity's hashCode as a decimal
        // string.
        RequestManager2.getInstance().clearCallback(hashCode() + "");
        localActivityManagerLeak();
        super.onDestroy();
    }

    public void setTitleBarColor(final View titleBar, final int color) {
        // Whether the value equals the white color resource id is passed on as a flag, so color is
        // compared as a resource id here.
        StatusBarUtils.setTitleBarColor(this, titleBar, color, color == R.color.th_color_white);
    }

    public void showMsgDialog(String title, String message) {
        // Uses a default confirm button text.
        showMsgDialog(title, message, "我知道了");
    }

    public void showMsgDialog(String title, String message, String postiveName) {
        try {
            if (!isFinishing()) {
                if (alertDialog == null) {
                    alertDialog = new AlertDialog.Builder(this);
                }
                // An empty title becomes null, so the dialog shows no title. The negative button
                // gets empty text and a listener that only dismisses.
                alertDialog.setTitle(TextUtils.isEmpty(title) ? null : title);
                alertDialog.setMessage(message);
                alertDialog.setPositiveButton(postiveName, (dialog, dialogID) -> dialog.dismiss());
                alertDialog.setNegativeButton("", (dialogInterface, i) -> dialogInterface.dismiss());
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shared builder and isFinishing check, with caller-supplied button texts and listeners.
     */
    public void showMsgDialog(String title, String message, String okText, String cancelText, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        try {
            if (!isFinishing()) {
                if (alertDialog == null) {
                    alertDialog = new AlertDialog.Builder(this);
                }
                alertDialog.setTitle(TextUtils.isEmpty(title) ? null : title);
                alertDialog.setMessage(message);
                alertDialog.setPositiveButton(okText, okListener);
                alertDialog.setNegativeButton(cancelText, cancelListener);
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishWithAlphaTransparent() {
        // finish() comes first, then the transition is applied through UiUtils; finishTransparent
        // follows the same order with a different transition.
        finish();
        UiUtils.alphaFinishTransparent(this);
    }

    public void openTransparent() {
        UiUtils.openTransparent(this);
    }

    public void alphaOpenTransparent() {
        UiUtils.alphaOpenTransparent(this);
    }

    public void finishTransparent() {
        finish();
        UiUtils.finishTransparent(this);
    }

    public String getH5Host() {
        // A release build always uses the production host. In debug, apiEnvCode 50 or above gives
        // the ut host, exactly 49 the test host, and any other value, such as 48, the work host.
        return AppConfig.debug ? (AppConfig.apiEnvCode >= 50 ? "https://shop-ut.example" : (AppConfig.apiEnvCode == 49) ? "https://shop-test.example" : "https://shop-work.example") : "https://shop.example";
    }

    public String getShopH5Host() {
        // Same environment rule as getH5Host, for the shop H5 hosts.
        return AppConfig.debug ? (AppConfig.apiEnvCode >= 50 ? "https://shoph5-ut.example" : (AppConfig.apiEnvCode == 49) ? "https://shoph5-test.example" : "https://shoph5-work.example") : "https://shoph5.example";
    }

    public String getBanPenH5Url(int type) {
        String url = null;
        // Types 1 and 2 map to two paths on the H5 host; any other type returns null.
        switch (type) {
            case 1:
                url = getH5Host() + "/WorkShopH5/index.html";
                break;
            case 2:
                url = getH5Host() + "/WorkShopPicture/#/";
                break;
        }
        return url;
    }

    public String getGuideH5Url() {
        return getH5Host() + "/h5/lanhu/#/guide";
    }

    public String getDailyH5Url() {
        return getH5Host() + "/APP_H5_Statement/#/";
    }

    public String getShopAdvertiseUrl() {
        return getH5Host() + "/shopAdvertise";
    }

    public void setToolBarTracslucent() {
        // Adds translucent status and navigation flags on KitKat and later; earlier versions are
        // left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public void initSwipeRefreshLayout(SwipeRefreshLayout swipe, SwipeRefreshLayout.OnRefreshListener listener) {
        // Applies a white progress background, three theme colors and the listener. Any exception,
        // such as a null layout, is printed and swallowed.
        try {
            swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
            swipe.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
            swipe.setOnRefreshListener(listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void initRecycleView(RecyclerView view, RecyclerView.LayoutManager layoutManager, BaseQuickAdapter adapter, BaseQuickAdapter.RequestLoadMoreListener listener) {
        try {
            view.setLayoutManager(layoutManager);
            adapter.bindToRecyclerView(view);
            // Called after binding, so load-more is turned off when the first page does not fill
            // the list. The load-more listener is attached only if one is given.
            adapter.disableLoadMoreIfNotFullPage();
            if (listener != null) {
                adapter.setOnLoadMoreListener(listener, view);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 是否有下一页，检查比较是由接口返回的参数决定的
     *
     * @param page          接口入参
     * @param totalSize     接口返回参数的总数
     * @param nextPageCount 每页条数
     * @return 是否还有下一页
     */
    public boolean hasNextPage(int page, int totalSize, int nextPageCount) {
        // Rounds totalSize / nextPageCount up to get the page count and compares it with page,
        // which is 1-based. For 25 items at 10 per page the remainder 5 makes 3 pages, so page 2
        // has more and page 3 does not. When totalSize is at most nextPageCount the result is
        // false; otherwise nextPageCount must be positive.
        boolean hasMore = false;
        if (totalSize > nextPageCount) {
            int mod = totalSize % nextPageCount;
            int size = totalSize / nextPageCount;
            size = mod == 0 ? size : size + 1;
            hasMore = page < size;
        }
        return hasMore;
    }

    public void checkInstallPermissionV2() {
        // Below Android O no install permission is needed, so the update check runs at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            CheckUpdateHelper.getInstance().checkUpdate(this);
        } else {
            // From O on, the update check runs only if package installs are allowed. Otherwise a
            // dialog sends the user to this package's unknown-sources settings with request code
            // 10027.
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) {
                //有安装apk权限
                LogUtil2.i("checkInstallPermission 已经同意权限");
                CheckUpdateHelper.getInstance().checkUpdate(this);
            } else {
                LogUtil2.i("checkInstallPermission 去申请权限");
                //没有权限则跳转至系统授权页面
                DialogHelper.showOneButtonDialog(this, "安装应用需要打开未知来源权限，请去设置中开启权限", "", "我知道了", false, (BaseDialog baseDialog) -> {
                    baseDialog.dismiss();
                    Uri packageUri = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                    startActivityForResult(intent, 10027);
                });
            }
        }
    }

    public void addOnClickListener(int viewId, View.OnClickListener listener) {
        findViewById(viewId).setOnClickListener(listener);
    }

    public void addOnClickListener(int[] viewIdArray, View.OnClickListener listener) {
        // Each id is handled on its own, so a missing view only prints an exception and the
        // remaining ids still get the listener.
        for (int viewId : viewIdArray) {
            try {
                findViewById(viewId).setOnClickListener(listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the settings screen with RESULT_OK for 10027 runs the check again,
        // which starts the update check once installs are allowed.
        if (resultCode == RESULT_OK && requestCode == 10027) {
            checkInstallPermissionV2();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionBuilder sorts the results and forwards them to onPermissionAllowed or
        // onPermissionDenied. Subclasses override these hooks; the defaults only log the
        // permissions as JSON.
        PermissionBuilder.onRequestPermissionsResult(this, requestCode, permissions, grantResults, new RequestResultListener() {
            @Override
            public void permissionsAllowed(int requestCode, String[] permissions) {
                onPermissionAllowed(requestCode, permissions);
            }

            @Override
            public void permissionsDenied(int requestCode, String[] permissions) {
                onPermissionDenied(requestCode, permissions);
            }
        });
    }

    protected void onPermissionAllowed(int requestCode, String[] permissions) {
        LogUtil2.i("permissionAllowed = " + JSONArray.toJSONString(permissions));
    }

    protected void onPermissionDenied(int requestCode, String[] permissions) {
        LogUtil2.e("permissionDenied = " + JSONArray.toJSONString(permissions));
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // A font scale other than 1 triggers getResources for its side effect of resetting the
        // configuration before super handles the change.
        if (config.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(config);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Whenever the scale is not 1, for example 1.3 from system settings, the whole
        // configuration is replaced with defaults, not only fontScale, so text keeps its default
        // size. This runs on every getResources call, including those from getApi.
        if (config != null && config.fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    public final void onClickTrack(String elementId, String elementName) {
        // Final, so tracking always goes through the subclass hooks; with the defaults both the
        // URL and the prefix are empty.
        SensorBury.trackClickElement(elementId, this.getTrackUrl(), this.getTrackPrefixName() + elementName, "clickElement");
    }

    public final void onShowTrack(String elementId, String elementName) {
        SensorBury.trackShowElement(elementId, this.getTrackUrl(), this.getTrackPrefixName() + elementName, "showElement");
    }

    /**
     * Assigned by subclasses. showLoadingView and finishLoadView return early while it is null,
     * and failedLoadView then skips the empty view.
     */
    public QMUIEmptyView mEmptyView;

    //加载回调
    public boolean viewLoadFinished = false;

    //显示加载中view
    public void showLoadingView() {
        if (mEmptyView == null) {
            return;
        }
        // Shows the loading state only before the first successful load, so later refreshes do not
        // cover the content.
        if (!viewLoadFinished) {
            mEmptyView.setLoadingShowing(true);
            mEmptyView.show();
        }
    }

    //隐藏加载中view
    public void finishLoadView() {
        if (mEmptyView == null) {
            return;
        }
        // Stays true for the rest of the activity's life, which turns later errors into toasts.
        viewLoadFinished = true;
        mEmptyView.hide();
    }

    public void failedLoadView(String title, String detailText, String buttonText, View.OnClickListener onClickListener) {
        if (viewLoadFinished) { //已加载过页面时只提示错误
            showToast(detailText);
        } else {
            if (mEmptyView != null) {
                // Before the first load, the error is drawn in the empty view with the given
                // title, text and button.
                mEmptyView.show(false, title, detailText, buttonText, onClickListener);
            }
        }
    }

    /**
     * Runs on the main thread, on the same handler that onDestroy clears.
     */
    public void post(Runnable runnable) {
        // Posting with this activity as the token at the current uptime lets onDestroy remove the
        // runnable if it has not run yet.
        MessageDispatcher.getHandler().postAtTime(runnable, this, SystemClock.uptimeMillis());
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        // Due at the current uptime plus delayMillis, so 500 runs about 500 ms from now, with the
        // same token.
        MessageDispatcher.getHandler().postAtTime(runnable, this, SystemClock.uptimeMillis() + delayMillis);
    }

    public String getApi(String host, int resId) {
        // The host and the string resource are joined with no separator added.
        return host + getResources().getString(resId);
    }

    public void loading() {
        loading(false);
    }

    public void loading(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // Shows the shared dialog at most once at a time; a call while it is showing changes
        // nothing, including cancelable.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.setCancelable(cancelable);
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        // The field is nulled only after a dismiss, so a dialog that was created but never shown
        // is kept and reused.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    //Activity对象是否失效(销毁或结束)
    public boolean isInvalidContext() {
        // The guide callback checks this before navigating, so no page opens from a finishing or
        // destroyed activity.
        return isDestroyed() || isFinishing();
    }

    // 通过反射清空 LocalActivityManager 持有的窗口和 activity 引用
    public void localActivityManagerLeak() {
        // Reads the runtime class's own mLocalActivityManager field, then that manager's mResumed
        // record, and sets the record's window and activity and both fields to null.
        // getDeclaredField looks only at the exact class, so if that class lacks the field the
        // exception is printed and nothing changes.
        LocalActivityManager localActivityManager;
        try {
            Field localActivityManagerField = getClass().getDeclaredField("mLocalActivityManager");
            localActivityManagerField.setAccessible(true);
            localActivityManager = (LocalActivityManager) localActivityManagerField.get(this);

            Field mActivitiesField = localActivityManager.getClass().getDeclaredField("mResumed");
            mActivitiesField.setAccessible(true);
            Object mActivities = mActivitiesField.get(localActivityManager);

            Field activityRecordField = mActivities.getClass().getDeclaredField("window");
            activityRecordField.setAccessible(true);
            Field activityField = mActivities.getClass().getDeclaredField("activity");
            activityField.setAccessible(true);

            //窗口
            activityRecordField.set(mActivities, null);
            //activity
            activityField.set(mActivities, null);

            //localActivityManager
            localActivityManagerField.set(this, null);
            mActivitiesField.set(localActivityManager, null);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void getH5Token(JsCallback callback, boolean force) {
        // force also selects the forced H5 caller type. The JS callback gets the token on success
        // and an empty string on failure, so it is answered either way.
        TokenCallerType callerType = force ? TokenCallerType.TOKEN_CALLER_H5_FORCE : TokenCallerType.TOKEN_CALLER_H5;
        TokenLoader.getInstance().getToken(force, callerType, new RefreshCallback() {
            @Override
            public void onSuccess(String s) {
                callback.onCallBack(s);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onCallBack("");
            }
        });
    }

    public void generateALiPayAuthUrl(String returnUrl) {
        // Posts returnUrl to the certification endpoint. A non-null response saves bizNo in the
        // field and starts Alipay verification with the returned URL; a failure shows the message.
        JSONObject body = new JSONObject();
        body.put("returnUrl", returnUrl);
        HttpRequest2.builder(this, AppConfig.getShopGateWayHost() + getResources().getString(R.string.tech_alipay_certify))
            .response(new RequestCallback<AlipayCertifyModel>() {
                @Override
                public void success(AlipayCertifyModel o) {
                    if (o != null) {
                        String url = o.getGotoUrl();
                        bizNo = o.getBizNo();
                        AlipayVerifyUtils.doVerify(TuhuShopBaseActivity.this, url);
                    }

                }

                @Override
                public void failed(int code, String msg, String detail) {
                    showToast(msg);
                }
            })
            .build()
            .postBody(body);
    }

    public void queryALiPayAuth(String bizNo, RequestCallback<Boolean> callback) {
        // Sends bizNo, such as the one saved by generateALiPayAuthUrl, as a GET query and hands
        // the Boolean result straight to the caller's callback.
        Map map = new HashMap();
        map.put("bizNo", bizNo);
        HttpRequest2.builder(this, AppConfig.getShopGateWayHost() + getResources().getString(R.string.tech_alipay_certify_check))
            .response(callback)
            .build()
            .get(map);
    }
}
