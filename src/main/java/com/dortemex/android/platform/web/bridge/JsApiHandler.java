/*
 * Declares the handler methods of the jsbridge layer, each receiving a raw params string and a
 * JsCallback from the jsbridge library. The interface holds no state and fixes no call order.
 * Parsing params, and answering through the callback, are left to the implementing class. Every
 * entry except onTakeCapture has the same two-argument shape, so a new handler normally follows
 * it. onTakeCapture also takes a boolean.
 */
package com.dortemex.android.platform.web.bridge;

import com.dortemex.android.lib.web.jsbridge.JsCallback;

public interface JsApiHandler {
    /**
     * Each params argument arrives as an unparsed string, so field names, defaults and validation
     * are set by the implementation, not by this interface.
     */
    void onCallPhone(String params, JsCallback callback);

    void onClosePage(String params, JsCallback callback);

    void addCalendarRemind(String params, JsCallback callback);

    //获取app的版本号
    void onGetAppVersion(String params, JsCallback callback);

    //获取shopId
    void onGetShopId(String params, JsCallback callback);

    //获取技师信息
    void onGetTechnicianInfo(String params, JsCallback callback);

    //截取屏幕保存并分享
    void onTakeSnapshot(String params, JsCallback callback);

    //截取屏幕带水印保存并分享
    void onTakeCapture(String params, JsCallback callback, boolean style);

    //上传视频或者图片信息
    void onMediaData(String params, JsCallback callback);

    //上传视频或者图片信息 v2
    void onMediaDataV2(String params, JsCallback callback);

    //轮播水印图片
    void onViewPics(String params, JsCallback callback);

    //放大水印图片
    void onViewPicture(String params, JsCallback callback);

    //打开预览图片
    void openAttachment(String params, JsCallback callback);

    //获取弹窗数量
    void isNeedTip(String params, JsCallback callback);

    //更新弹窗
    void changeTipStatus(String params, JsCallback callback);

    void onGetAvatar(String params, JsCallback callback);

    /***token Id**/
    void getToken(String params, JsCallback callback);

    /***新开一个Page**/
    void onNewPage(String params, JsCallback callback);

    void onGoNative(String params, JsCallback callback);

    //扫码获取车牌号，并且根据传入的车牌号种类尝试返回车辆信息
    void onScanRecongizer(String params, JsCallback callback);

    void onGetTechnicianInfoInPhoto(String params, JsCallback callback);

    void onPhotoReconizeCarPlate(String params, JsCallback callback);

    void onGetDeviceInfo(String params, JsCallback callback);

    void onGetBurialPointInfo(String params, JsCallback callback);

    void navigateTo(String params, JsCallback callback);

    void getLocation(String params, JsCallback callback);

    /**
     * Takes params and a JsCallback, unlike WebAppBridge.getQplToken, which takes only a
     * ProgressCallback; the two are separate contracts with separate signatures.
     */
    void getQplToken(String params, JsCallback callback);

    /**
     * A V2 entry sits beside the original rather than replacing it, so an implementing class has
     * to provide both.
     */
    void getQplTokenV2(String params, JsCallback callback);

    void getQplServiceCount(String params, JsCallback callback);

    void onTakeFlawPhoto(String params, JsCallback callback);

    void saveWatermarkPhoto(String params, JsCallback callback);

    void takeWatermarkPhoto(String params, JsCallback callback);

    void savePhotoByUrl(String params, JsCallback callback);

    void setTitleStyle(String params, JsCallback callback);

    /**
     * Forms a pair with resumeDefaultBack; both return void, so any outcome goes through the
     * callback or through state held by the implementation.
     */
    void preventDefaultBack(String params, JsCallback callback);

    void resumeDefaultBack(String params, JsCallback callback);

    void superShare(String params, JsCallback callback);

    void superShareV2(String params, JsCallback callback);

    void shareKit(String params, JsCallback callback);

    void screenShot(String params, JsCallback callback);

    /**
     * 分享风格组件
     *
     * @param params   isDisplay  0 不显示 1 显示        全局默认显示(水印和分享)
     */
    void showTitleBar(String params, JsCallback callback);

    /**
     * 分享风格组件
     *
     * @param params   {"shareStyle": 0},{"shareStyle": 1}
     */
    void showTitleBarV2(String params, JsCallback callback);

    /**
     * 打印全屏截图
     */
    void printScreen(String params, JsCallback callback);

    /**
     * 注册监听截屏回调
     */
    void registerScreenshot(String params, JsCallback callback);

    /**
     * 删除监听截屏回调
     */
    void removeRegisterScreenshot(String params, JsCallback callback);

    /**
     * 注册监听录屏回调
     */
    void registerScreenRecord(String params, JsCallback callback);

    /**
     * 删除录屏监听
     */
    void removeRegisterScreenRecord(String params, JsCallback callback);

    /**
     * goAliPayAuth, goPay, goCashOut and goCashier all take the same two arguments; the interface
     * gives them no shared state, so any link between them lives in the implementation.
     */
    void goAliPayAuth(String params, JsCallback callback);

    void factoryOrderImportFromOrder(String params, JsCallback callback);

    void factoryOrderSearchProduct(String params, JsCallback callback);

    void goPay(String params, JsCallback callback);

    void shopDeviceShot(String params, JsCallback callback);

    void startDownload(String params, JsCallback callback);

    void cancelDownload(String params, JsCallback callback);

    void goCashOut(String params, JsCallback callback);

    void goCashier(String params, JsCallback callback);

    void appShare(String params, JsCallback callback);

    void openKnowledgePage(String params, JsCallback callback);

    void mapNavigation(String params, JsCallback callback);

    void landscapeVideo(String params, JsCallback callback);

    /**
     * Receives its listener setting as a params string, whereas WebAppBridge.setNativeBackListener
     * is handed a BackPressListener object.
     */
    void setBackListener(String params, JsCallback callback);

    void exitLandscape(String params, JsCallback callback);

    /**
     * 扫码获取车牌号，并且根据传入的车牌号种类尝试返回车辆信息；-- 获取车型
     *
     * @param params   车型根据vin码
     * @param callback 返回信息
     */
    void fetchCarInfo(String params, JsCallback callback);

    /**
     * 扫码获取车牌号，并且根据传入的车牌号种类尝试返回车辆信息；--获取 carPlate
     *
     * @param params   车型根据vin码
     * @param callback 返回信息
     */
    void getCarWithVINCodeScan(String params, JsCallback callback);

    void getCarWithVINCodeAndCarInfo(String params, JsCallback callback);

    /**
     * 打开客服聊天页面
     */
    void openCustomerService(String params, JsCallback callback);


    /**
     * Same name as WebAppBridge.getShopInfo but a different signature (String and JsCallback
     * instead of JSONObject and ProgressCallback), so the two do not override each other.
     */
    void getShopInfo(String params, JsCallback callback);

    /**
     * 自助验车是否获取fileReadPermission权限
     */
    void fileReader(String params, JsCallback callback);

    void scanImageByCamera(String params, JsCallback callback);

    /**
     * 展示标准tab
     */
    void showTab(String params, JsCallback callback);

    /**
     * 语音识别接口
     */
    void speechRecognition(String params, JsCallback callback);

    /**
     * 录屏功能屏幕控件显示
     */

    void fetchScreenRecordState(String params, JsCallback callback);

    /**
     * 车型区分
     */
    void fetchCarType(String params, JsCallback callback);

    /**
     * Declared without JavaDoc, like the three getLanHu methods after it; the format of their
     * params is not set by this interface.
     */
    void hideGlobalWatermark(String params, JsCallback callback);

    void getLanHuTokenInfo(String params, JsCallback callback);

    void getLanHuUserInfo(String params, JsCallback callback);

    void getLanHuShopInfo(String params, JsCallback callback);

    /**
     * The interface has no default bodies, so any method added here must be provided by every
     * implementing class.
     */
    void videoPlay(String params, JsCallback callback);
}
