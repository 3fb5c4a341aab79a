/*
 * Hosts a bridge web view for the employee spray-shop page and connects its JavaScript handlers to
 * native token, camera, title-bar, close and back features. The page URL comes from an H5Config
 * intent extra chosen by build type and environment, and falls back to getBanPenH5Url(H5_FLAG)
 * when no URL results. A photograph request either opens PreviewPicActivity with the existing
 * pictures or opens TakePhotoForBanPenActivity with the categories and a computed start position.
 * The camera result is merged back into the categories and sent to the page through the saved
 * callback. Back presses go first to a page-registered listener, then to web history, then close
 * the activity.
 */
package com.dortemex.android.business.web.sprayshop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.smtt.sdk.WebView;
import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.business.web.sprayshop.model.BanpenData;
import com.dortemex.android.business.web.sprayshop.model.BanpenModel;
import com.dortemex.android.business.web.sprayshop.model.ImgModel;
import com.dortemex.android.business.web.sprayshop.model.QualityImg;
import com.dortemex.android.lib.permission.dialog.PermissionRequest;
import com.dortemex.android.lib.permission.dialog.listener.PermissionCallback;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.lib.util.app.UiUtils;
import com.dortemex.android.lib.web.jsbridge.BridgeWebView;
import com.dortemex.android.lib.web.jsbridge.JsCallback;
import com.dortemex.android.platform.tool.PreviewPicActivity;
import com.dortemex.android.platform.tool.model.ViewPicCommonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 员工端-钣喷
 */
public class EmployeeBanPenWebActivity extends TuhuShopBaseActivity{
    private LinearLayout backLayout;
    private TextView titleView;
    private ProgressBar progressBar;
    private View statusBar;
    private String url;
    private H5Config h5Config;
    /**
     * photoCallback is saved whenever the camera is opened and is answered in onActivityResult;
     * backCallback, once the page sets it, takes every back press in place of web navigation.
     */
    private JsCallback photoCallback,backCallback;
    private LinearLayout titleBarLayout;//自定义标题栏布局
    private BanpenData banpenData;
    private LanHuBridgeWebView webView;
    /**
     * Category list handed to the camera screen; startTakePhoto rebuilds it, and onActivityResult
     * rewrites its pictures.
     */
    private ArrayList<BanpenModel> banpenModels;
    private int photoPosition;//拍照标签
    /**
     * Tells the camera screen to open in add mode; set only when the requested picture index
     * equals the category's picture count.
     */
    private boolean addPending;

    public String mTitle;
    public int H5_FLAG;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ban_pen_web);
        titleBarLayout =  findViewById(R.id.ll_title_bar);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        webView = (LanHuBridgeWebView) findViewById(R.id.wb);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        statusBar = findViewById(R.id.status_bar);
        // Runs before initViews and initWebView, which read mTitle and H5_FLAG.
        ARouter.getInstance().inject(this);
        initViews();
        // Must come before initWebView, because it sets the url that initWebView loads.
        showGuide();
        initWebView();
        configVideoPlayer();
    }
    /**
     * With an H5Config extra, a debug build with apiEnvCode 50 or higher uses the UT URL, a lower
     * code uses the work URL, and a release build uses the release URL. Without the extra, url
     * stays null and the flag-based address is used later.
     */
    private void showGuide(){
        if (getIntent().getExtras()!=null) {
            h5Config = (H5Config) getIntent().getExtras().get("H5Config");
        }
        if(h5Config!=null){
            if(AppConfig.debug){
                if(AppConfig.apiEnvCode>=50){
                    url = h5Config.getUtUrl();
                }else {
                    url = h5Config.getWorkUrl();
                }
            }else {
                url = h5Config.getReleaseUrl();
            }
        }
    }
    private void initViews() {
        backLayout.setOnClickListener(view -> onBackClicked(view));
        titleView.setText(mTitle);
        setTitleBarColor(statusBar, R.color.th_color_white);
    }

    private void onBackClicked(View view) {
        handleBack();
    }

    private void initWebView(){
        // A null or empty url falls back to the flag-based address, and the same address is used
        // both as the resource URL and for loading.
        webView.setWebResourceUrl(TextUtils.isEmpty(url) ? getBanPenH5Url(H5_FLAG) :url);
        webView.loadUrl(TextUtils.isEmpty(url) ? getBanPenH5Url(H5_FLAG) :url);
        webView.registerHandler("getToken", (data, function)->handleGetToken(data,function));
        webView.registerHandler("getTokenInPhoto", (data, function)->handleGetTokenInPhoto(data,function));
        webView.registerHandler("photographInPhoto", (data, function)->handlePhotograph(data,function));
        webView.registerHandler("setBackListener", (data, function)->handleSetBackListener(data,function));
        webView.registerHandler("closePage", (data, function)->handleClosePage(data,function));
        webView.registerHandler("showTitleBar", (data, function)->handleShowTitleBar(data,function));
        webView.setProgressAndTitle(new BridgeWebView.ProgressListener() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                // Once hidden at 100, the progress bar is not made visible again by this activity.
                if(progress==100){
                    progressBar.setVisibility(View.GONE);
                }
            }
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                titleView.setText(title);
            }
        });
    }

    /**
     * Reads params.isForceRefresh, using false when params is missing. Malformed JSON is logged
     * and still leads to a non-forced getH5Token call, so the page always gets a token request.
     */
    private void handleGetToken(String data, JsCallback function) {
        try {
            JSONObject jo = new JSONObject(data);
            JSONObject paramObj = jo.optJSONObject("params");
            if(paramObj!=null){
                boolean paramObjBoolean = paramObj.optBoolean("isForceRefresh");
                getH5Token(function,paramObjBoolean);
            }else {
                getH5Token(function,false);
            }
        }catch (Exception e){
            getH5Token(function,false);
            e.printStackTrace();
        }

    }

    /**
     * Parses exactly as handleGetToken does, so both bridge names behave the same.
     */
    private void handleGetTokenInPhoto(String data, JsCallback function) {
        try {
            JSONObject jo = new JSONObject(data);
            JSONObject paramObj = jo.optJSONObject("params");
            if(paramObj!=null){
                boolean paramObjBoolean = paramObj.optBoolean("isForceRefresh");
                getH5Token(function,paramObjBoolean);
            }else {
                getH5Token(function,false);
            }
        }catch (Exception e){
            getH5Token(function,false);
            e.printStackTrace();
        }

    }

    /**
     * picPosition holds the wanted category index and the picture index within it. With data that
     * has no pictures, preview mode falls through to the camera just as a normal photograph
     * request does.
     */
    private void handlePhotograph(String data, JsCallback function) {
        if(banpenData!=null){
            banpenData= null;
        }
        banpenData = com.alibaba.fastjson.JSONObject.parseObject(data,BanpenData.class);
        if(banpenData.isOnlyPreview()){
            try {
                ArrayList<ViewPicCommonModel> simpleImgsList = new ArrayList<>();
                int savePosition=0;
                // A picPosition with fewer than two entries throws here; the exception is only
                // logged, and neither preview nor camera opens.
                int wantPosition = banpenData.getPicPosition().get(0);
                int currentPosition = banpenData.getPicPosition().get(1);
                for (int i=0;i<banpenData.getData().size();i++) {
                    BanpenModel model = banpenData.getData().get(i);
                    if (model.getPicUrls() != null) {
                        for (int j=0;j<model.getPicUrls().size();j++) {
                            ViewPicCommonModel commonModel = new ViewPicCommonModel();
                            commonModel.setDisplayName(model.getTitle() + "-" + (j + 1));
                            commonModel.setUrl(model.getPicUrls().get(j).getDoMain() + model.getPicUrls().get(j).getUrl());
                            simpleImgsList.add(commonModel);
                        }
                    }
                    // savePosition adds up the picture counts of the categories before the wanted
                    // one, then adds the picture index. For example, counts [2,3,1] with
                    // picPosition [1,2] give 2 + 2 = 4, and the loop adds nothing once
                    // wantPosition goes negative.
                    if (banpenData.getPicPosition().get(1) != 0 || banpenData.getPicPosition().get(0) != 0) {
                        if (wantPosition == 0) {
                            if (currentPosition != 0) {
                                savePosition = savePosition + currentPosition;
                            }
                        } else {
                            if (wantPosition > 0) {
                                if (model.getPicUrls() != null) {
                                    savePosition += model.getPicUrls().size();
                                }
                            }
                        }
                        wantPosition--;
                    }
                }
                if (simpleImgsList.size() != 0) {
                    Intent camera = new Intent(this, PreviewPicActivity.class);
                    camera.putExtra("pics", simpleImgsList);
                    camera.putExtra("defaultIndex", savePosition);
                    startActivity(camera);
                    UiUtils.openTransparent(this);
                } else {
                    //没有照片
                    photoCallback = function;
                    startTakePhoto(banpenData);

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            //相机拍照
            photoCallback = function;
            startTakePhoto(banpenData);
        }
    }

    private void handleSetBackListener(String data, JsCallback function) {
        backCallback = function;
    }

    private void handleClosePage(String data, JsCallback function) {
        finishTransparent();
    }

    private void handleShowTitleBar(String data, JsCallback function) {
        try {
            JSONObject jo = new JSONObject(data);
            JSONObject paramObj = jo.optJSONObject("params");
            if(paramObj!=null && paramObj.optBoolean("isShow")){
                LogUtil2.i("showTitleBar = true");
                titleBarLayout.setVisibility(View.VISIBLE);
            }else {
                LogUtil2.i("showTitleBar = false");
                titleBarLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Computes the camera start index the same way as the preview index, except that an empty
     * category before the wanted one counts as one slot. For example, counts [2,0,3] with
     * picPosition [2,3] give 2 + 1 + 3 = 6. Because 3 equals the wanted category's count,
     * addPending is set and the position becomes 5. With picPosition [0,0], both the position and
     * addPending stay at their reset values.
     */
    private void startTakePhoto(BanpenData banpenData){
        List<Integer> intenPosition =  banpenData.getPicPosition();
        photoPosition = 0;
        int wantPosition = 0;
        int current = 0;
        addPending = false;
        if (intenPosition.get(0) != 0 || intenPosition.get(1) != 0) {
            wantPosition = intenPosition.get(0);
            current = intenPosition.get(1);
        }
        List<BanpenModel> models = banpenData.getData();
        banpenModels = new ArrayList<>();
        for (BanpenModel item : models) {
            if (item.getPicUrls() != null && item.getPicUrls().size() != 0) {
                if (wantPosition >= 0) {
                    if (wantPosition > 0) {
                        photoPosition = photoPosition + item.getPicUrls().size();
                    } else {
                        if (current != 0) {
                            photoPosition += current;
                        }
                    }
                    if (wantPosition == 0 && current == item.getPicUrls().size() && current != 0) {
                        addPending = true;
                        photoPosition--;
                    }
                }
                // Categories with pictures record their uploaded count in both fields; empty ones
                // get num 0 and imgNum 1, matching the single slot counted above.
                item.setImgNum(item.getPicUrls().size());//已经上传的图片
                item.setNum(item.getPicUrls().size());
            } else {
                item.setNum(0);
                item.setImgNum(1);
                if (wantPosition > 0) {
                    photoPosition++;
                }
            }
            banpenModels.add(item);
            wantPosition--;
        }
        // The camera opens only after camera and storage permission is granted; if the user
        // cancels, photoCallback is left unanswered.
        PermissionRequest.requestCameraStorage(this,new PermissionCallback() {
            @Override
            public void onHasPermission() {
                openTakePhoto();
            }

            @Override
            public void onUserCancelPermission(String... permissions) {

            }
        });
    }
    /**
     * The position and isAdd extras are added only when non-zero or true, so the camera screen
     * sees them as absent for a zero start or non-add mode. Request code 8001 is the one
     * onActivityResult handles.
     */
    private void openTakePhoto(){
        Intent intent = new Intent(this, TakePhotoForBanPenActivity.class);
        intent.putExtra("currentIndex", 0);//当前分类下标
        intent.putExtra("qualityStatus", 0);
        if (photoPosition > 0) {
            intent.putExtra("position", photoPosition);
        }
        if (addPending) {
            intent.putExtra("isAdd", addPending);
        }
        intent.putExtra("qualityPhotoModels", banpenModels);
        startActivityForResult(intent, 8001);
    }

    @Override
    protected void onPermissionAllowed(int requestCode, String[] permissions) {
        switch (requestCode){
            // Reopens the camera after a grant with request code 5, reusing the banpenModels and
            // start position from the last startTakePhoto.
            case 5:// 相机权限
                openTakePhoto();
                break;
        }
    }
    //开启全屏/小视频窗口
    private void configVideoPlayer() {
        // Skipped when the web view offers no X5 extension, leaving the default video behaviour in
        // place.
        if (webView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);//true表示标准全屏，false表示X5全屏；不设置默认false
            data.putBoolean("supportLiteWnd", true);//false：关闭小窗；true：开启小窗；不设置默认true
            data.putInt("DefaultVideoScreen", 2);//1：以页面内开始播放，2：以全屏开始播放；不设置默认：1
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听返回键点击
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Consumes the back key press so the activity is not finished by the default handling.
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void handleBack(){
        // A page-registered listener receives an empty string and decides for itself; otherwise
        // web history is used before the activity is closed.
        if(backCallback!=null){
            backCallback.onCallBack("");
        }else if (!webView.canGoBack()){
            finishTransparent();
        }else {
            webView.goBack();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 8001:
                // Any result with an imglist extra is applied, whatever the resultCode.
                if (data != null && data.getExtras() != null) {
                    ArrayList<QualityImg> imglist = (ArrayList<QualityImg>) data.getExtras().get("imglist");
                    if(banpenModels != null && imglist != null){
                        int size = banpenModels.size();
                        for (int i = 0; i < size; i++) {
                            // Each category's pictures are cleared, then rebuilt from returned
                            // images whose position equals the category index and that have a
                            // network URL. A category with no matching images ends with null
                            // picUrls.
                            banpenModels.get(i).setPicUrls(null);
                            for (int j = 0; j < imglist.size(); j++) {
                                if (i == imglist.get(j).getPosition() && imglist.get(j).getNetUrl() != null) {
                                    ImgModel addModel = new ImgModel();
                                    addModel.setDoMain(imglist.get(j).getDomain());
                                    // The stored url is the image path; the network URL only
                                    // decides whether the image is included.
                                    addModel.setUrl(imglist.get(j).getPath());
                                    if (banpenModels.get(i).getPicUrls() == null) {
                                        banpenModels.get(i).setPicUrls(new ArrayList<>());
                                    }
                                    banpenModels.get(i).getPicUrls().add(addModel);
                                }
                            }
                        }
                        // The complete category list, not only the changed categories, is
                        // serialized and sent back to the page through the callback saved when the
                        // camera opened.
                        banpenData.setData(banpenModels);
                        LogUtil2.d("imglist  size:" + imglist.size());
                        String result = com.alibaba.fastjson.JSONObject.toJSONString(banpenModels);
                        photoCallback.onCallBack(result);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the base class tears the activity down.
        if(webView!=null){
            webView.onDestroy();
        }
        super.onDestroy();
    }
}
