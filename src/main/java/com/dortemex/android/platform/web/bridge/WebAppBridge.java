package com.dortemex.android.platform.web.bridge;

import com.dortemex.android.lib.web.thbridge.ProgressCallback;
import com.dortemex.android.platform.web.thbridgejs.model.AppInfo;

import org.json.JSONObject;

/**
 * Native operations exposed to web pages. Every method except getAppInfo answers through a
 * ProgressCallback rather than a return value, so an implementation may reply after the call
 * returns; getAppInfo returns its result directly and must be available at once. Most calls
 * receive already parsed JSONObject parameters, but openPageForUrl receives the raw JSON string
 * and parses it itself. setNativeBackListener hands over a BackPressListener instead of a one-shot
 * callback, so it can fire on every back press.
 */
public interface WebAppBridge {

    /**
     * 获取用户信息
     *
     * @param json     格式为：{"pageType":1 //webview页面类型（1非tab，2tab），string类型}
     * @param response 回调参数格式：<pre>
     *                 {
     *                 userName: '' //用户名
     *                 userLoginName: '' //用户账号,
     *                 userId: '' //用户ID
     *                 userToken: ''} //用户token
     *                 </pre>
     */
    void getUserInfo(JSONObject json, ProgressCallback<Object> response);

    /**
     * 获取操作员信息
     *
     * @param json     格式为：{"pageType":1 //webview页面类型（1非tab，2tab），string类型}
     * @param response 返回格式：
     *                 <pre>
     *                 "data": {
     *                 "tuhuToken": "",
     *                 "shopId": "",
     *                 "shopUserLoginName": "",
     *                 "expireTime": 1597807916,
     *                 "serverTime": 1597807316,
     *                 }
     *                 </pre>
     */
    void getTokenInfo(JSONObject json, ProgressCallback<Object> response);

    /**
     * 获取门店信息
     *
     * @param json     格式为：{"pageType":1 //webview页面类型（1非tab，2tab），string类型}
     * @param response 返回格式：
     *                 <pre>
     *                 "data": {
     *                 "shopId": "", //门店id
     *                 "shopName": "", //门店名字
     *                 "shopProvince": "", //门店省
     *                 "shopCity": "", //门店市
     *                 "shopCounty": "", //门店区
     *                 "shopAddress": "" //门店详细地址
     *                 }
     *                 </pre>
     */
    void getShopInfo(JSONObject json, ProgressCallback<Object> response);

    /**
     * 登出App
     */
    void logout(ProgressCallback<Object> response);

    /**
     * 用H5方式打开页面
     *
     * @param json     格式
     *                 <pre>
     *                 {
     *                 targetUrl: '' //页面地址,
     *                 requestType:'' //请求类型,
     *                 hideTitleBar: '' //是否隐藏标题栏,
     *                 pageTitle: '' //标题,
     *                 customUserAgent:''//标识类型,
     *                 }
     *                 </pre>
     * @param response 字符串，body是打开成功的页面地址
     */
    void openPageForUrl(String json, ProgressCallback<Object> response);

    /**
     * 获取QplToken
     *
     * @param response 字符串
     */
    void getQplToken(ProgressCallback<Object> response);

    /**
     * 返回键回调
     *
     * @param backListener 回调监听
     */
    void setNativeBackListener(BackPressListener backListener);

    /**
     * 修改标题栏显示
     *
     * @param isShowBack    是否显示返回键
     * @param isShowTabHome 是否返回首页
     * @param rightTitle    标题
     * @param fullStatus    是否全局沉浸式状态栏
     * @param response  回参是否成功
     */
    void changeTopBar(boolean isShowBack, boolean isShowTabHome, String rightTitle, String rightIcon, boolean isShowRight, boolean fullStatus, ProgressCallback<Object> response);

    /**
     * 获取app相关信息：宿主，版本等
     */
    AppInfo getAppInfo();


    /**
     * 选择照片
     * @param isShowCamera 是否需要展示打开相机选项 true 需要展示 false 不需要展示
     * @param title  标题
     * @param photoNum 选择图片张数
     * @param selectMedia 是否需要图片批次号 0 不需要 1 需要
     * @param cutType  是否需要裁切 0 不需要 1 需要
     * @param imageDomain  是否返回图片域名  0 不需要 1 需要
     * @param response 返回信息
     */
    void pickPhoto(boolean isShowCamera,String title,int photoNum,long maxSize,boolean selectMedia,boolean cutType,String imageDomain,ProgressCallback<Object> response);

    /**
     * 拍照
     * @param title  标题
     * @param chooseCamera   0   后置    1   前置
     * @param defaultSelectCameraType  0 不需要 1 需要
     * @param forcedLeftUpCrop  是否需要强制裁切 0 不需要 1 需要
     * @param customCrop  是否需要裁切 0 不需要 1 需要
     * @param cutType  是否需要裁切 1 方形 2 圆形
     * @param response 返回信息
     */
    void    takePhoto(String title,boolean chooseCamera,String cameraType,String defaultSelectCameraType,boolean forcedLeftUpCrop,boolean customCrop,
                               String cutType,ProgressCallback<Object> response );

    /**
     * 选择视频
     * @param maxSize 最大限制大小，空或者0不限制
     * @param maxDuration 最大限制时长，空或者0不限制
     * @param cutType  是否需要裁切 0 不需要 1 需要
     * @param title  标题
     * @param response 返回信息
     */
    void pickVideo(long maxSize, long maxDuration, boolean cutType, String title,ProgressCallback<Object> response);


    /**
     * 拍摄视频
     * @param maxDuration 录制最大时长，空或不传不限制
     * @param needSave  是否保存到相册
     * @param isPrivate 是否私有上传
     * @param dir  上传目录
     * @param response 返回信息
     */
    void takeVideo(int maxDuration,boolean needSave,boolean isPrivate,String dir,ProgressCallback<Object> response);

    /**
     *保存视频到本地
     * @param url 视频地址
     * @param response 返回信息
     */
    void saveVideo(String url,ProgressCallback<Object> response);


}
