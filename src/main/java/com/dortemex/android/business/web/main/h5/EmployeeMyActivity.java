/*
 * Hosts the employee personal-center web page and answers its bridge calls natively. createView
 * reads the isEntrance flag, builds the title bar and picks the page URL. In some cases it first
 * lets the user edit that URL in a dialog. registerHandlersAndLoad then wires the getPhoto, goPage
 * and changeName handlers and loads the page. The name and phone editors keep the JS callback in a
 * field and answer it from onActivityResult by request code, while a taken photo is uploaded and
 * its URL goes straight back to the page. EventBus events drive back navigation, double-press
 * exit, auth checks and reloads; they are registered in onCreate and removed in onDestroy.
 */
package com.dortemex.android.business.web.main.h5;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.tencent.smtt.sdk.WebView;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.result.ApiResult;
import com.dortemex.android.business.base.result.typed.ErrorResult;
import com.dortemex.android.business.base.result.typed.SuccessResult;
import com.dortemex.android.business.base.router.RouterLauncher;
import com.dortemex.android.business.base.toolkit.TitleBarHolder;
import com.dortemex.android.business.web.exception.WebException;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.util.PreferenceStore;
import com.dortemex.android.lib.util.TimeUtils;
import com.dortemex.android.lib.util.Logger;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.web.jsbridge.BridgeWebView;
import com.dortemex.android.lib.web.jsbridge.JsCallback;
import com.dortemex.android.platform.RequestCallback;
import com.dortemex.android.platform.takephoto.photo.PhotoUtil;
import com.dortemex.android.platform.upload.ui.UploadDialogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 员工“我的”页面，页面由 H5 实现，拍照、跳转、改名等由客户端处理
 */


public class EmployeeMyActivity extends BaseH5Activity {
    /**
     * Created on the first photo request and reused afterwards; onActivityResult and
     * onPermissionAllowed forward to it only once it exists.
     */
    PhotoUtil takePhotoHelper;

    /**
     * Pending answer for changeName, kept until a request-code 3002 result carries a value, then
     * cleared so it is answered once.
     */
    JsCallback nameCallback;
    /**
     * Pending answer for the editEmployeePhone page, kept until a request-code 3004 result carries
     * a value, then cleared.
     */
    JsCallback phoneCallback;

    /**
     * May be null; every use below checks for null first, and a missing service simply leaves the
     * related bundle values out.
     */
    private final IBusinessWebService businessWebService = THServiceManager.get(IBusinessWebService.class);
    /**
     * Starts at 0, so the first back press always shows the toast, because the current time is far
     * more than 2000 ms past zero.
     */
    long lastBackPressTime = 0;

    /**
     * Read from the launching intent and appended to the page URL as the isEntrance query
     * parameter.
     */
    private boolean isEntrance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The subscriber registered on the next line stays registered until onDestroy unregisters
        // it; both calls are needed to keep that pairing.
        super.onCreate(savedInstanceState);
        // 注册 EventBus 事件
        EventBus.getDefault().register(this);
    }

    /**
     * Left empty; the web view is looked up in createView instead.
     */
    @Override
    public void initWebView() {

    }

    @Override
    public void createView() {

        mProgressBar = findViewById(R.id.pb);
        mWebView = findViewById(R.id.wb);
        // Must be read before loadPersonalCenter, which builds the URL from it.
        isEntrance = getIntent().getBooleanExtra("isEntrance", false);

        // 初始化标题栏
        initTitleBar();

        // 给完标题，要去加载 页面 url
        loadPersonalCenter();
    }

    /**
     * 展示头部导航据
     */
    private void initTitleBar() {

        // 标题
        mTitleBarViewController = new TitleBarHolder(findViewById(R.id.view_title_bar_ref));
        mTitleBarViewController.titleText.setText("我的");
        mTitleBarViewController.backLayout.setVisibility(View.VISIBLE);
        mTitleBarViewController.backLayout.setOnClickListener(this::onBackClick);
        // isNeedBar comes from the base class; when false the title content row is hidden but the
        // status bar colour is still applied.
        if (isNeedBar) {
            mTitleBarViewController.contentLayout.setVisibility(View.VISIBLE);
        } else {
            mTitleBarViewController.contentLayout.setVisibility(View.GONE);
        }

        // 设置标题状态栏颜色
        setTitleBarColor(mTitleBarViewController.statusBar, R.color.th_color_white);
    }

    /**
     * Only steps back through web history; at the first page a tap does nothing, and leaving is
     * handled by the back event instead.
     */
    private void onBackClick(View view) {
        if (mWebView != null) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        }
    }

    private void loadPersonalCenter() {

        // 切换h5改成动态的
        boolean appCanChangeHost = businessWebService != null && businessWebService.getAppCanChangeHost();
        // With host switching on, the URL is built from getH5Host() and shown in a non-cancelable
        // dialog. An empty entry only shows a toast; the dialog still closes and nothing loads
        // until loadPersonalCenter runs again.
        if (appCanChangeHost) {
            h5Url = getH5Host() + "/tech-operation/#/personal-center/index?isEntrance=" + isEntrance;
            final EditText et = new EditText(this);
            et.setText(h5Url);

            new AlertDialog.Builder(this)
                    .setTitle("你要修改地址吗")
                    .setView(et)
                    .setCancelable(false)
                    .setPositiveButton("使用此地址", (di, which) -> {
                        String addr = et.getText().toString();
                        if (TextUtils.isEmpty(addr)) {
                            showToast("地址不能为空！");
                        } else {
                            h5Url = addr;
                            registerHandlersAndLoad();
                        }
                    }).show();

        } else {
            // Without host switching the fixed address is used, e.g. isEntrance=true gives a URL
            // ending in "?isEntrance=true".
            h5Url = "https://shop.example/tech-operation/#/personal-center/index?isEntrance=" + isEntrance;
            registerHandlersAndLoad();
        }

    }

    /**
     * 注册 JS 协议并加载页面
     */
    private void registerHandlersAndLoad() {

        // 注册 从 web 拿图片
        mWebView.registerHandler("getPhoto", (data, callback) -> {
            // 上传更换 图片
            handleGetPhoto(data, callback);
        });

        // The handlers are registered before loadUrl so the page can call them as soon as it runs.
        mWebView.registerHandler("goPage", (data, callback) -> {
            // 跳转 红包页，认证页，绩效页
            handleGoPage(data, callback);
        });

        mWebView.registerHandler("changeName", (data, callback) -> {
            // 跳转输入框（改名）
            handleChangeName(data, callback);
        });

        // The progress bar is hidden at 100 and is made visible again by every reload path below;
        // the page's own title replaces the initial title text.
        mWebView.setProgressAndTitle(new BridgeWebView.ProgressListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgressBar == null) {
                    Logger.e(getLocalClassName() + "mProgressBar未初始化");
                    return;
                }
                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mTitleBarViewController == null) {
                    Logger.e(getLocalClassName() + "mTitleBarViewController未初始化");
                    return;
                }

                mTitleBarViewController.titleText.setText(title);

            }
        });
        // The resource URL is set to the same address just before loading it.
        mWebView.setWebResourceUrl(h5Url);
        mWebView.loadUrl(h5Url);
    }

    private void handleGetPhoto(String data, JsCallback callback) {
        // 拿相机相册(已经处理了权限)
        startTakePhoto(callback);
    }

    /**
     * Dispatches on params.pageKey and opens the matching native screen. If params or param is
     * missing the exception reaches the outer catch and is only printed. An unknown key does
     * nothing, and this path never answers the callback.
     */
    private void handleGoPage(String data, JsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject params = jsonObject.optJSONObject("params");
            // 基本信息
            JSONObject param = params.optJSONObject("param");
            JSONObject techInfo = param.optJSONObject("techInfo");
            String pageKey = params.optString("pageKey");

            // Opens the packet account screen with request code 8888; isApprove true gives
            // authState 1, false or missing gives -1. A RESULT_OK from it reloads the page.
            boolean isRedPacket = "redPacket".equals(pageKey); //红包
            if(isRedPacket) {
                Bundle mBundle = new Bundle();
                boolean isApprove = param.optBoolean("isApprove"); // 是否实名认证
                if(businessWebService != null){
                    mBundle.putInt("techID", businessWebService.getTechId());
                }
                int authState = isApprove ? 1 : -1;
                mBundle.putInt("authState", authState);
                RouterLauncher.goActivityByRouterWithBundle(this, "/employee/packetAccount", mBundle, 8888);
                return;
            }

            boolean isAuth = "authenTication".equals(pageKey); //认证
            if(isAuth) {
                // Starts the authentication flow with the app's external-launch address; its
                // outcome arrives later through onAuthenStateEvent.
                generateALiPayAuthUrl("shop://host.example/app/externalLaunch");
                return;
            }

            boolean isPerformance = "shop_performance".equals(pageKey); //绩效
            if(isPerformance) {
                // The performance key needs techInfo; without it nothing opens.
                if (techInfo != null) {
                    boolean isNormalVerifyShop = businessWebService != null && businessWebService.isNormalVerifyShop();

                    // A normal verified shop goes to the personal performance screen with the
                    // employee id as a string. Other shops go to the statistics screen with tag 0
                    // and the phone and id number taken from techInfo; the id is read from the
                    // lowercase key "idnumber".
                    if (isNormalVerifyShop) {
                        // 正常验收单店，跳转到员工我的绩效
                        Bundle bundle = new Bundle();

                        if(businessWebService != null){
                            bundle.putString("employeeID",String.valueOf(businessWebService.getEmployeeId()));
                            bundle.putInt("techId",businessWebService.getTechId());
                        }

                        bundle.putBoolean("isFromMy",true);
                        RouterLauncher.goActivityByRouterWithBundle("/employee/myPerformance",bundle);
                    } else {
                        //绩效页
                        Bundle bundle = new Bundle();
                        bundle.putInt("tag", 0);
                        bundle.putString("phoneNo", techInfo.optString("phoneNo"));
                        bundle.putString("idNumber", techInfo.optString("idnumber"));

                        RouterLauncher.goActivityByRouterWithBundle("/employee/performanceStatistics",bundle);
                    }
                    openTransparent();
                }
                return;
            }

            boolean isTuHuKPI = "tuhu_kpi".equals(pageKey); //绩效
            if(isTuHuKPI) {
                // This key also needs techInfo, although only service values are sent.
                if(techInfo == null) return;

                try {
                    Bundle bundle = new Bundle();
                    if(businessWebService != null){
                        bundle.putInt("techId",businessWebService.getTechId());
                        bundle.putString("employeeID",String.valueOf(businessWebService.getEmployeeId()));
                    }
                    bundle.putBoolean("isFromMy",true);
                    RouterLauncher.goActivityByRouterWithBundle("/employee/myPerformance",bundle);
                    openTransparent();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }

            boolean isEditEmployeePhone = "editEmployeePhone".equals(pageKey); //改电话
            if(isEditEmployeePhone) {
                try {
                    // The callback is stored before launching so onActivityResult can answer it
                    // with the new phone under request code 3004.
                    phoneCallback = callback;
                    Bundle bundle = new Bundle();
                    bundle.putInt("authState", 1);
                    if(businessWebService != null){
                        bundle.putInt("employeePKID", businessWebService.getEmployeeId());
                    }
                    // If techInfo is missing this line throws after phoneCallback was stored; the
                    // inner catch prints it and no screen opens.
                    bundle.putString("phone", techInfo.optString("phoneNo"));
                    RouterLauncher.goActivityByRouterWithBundle(this, "/businessEmployee/EmployeePhone", bundle, 3004);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            boolean isMyPerformance = "myPerformance".equals(pageKey); // 我的绩效
            // Same target and extras as the normal-verified-shop branch above.
            if(isMyPerformance){
                Bundle bundle = new Bundle();
                if(businessWebService != null){
                    bundle.putString("employeeID",String.valueOf(businessWebService.getEmployeeId()));
                    bundle.putInt("techId",businessWebService.getTechId());
                }

                bundle.putBoolean("isFromMy",true);
                RouterLauncher.goActivityByRouterWithBundle("/employee/myPerformance",bundle);
                openTransparent();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Treats the request's params field as the current name and opens the input screen with it;
     * the edited value comes back as request code 3002 and is passed to nameCallback.
     */
    private void handleChangeName(String data, JsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            nameCallback = callback;
            Bundle bundle = new Bundle();
            bundle.putInt("tag", 3002);
            bundle.putString("title", "编辑员工姓名");
            bundle.putString("value", jsonObject.optString("params"));
            RouterLauncher.goActivityByRouterWithBundle(this, "/businessEmployee/ShopEmployeeInput", bundle, 3002);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_h5;
    }


    /**
     * 检查相机权限后拍照
     *
     * @param callback 图片上传完成后回调给 H5
     */
    private void startTakePhoto(final JsCallback callback) {

        if (takePhotoHelper == null) {
            takePhotoHelper = new PhotoUtil(this, "employee");
            takePhotoHelper.setEditType(2);
        }
        // Reset on every call so a repeated getPhoto request answers the newest JS callback and
        // not an older one.
        takePhotoHelper.setTakePhotoCallBack((photoPath, needCompress) -> {
            // 开始上传图片
            onPhotoTaken(callback, photoPath, needCompress);
        });

        takePhotoHelper.setPermissionAllowedCallBack(() -> openCamera());
        // The camera opens only after the helper reports the permission as allowed, through the
        // callback set just above.
        takePhotoHelper.checkCameraPermission();
    }

    /**
     * 拍完照片之后
     */
    private void onPhotoTaken(JsCallback callback, String photoPath, boolean needCompress) {
        Logger.i("开始上传 " + photoPath);

        // Only the path is passed on; needCompress is not used here.
        uploadImage(callback, photoPath);
    }

    /**
     * 拍照
     */
    private void openCamera() {
        takePhotoHelper.takePhoto();
    }

    @Override
    protected void onPermissionAllowed(int requestCode, String[] perms) {
        super.onPermissionAllowed(requestCode, perms);
        if (takePhotoHelper != null) {
            // Only request code 4 is passed on to the photo helper; other codes stop at the base
            // class.
            if (requestCode == 4) {
                takePhotoHelper.onPermissionAllowed();
            }
        }
    }

    /**
     * Uploads through a dialog helper. On success imageUrl is read from the response JSON and sent
     * back to the page; on failure only a toast is shown and the JS callback is never answered.
     */
    private void uploadImage(JsCallback callback, String photoPath) {
        UploadDialogHelper uploadDialogHelper = new UploadDialogHelper(this, photoPath, 1, new UploadDialogHelper.UploadListener() {
            @Override
            public void onUploadCompleted(JSONObject data) {
                // 上传完成
                String imageUrl = data.optString("imageUrl");
                Logger.i("APP给H5的图片：" + imageUrl);
                callback.onCallBack(imageUrl);
            }

            @Override
            public void onUploadFailed(String errorMsg) {
                showToast(errorMsg);
            }
        });
        uploadDialogHelper.uploadPic();
    }

    /**
     * Checks the stored bizNo, using "" when it is null. Both the success and failure paths clear
     * bizNo afterwards, so each auth round is queried once. A positive result reloads the page and
     * shows progress.
     */
    public void queryHasAuthed(){
        String tempId = "";
        if (bizNo != null) {
            tempId = bizNo;
        }
        queryALiPayAuth(tempId, new RequestCallback<Boolean>() {
            @Override
            public void failed(int code, String message, String errMessage) {
                bizNo = "";
            }

            @Override
            public void success(Boolean result) {
                if (result) {
                    showToast("实名认证已成功");
                    Logger.i("已认证成功");
                    mWebView.reload();
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    Logger.i("未认证");
                    showToast("实名认证失败");
                }
                bizNo = "";
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The photo helper sees every result first, whatever the request code, so camera and album
        // results reach it before the switch.
        if (takePhotoHelper != null) {
            takePhotoHelper.onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
            case 3002:
                // The value is passed on only when the result intent has a "value" extra and a
                // callback is still pending; otherwise the callback stays stored.
                if(data != null && data.getExtras().containsKey("value"))
                    if (nameCallback != null){
                        nameCallback.onCallBack(data.getExtras().getString("value"));
                        nameCallback = null;
                    }
                break;
            case 3004:
                if(data != null && data.getExtras().containsKey("value"))
                    if (phoneCallback != null){
                        phoneCallback.onCallBack(data.getExtras().getString("value"));
                        phoneCallback = null;
                    }
                break;
            case 8888:
                // Only a successful return from the packet account screen reloads; a cancelled one
                // leaves the page as it is.
                if (resultCode == RESULT_OK) {
                    //开通账户成功
                    mWebView.reload();
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 返回事件：网页能后退则后退，否则退出程序
     * @param flag 事件
     */
    @Subscribe
    public void onEmployeeMyBackEvent(ErrorResult flag) {
        // Goes back in web history while possible, otherwise falls through to the double-press
        // exit check.
        Logger.i("my onEvent " + flag.getMsg());
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            exitApp2();
        }
    }

    @Subscribe
    public void onAuthenStateEvent(ApiResult flag) {
        Logger.i("my onEvent " + flag.getMsg());
        // Only code 200 with a message triggers the auth query.
        if (flag.getCode() == 200) {
            if (flag.getMsg() != null) {
                queryHasAuthed();
            }
        }
    }

    @Subscribe
    public void onEmployeeMyRefreshEvent(WebException event) {
        // 刷新页面
        if (event.getCode() != 200) {
            mWebView.reload();
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onEmployeeMyHome(SuccessResult baseResult) {
        // 延迟重新加载页面
        postDelayed(new Runnable() {
            @Override public void run() {
                // Rebuilds the URL and registers the handlers again, which may show the address
                // dialog again when host switching is on.
                loadPersonalCenter();
            }
        }, 100);

    }

    /**
     * 退出程序
     */
    private void exitApp2() {
        // Two presses within 2000 ms exit. For example, a press at t=10000 ms sets
        // lastBackPressTime and shows the toast, and a second at 11500 ms is 1500 ms later, so the
        // app exits.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            showToast("再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            if (businessWebService != null) {
                // Before exiting, the current shop id is saved and the screen-off time is reset to
                // 0.
                PreferenceStore.setString(EmployeeMyActivity.this, "lastshopid", businessWebService.getShopId());
            }
            // 重置锁屏时间
            PreferenceStore.setLong(EmployeeMyActivity.this, "system_screen_off_time", 0L);
            Logger.i("主动退出时间 " + TimeUtils.getNowSystemTime());
            BaseApplication.getInstance().exitApp();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出的时候要反注册
        EventBus.getDefault().unregister(this);
    }
}
