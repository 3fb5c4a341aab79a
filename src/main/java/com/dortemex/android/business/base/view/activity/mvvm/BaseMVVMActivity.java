/*
 * Provides a shared base for data-bound MVVM screens. It puts a few static AppConfig values back
 * from saved state, logs how long creation took, and manages the loading dialog, the empty view,
 * message dialogs, toasts, click tracking and H5 page addresses. On creation it asks the shop
 * gateway whether feedback is enabled for the page. The nested callbacks hold the activity weakly
 * and build a home or a general feedback float view; the general one then asks whether a support
 * reply is unread. onResume shows these views and listens for screenshots, onPause hides them and
 * stops listening, and onDestroy releases them along with the loading dialog and pending
 * callbacks.
 */
package com.dortemex.android.business.base.view.activity.mvvm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.ViewDataBinding;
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
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.monitor.screenshot.ScreenshotManager;
import com.dortemex.android.lib.monitor.screenshot.manager.ScreenshotCallback;
import com.dortemex.android.lib.mvvm.BaseMvvmActivity;
import com.dortemex.android.lib.mvvm.BaseViewModel;
import com.dortemex.android.lib.permission.dialog.PermissionBuilder;
import com.dortemex.android.lib.permission.dialog.listener.RequestResultListener;
import com.dortemex.android.lib.util.CountDownUtil;
import com.dortemex.android.lib.util.MessageDispatcher;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.util.PreferenceStore;
import com.dortemex.android.lib.util.ScreenUtils2;
import com.dortemex.android.lib.util.ToastManager;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.util.app.ActivityHooks;
import com.dortemex.android.lib.util.app.UiUtils;
import com.dortemex.android.lib.util.storage.statusbar.StatusBarUtils;
import com.dortemex.android.lib.widget.floatview.BaseFloatView;
import com.dortemex.android.platform.RequestCallback;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.dialog.DialogHelper;
import com.dortemex.android.platform.dialog.LoadingDialog;
import com.dortemex.android.platform.network.RequestManager2;
import com.dortemex.android.platform.sensor.bury.SensorBury;
import com.dortemex.android.platform.tool.checkupdate.CheckUpdateHelper;
import com.dortemex.android.platform.tool.media.ScreenshotFloatListener;
import com.dortemex.android.platform.tool.ui.SingleClickListener;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.upload.ui.UploadStarter;
import com.dortemex.android.platform.widget.screenshot.ScreenshotFloatView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mvvm模式基类Activity
 */
public abstract class BaseMVVMActivity<DB extends ViewDataBinding, VM extends BaseViewModel>
        extends BaseMvvmActivity<DB, VM> implements ScreenshotCallback {

    /**
     * 该界面创建时间
     */
    public long createTime;
    /**
     * 新手指引使用的页面code
     */
    public String pageCode;
    /**
     * 到店记录id
     */
    public String arrivalRecordId;

    /**
     * Set in onCreate from AppConfig.userAgent, or built from the version name and device model
     * when that value is null.
     */
    public String userAgent;

    /**
     * Backs loading() and dismissLoading(). It is created lazily and set back to null when
     * dismissed, so the first show after a dismiss builds a new dialog.
     */
    private LoadingDialog loadingDialog;


    /**
     * Captured from getBaseContext() in onCreate, so it is null before that point.
     */
    protected Context baseContext;

    /**
     * 空视图
     */
    public QMUIEmptyView mEmptyView;

    // 是否需要展示截图反馈浮标，默认可以显示
    public boolean needFeedFloat = true;

    /**
     * Told when the screenshot float view is shown and hidden. Only the home-page branch of
     * FeatureListCallback assigns it, so on other pages it stays null and those notifications are
     * skipped.
     */
    private ScreenshotFloatListener floatViewController;

    /**
     * Each of these is created at most once by FeatureListCallback: the home view when
     * getPageName() equals ShopHomePage, the other view for any other page. Resume, pause and
     * destroy check both for null before use.
     */
    protected HomeFeedBackFloatView homeFeedBackFloatView;
    protected FeedBackFloatView feedBackFloatView;
    /**
     * 是否已经加载完成
     */
    public boolean viewLoadFinished = false;
    /**
     * Created lazily and shared by both showMsgDialog variants that build dialogs.
     */
    private AlertDialog.Builder messageDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Placed before super.onCreate so it acts before any creation work in the base class.
        ActivityHooks.hookOrientation(this);
        super.onCreate(savedInstanceState);
        // Holds the start timestamp. onStart turns it into an elapsed duration.
        createTime = System.currentTimeMillis();
        // Only a recreated activity receives a bundle. The keys read here are the ones
        // onSaveInstanceState writes while logged in. They refill static AppConfig fields, which
        // start over with their initial values when the process is restarted.
        if (savedInstanceState != null) {
            try {
                LogUtil2.e("BaseMVVMActivity", "onCreate 恢复数据");
                if (savedInstanceState.containsKey("appChannel")) {
                    AppConfig.versionTag = savedInstanceState.getString("appChannel");
                }

                if (savedInstanceState.containsKey("android:support:fragments")) {
                    savedInstanceState.remove("android:support:fragments");
                }

                if (savedInstanceState.containsKey("canDoReserveForB")) {
                    AppConfig.enabledU = savedInstanceState.getBoolean("canDoReserveForB", false);
                }

                if (savedInstanceState.containsKey("isHidePhone")) {
                    AppConfig.enabledR = savedInstanceState.getBoolean("isHidePhone");
                }

                if(savedInstanceState.containsKey("debugType")) {
                    AppConfig.apiEnvCode = savedInstanceState.getInt("debugType");
                }

                // The screen is measured again only when either static dimension is still zero.
                if (ScreenUtils2.screenHeight == 0 || ScreenUtils2.screenWidth == 0) {
                    ScreenUtils2.getScreenInfo(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Records the class name of the most recently created page; onStop records lastPage
            // the same way. Failures are only printed.
            PreferenceStore.setString(this, "currentPage", this.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        baseContext = getBaseContext();
        userAgent = AppConfig.userAgent;
        // Example: with no configured user agent, version name V and device model M give
        // Demo_Shop_Android_V_M.
        if (userAgent == null) {
            userAgent = "Demo_Shop_Android_" + AppConfig.versionName + "_" + Build.MODEL;
        }

        // The guide is requested only if pageCode is already non-empty here. A subclass must
        // therefore assign it before this base onCreate runs, for example in a field initializer.
        observeUiEvents();

        // Starts the feedback chain: checkHasFeedBack, then FeatureListCallback, then
        // checkHasUnReadSupport for pages other than the home page.
        checkHasFeedBack();

        fitNavigationBarColor();
    }

    public void fitNavigationBarColor() {
        try {
            // The navigation bar colour is set only on API 21 and above. Any exception is printed
            // and ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.th_color_white));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent as pageCode in the feature check and used in tracking. The value ShopHomePage selects
     * the home float view.
     */
    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    private void setFloatViewController(BaseMVVMActivity baseMVVMActivity) {
        // The cast requires the passed activity to implement ScreenshotFloatListener; if it does
        // not, ClassCastException is thrown.
        floatViewController = (ScreenshotFloatListener) baseMVVMActivity;
    }

    /**
     * 请求接口，查询当前页面是否开启了反馈
     */
    public void checkHasFeedBack() {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("pageCode", getPageName());
        stringMap.put("channelApp", "LANHU");
        // The callback keeps the activity only through a weak reference. A page that finishes
        // while the request is pending can therefore be collected, and success then returns early.
        HttpRequest2.builder(null, getApi(AppConfig.getShopGateWayHost(), R.string.check_page_feature))
                .params(stringMap)
                .response(new FeatureListCallback(this))
                .build().get();
    }

    /**
     * Static nested class, so it carries no implicit reference to the activity and reaches it only
     * through activityRef.
     */
    static class FeatureListCallback extends RequestCallback<List<FeedBackFeatureModel>> {
        private WeakReference<BaseMVVMActivity> activityRef;

        public FeatureListCallback(BaseMVVMActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void success(List<FeedBackFeatureModel> feedBackFeatureModel) {
            if (activityRef == null) return;
            BaseMVVMActivity activity = activityRef.get();
            if (activity == null) return;
            // Float views are created and the show event tracked only when
            // NullCheckUtils.checkNotNull accepts the list.
            if (NullCheckUtils.checkNotNull(feedBackFeatureModel)) {
                List<OperationModel> operationModels = FeedBackUtils.changeList(feedBackFeatureModel);
                SensorBury.trackShowElement("show_tools_pop", "/app/toolsPop", activity.getPageName(), "");
                // The home page gets its own view type and also becomes the float view controller.
                // It does not run the unread-support check.
                if (TextUtils.equals(activity.getPageName(), "ShopHomePage")) {
                    if (activity.homeFeedBackFloatView == null) {
                        activity.homeFeedBackFloatView = new HomeFeedBackFloatView(activity, operationModels);
                        activity.setFloatViewController(activity);
                    }
                } else {
                    // If the request succeeds again, the existing view is kept, but unread support
                    // is still checked again.
                    if (activity.feedBackFloatView == null) {
                        activity.feedBackFloatView = new FeedBackFloatView(activity, operationModels, activity.getPageName());
                    }
                    activity.checkHasUnReadSupport();
                }
            }
        }

        /**
         * Failure is ignored. No float view is created and the page works without feedback.
         */
        @Override
        public void failed(int code, String msg, String traceid) {
        }
    }

    /**
     * 请求接口，查询当前订单是否有客服回复消息
     */
    public void checkHasUnReadSupport() {
        // A request is sent only when a general feedback view exists and needs support, and
        // arrivalRecordId, which a subclass must set, is non-empty.
        if (feedBackFloatView != null && feedBackFloatView.needSupport()) {
            if (!TextUtils.isEmpty(arrivalRecordId)) {
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put("arrivalRecordId", arrivalRecordId);
                HttpRequest2.builder(this, getApi(AppConfig.getCollegeGateWay(), R.string.is_connect_problem))
                        .params(stringMap)
                        .response(new SupportStatusCallback(this))
                        .build()
                        .get();
            }
        }
    }

    static class SupportStatusCallback extends RequestCallback<JSONObject> {
        private WeakReference<BaseMVVMActivity> activityRef;

        public SupportStatusCallback(BaseMVVMActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void success(JSONObject supportResponse) {
            if(activityRef ==null) return;
            BaseMVVMActivity activity = activityRef.get();
            if(activity ==null) return;
            // Reads problemId, chatRoomId and isRed from the response and passes them, with
            // arrivalRecordId, to the float view if it still exists.
            String problemId = supportResponse.getString("problemId");
            String chatRoomId = supportResponse.getString("chatRoomId");
            boolean isRed = supportResponse.getBoolean("isRed");
            if (activity.feedBackFloatView != null) {
                activity.feedBackFloatView.updateSupportView(activity.arrivalRecordId, problemId, chatRoomId, isRed);
            }
        }

        @Override
        public void failed(int code, String msg, String traceid) {
        }
    }

    /**
     * 监听数据
     */
    private void observeUiEvents() {
        if (!TextUtils.isEmpty(pageCode)) {
            //请求新手指引
            requestNewbieGuide();
        }
    }

    /**
     * 请求新手指引
     */
    private void requestNewbieGuide() {
        // The body carries a fixed channel and a one-element guideCodeList holding pageCode.
        JSONObject requestBody = new JSONObject();
        requestBody.put("channel", "2");
        List channelList = new ArrayList();
        channelList.add(pageCode);
        requestBody.put("guideCodeList", channelList);
        RequestCallback<Boolean> requestCallback = new RequestCallback<Boolean>() {
            @Override
            public void success(Boolean t) {
                // A true result opens the guide after 300 ms. The delayed task checks
                // isInvalidContext first, so a page that finished in the meantime starts no
                // activity.
                if (t) {
                    new Handler().postDelayed(() -> {
                        if (isInvalidContext()) {
                            return;
                        }
                        openGuidePage();
                    }, 300);
                }
            }

            private void openGuidePage() {
                // Example: with host H and pageCode P the url becomes
                // H/h5/lanhu/#/guide?guideCode=P. This url is used for the release, work and ut
                // addresses of the config alike.
                String url = getGuideH5Url();
                url += "?guideCode=" + pageCode;
                H5Config config = new H5Config();
                config.setNeedBar(false);
                config.setReleaseUrl(url);
                config.setWorkUrl(url);
                config.setUtUrl(url);
                config.setTitle("新手指引");
                RouterLauncher.goActivityByRouterWithH5Config(BaseMVVMActivity.this, Uri.parse("/h5/commonOrigin"), config);
            }

            @Override
            public void failed(int code, String msg, String traceid) {
                // On failure the server message is shown as a toast; showToast drops an empty
                // message.
                showToast(msg);
            }
        };
        HttpRequest2.builder(null, AppConfig.getShopGateWayHost() + getResources().getString(R.string.has_guide))
                .response(requestCallback)
                .build()
                .postBody(requestBody);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // createTime is nonzero only on the first onStart after onCreate. It becomes the elapsed
        // time and is logged as an error above 500 ms (for example 620 ms), otherwise as info. It
        // is then reset to 0, so later starts log nothing.
        if (createTime != 0) {
            createTime = System.currentTimeMillis() - createTime;
            if (createTime > 500) {
                LogUtil2.e("createTime", getClass().getName() + " ================ 创建时间 = " + createTime + "ms");
            } else {
                LogUtil2.i("createTime", getClass().getName() + "================ 创建时间 = " + createTime + "ms");
            }
            createTime = 0;
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        LogUtil2.e(getClass().getSimpleName() + "  onSaveInstanceState 保存数据");
        // Only a logged-in session writes the AppConfig values that onCreate restores. For a
        // logged-out session these keys are absent and onCreate leaves AppConfig unchanged.
        if (THServiceManager.get(IBusinessBaseService.class).getIsLogin()) {
            outState.putString("appChannel", AppConfig.versionTag);
            outState.putBoolean("canDoReserveForB", AppConfig.enabledU);
            outState.putBoolean("isHidePhone", AppConfig.enabledR);
            outState.putInt("debugType", AppConfig.apiEnvCode);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showToast(String message) {
        showToastInternal(message, Toast.LENGTH_SHORT);
    }

    public void showLongToast(String message) {
        showToastInternal(message, Toast.LENGTH_LONG);
    }

    private void showToastInternal(String message, int duration) {
        // Empty messages, and messages sent while the page is finishing, are dropped silently.
        if (!TextUtils.isEmpty(message) && !isFinishing()) {
            ToastManager.getInstance().showShort(this, message, duration);
        }
    }

    /**
     * Returns a new dialog on each call, separate from the loadingDialog used by loading(). The
     * caller must show and dismiss it.
     */
    public Dialog getLoadingDialog() {
        return new LoadingDialog(this);
    }

    public Dialog getLoadingDialog(String tips) {
        return new QMUITipDialog.Builder(this)
                .setIconType(1)
                .setTipWord(tips)
                .create();
    }

    @Override
    protected void onResume() {
        // Exceptions anywhere in resume, super.onResume included, are printed and swallowed.
        try {
            super.onResume();
            // Screenshots are reported only while the page is resumed, because onPause clears the
            // listener.
            ScreenshotManager.get(BaseApplication.getInstance()).setOnScreenshotListener(this);
            if (homeFeedBackFloatView != null) {
                homeFeedBackFloatView.showView();
            }
            if (feedBackFloatView != null) {
                // Unread support is queried again on each resume, so the float view picks up
                // replies that arrived while the page was in the background.
                checkHasUnReadSupport();
                feedBackFloatView.showView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void notifyScreenshot(final String screenshotPath) {
        // Subclasses override receiveScreenShot to react to a screenshot. It runs even when
        // needFeedFloat is false.
        receiveScreenShot(screenshotPath);
        if (needFeedFloat) {
            //放置在一个特殊的悬浮框中
            final BaseFloatView screenshotFloatView = new ScreenshotFloatView(this);
            // 点击事件
            screenshotFloatView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    // An empty path skips the upload, but the float view is still destroyed below.
                    if (!TextUtils.isEmpty(screenshotPath)) {
                        loading();
                        // On upload success, loading is hidden and the suggestion page opens with
                        // the image url. On failure, loading is hidden, the message is shown and
                        // the page opens without an image.
                        UploadStarter.startNotRefreshToken(
                                screenshotPath,
                                new UploadStarter.UploadCallback() {

                                    @Override
                                    public void success(UploadResultResponse uploadResultResponse) {
                                        dismissLoading();
                                        String imageUrl = uploadResultResponse.getUrl();
                                        JumpHelper.jumpSuggestV2(BaseMVVMActivity.this, "", true, imageUrl);
                                    }

                                    @Override
                                    public void failed(String msg) {
                                        dismissLoading();
                                        showToast(msg);
                                        //上传失败时不带图片跳转
                                        JumpHelper.jumpSuggestV2(BaseMVVMActivity.this, "", true, "");
                                    }

                                    @Override
                                    public void Progress(long current, long total) {
                                    }
                                },
                                UploadConfig.Type.IMG,
                                UploadConfig.UploadBizType.shoporderback);

                    }
                    // The view is destroyed right after the click starts the upload, so the upload
                    // callbacks do not use it.
                    screenshotFloatView.destroy();
                }

            });
            // 数据创建
            screenshotFloatView.applyData(screenshotPath);
            //显示
            screenshotFloatView.create();
            // 通知浮框已显示
            if (floatViewController != null) {
                floatViewController.onShowScreenshotFloatView();
            }

            // 3秒后自动关闭浮框
            final CountDownUtil countDownUtil = new CountDownUtil(this, 3 * 1000);
            // After 3000 ms the listener stops the timer, removes the float view and tells the
            // controller it is hidden. If the activity is already destroyed, it returns without
            // doing this.
            countDownUtil.addTimeListener(() -> {
                if (BaseMVVMActivity.this.isDestroyed()) {
                    return;
                }
                countDownUtil.stopAll();
                screenshotFloatView.destroy();
                //停止
                if (floatViewController != null) {

                    floatViewController.onHideScreenshotFloatView();
                }
            });
        }

    }

    public void receiveScreenShot(@NonNull String screenshotPath) {
        LogUtil2.i("收到系统截图事件:" + screenshotPath);
    }

    @Override
    protected void onPause() {
        // Stops screenshot reporting and hides the float views before super.onPause, mirroring
        // onResume.
        ScreenshotManager.get(this).setOnScreenshotListener(null);
        if (homeFeedBackFloatView != null) {
            homeFeedBackFloatView.hideView();
        }
        if (feedBackFloatView != null) {
            feedBackFloatView.hideView();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Read back together with currentPage from onCreate, these two values record the latest
        // page created and the latest page stopped.
        PreferenceStore.setString(this, "lastPage", this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        needFeedFloat = true;
        LogUtil2.i(getClass().getSimpleName() + "销毁了");
        // 清除所有Toast和本页的Handler消息
        ToastManager.getInstance().clearToast();
        // Only the pending callbacks and messages posted with this page as token are removed, not
        // those of other pages.
        MessageDispatcher.getHandler().removeCallbacksAndMessages(this);
        // dismissLoading acts only on a dialog that is showing, so it is harmless when nothing was
        // loading.
        dismissLoading();
        if (homeFeedBackFloatView != null) {
            homeFeedBackFloatView.destroyFloatView();
        }
        if (feedBackFloatView != null) {
            feedBackFloatView.destroyFloatView();
        }
        // Clears the callbacks that RequestManager2 keeps under this activity's hash code as a
        // string.
        RequestManager2.getInstance().clearCallback(this.hashCode() + "");
        super.onDestroy();
    }

    public void setTitleBarColor(View barRoot, int barColor) {
        // The last flag is true only when barColor equals the white colour resource id. Callers
        // must pass a resource id, not a resolved colour, for that comparison to match.
        StatusBarUtils.setTitleBarColor(this, barRoot, barColor, barColor == R.color.th_color_white);
    }

    public void showMsgDialog(String title, String msg) {
        // Uses a fixed default label for the single positive button.
        showMsgDialog(title, msg, "我知道了");
    }

    public void showMsgDialog(String title, String msg, String positiveName) {
        try {
            if (!isFinishing()) {
                // The builder is reused across calls. An empty title clears any title left from an
                // earlier call.
                if (messageDialog == null) {
                    messageDialog = new AlertDialog.Builder(this);
                }
                if (!TextUtils.isEmpty(title)) {
                    messageDialog.setTitle(title);
                } else {
                    messageDialog.setTitle(null);
                }
                messageDialog.setMessage(msg);
                messageDialog.setPositiveButton(positiveName, (dialog, which) -> dialog.dismiss());
                messageDialog.setNegativeButton("", (dialog, which) -> dialog.dismiss());
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same builder reuse rules, but both button labels and their listeners come from
     * the caller and replace anything set by an earlier call.
     */
    public void showMsgDialog(String title, String msg, String positiveName, String negativeName, DialogInterface.OnClickListener onPositiveListener, DialogInterface.OnClickListener onNegativeListener) {
        try {
            if (!isFinishing()) {
                if (messageDialog == null) {
                    messageDialog = new AlertDialog.Builder(this);
                }
                if (!TextUtils.isEmpty(title)) {
                    messageDialog.setTitle(title);
                } else {
                    messageDialog.setTitle(null);
                }
                messageDialog.setMessage(msg);
                messageDialog.setPositiveButton(positiveName, onPositiveListener);
                messageDialog.setNegativeButton(negativeName, onNegativeListener);
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishWithAlphaTransparent() {
        // finish() is called first, then the transition helper is applied to this activity.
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
        // In a debug build, apiEnvCode of 50 or more picks the first host, exactly 49 the second,
        // and any other value the third. A release build always uses the last host, whatever
        // apiEnvCode holds.
        return AppConfig.debug
                ? (AppConfig.apiEnvCode >= 50 ? "https://shop-ut.example" :
                (AppConfig.apiEnvCode == 49 ? "https://shop-test.example" : "https://shop-work.example")
        ) : "https://shop.example";
    }

    public String getBanPenH5Url(int equipmentType) {
        String url = null;
        // equipmentType 1 and 2 map to two different paths on the H5 host. Any other value returns
        // null, so callers must handle a null url.
        switch (equipmentType) {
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
        // Both translucent flags need API 19 or above. On older versions the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * 初始化刷新
     *
     * @param refreshLayout 刷新控件
     * @param listener      监听
     */
    public void initSwipeRefreshLayout(SwipeRefreshLayout refreshLayout, SwipeRefreshLayout.OnRefreshListener listener) {
        try {
            // Exceptions here, including a null refreshLayout, are printed and swallowed rather
            // than thrown.
            refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
            refreshLayout.setColorSchemeResources(
                    R.color.colorAccent,
                    R.color.colorPrimary,
                    R.color.colorPrimaryDark
            );
            refreshLayout.setOnRefreshListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initRecycleView(RecyclerView recyclerView, RecyclerView.LayoutManager manager, BaseQuickAdapter adapter, BaseQuickAdapter.RequestLoadMoreListener moreListener) {
        try {
            recyclerView.setLayoutManager(manager);
            adapter.bindToRecyclerView(recyclerView);
            // Called after binding so the adapter can check whether the first page fills the view.
            // Load more is attached only when a listener is given.
            adapter.disableLoadMoreIfNotFullPage();
            if (moreListener != null) {
                adapter.setOnLoadMoreListener(moreListener, recyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasNextPage(int currentPage, int totalCount, int pageSize) {
        // Example: with totalCount 45 and pageSize 20, remainder is 5 and totalPage is 2 + 1 = 3,
        // so currentPage 2 gives true and 3 gives false. A totalCount not above pageSize always
        // gives false. pageSize must be positive, because zero with a positive totalCount throws
        // ArithmeticException.
        boolean hasNext = false;
        //总数不超过一页时没有下一页
        if (totalCount > pageSize) {
            int remainder = totalCount % pageSize;
            int totalPage = totalCount / pageSize;
            //有余数时多出一页
            totalPage = totalPage + (remainder != 0 ? 1 : 0);
            hasNext = currentPage < totalPage;
        }
        return hasNext;
    }

    /**
     * 动态检测安装权限
     */
    public void checkInstallPermissionV2() {
        // From Android 8.0 the app needs the install-unknown-apps permission. The update check
        // runs only once it is granted; otherwise the user is sent to settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean allowed = this.getPackageManager().canRequestPackageInstalls();
            if (allowed) {
                LogUtil2.i("checkInstallPermission 已经同意权限");
                CheckUpdateHelper.getInstance().checkUpdate(this);
            } else {
                LogUtil2.i("checkInstallPermission 去申请权限");
                // The dialog cannot be cancelled, and its single button leads to
                // openUnknownSourceSettings.
                DialogHelper.showOneButtonDialog(this, "安装应用需要打开未知来源权限，请去设置中开启权限",
                        "",
                        "我知道了",
                        false, (dialog) -> openUnknownSourceSettings(dialog));
            }
        } else {
            //安卓8.0以下版本不需要申请安装权限
            CheckUpdateHelper.getInstance().checkUpdate(this);
        }
    }

    /**
     * 打开设置
     *
     * @param dialog
     */
    private void openUnknownSourceSettings(BaseDialog dialog) {
        dialog.dismiss();
        //安卓8.0以上版本，需要权限
        Uri packageUri = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        // Request code 10027 links this launch to onActivityResult, which runs the permission
        // check again when the user returns with RESULT_OK.
        startActivityForResult(intent, 10027);
    }

    public void addOnClickListener(@IdRes int id, View.OnClickListener listener) {
        // The id must exist in the current layout. If findViewById returns null, this throws
        // NullPointerException, unlike the array version.
        findViewById(id).setOnClickListener(listener);
    }

    public void addOnClickListener(@IdRes int[] id, View.OnClickListener listener) {
        // Each id is tried on its own, so a view missing from the layout is skipped and the
        // remaining ids still get the listener.
        for (int viewId : id) {
            //防止控件未展示区域为空
            try {
                findViewById(viewId).setOnClickListener(listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10027) {
            checkInstallPermissionV2();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to PermissionBuilder and routes its allowed and denied outcomes to
        // the two overridable hooks below.
        PermissionBuilder.onRequestPermissionsResult(this, requestCode, permissions, grantResults, new RequestResultListener() {
            @Override
            public void permissionsAllowed(int requestCode, @NonNull String[] permission) {
                onPermissionsAllowed(requestCode, permission);
            }

            @Override
            public void permissionsDenied(int requestCode, @NonNull String[] permission) {
                onPermissionsDenied(requestCode, permission);
            }
        });
    }

    /**
     * By default these hooks only log the permissions as JSON. Subclasses override them to act on
     * the outcome.
     */
    protected void onPermissionsAllowed(int requestCode, @NonNull String[] permission) {
        LogUtil2.i("permissionAllowed = " + JSONArray.toJSONString(permission));
    }

    protected void onPermissionsDenied(int requestCode, @NonNull String[] permission) {
        LogUtil2.e("permissionDenied = " + JSONArray.toJSONString(permission));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getResources is called only for its side effect of resetting a non-default font scale;
        // its result is not used.
        if (newConfig.fontScale != 1) {//非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Example: a system font scale of 1.3 is replaced by a Configuration set to defaults, so
        // text keeps its default size. setToDefaults resets every field of the new Configuration,
        // not only fontScale, before it is applied.
        if (config != null && config.fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Returns an empty prefix by default. Subclasses override it, together with getTrackUrl, to
     * tag their events.
     */
    public String getTrackPrefixName() {
        return "";
    }

    public final void onClickTrack(String code, String name) {
        // Example: with prefix P and name N, the element name sent is PN, along with getTrackUrl()
        // and the click event type.
        SensorBury.trackClickElement(code, getTrackUrl(), getTrackPrefixName() + name, "clickElement");
    }

    public final void onShowTrack(String code, String name) {
        SensorBury.trackShowElement(code, getTrackUrl(), getTrackPrefixName() + name, "showElement");
    }

    public String getTrackUrl() {
        return "";
    }

    /**
     * 展示加载视图
     */
    public void showLoadingView() {
        // Does nothing without an empty view. Once finishLoadView has run, the loading state is
        // never shown again for this page.
        if (mEmptyView == null) return;
        if (viewLoadFinished) return;
        mEmptyView.setLoadingShowing(true);
        mEmptyView.show();
    }

    /**
     * 隐藏加载视图
     */
    public void finishLoadView() {
        if (mEmptyView == null) return;
        // Sets the flag even though the view is hidden here, so later failures turn into toasts
        // instead of replacing loaded content.
        viewLoadFinished = true;
        mEmptyView.hide();
    }

    /**
     * 网络请求失败
     *
     * @param title            标题
     * @param msg              信息
     * @param btnText          空按钮文字
     * @param btnClickListener 按钮点击监听
     */
    public void failedLoadView(String title, String msg, String btnText, View.OnClickListener btnClickListener) {
        // After content has loaded, a failure shows only a toast. Before that, the empty view
        // shows the error with its retry button.
        if (viewLoadFinished) {
            showToast(msg);
        } else {
            if (mEmptyView == null) return;
            mEmptyView.show(false, title, msg, btnText, btnClickListener);
        }
    }

    public String getApi(String gateWayUrl, int path) {
        // Example: a gateway G and a path resource holding /p give G/p. Note that getResources
        // here is the override that forces the default font scale.
        return gateWayUrl + this.getResources().getString(path);

    }

    @Override
    public void loading() {
        loading(false);
    }

    public void loading(boolean controlCancel) {
        // The dialog is created only on first use or after dismissLoading cleared it. It is shown
        // only if the page is not finishing and the dialog is not already up, and cancelability is
        // set again on each show.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.setCancelable(controlCancel);
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        // The reference is set to null after dismissal, so the next loading call builds a new
        // dialog for this activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * @return 是否Activity销毁或正在销毁
     */
    public boolean isInvalidContext() {
        // True once the activity is finishing or destroyed. Delayed tasks check it before touching
        // the UI.
        return isDestroyed() || isFinishing();
    }
}
