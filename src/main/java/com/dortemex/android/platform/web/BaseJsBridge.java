package com.dortemex.android.platform.web;

import com.dortemex.android.lib.web.jsbridge.BridgeWebView;
import com.dortemex.android.lib.web.jsbridge.JsCallback;
import com.dortemex.android.platform.web.bridge.JsApiHandler;

/**
 * Registers the H5 handlers shared by every bridge and routes each one to the JsApiHandler that
 * the web view itself implements. The class declares no abstract method. Subclasses override
 * initJS and must call super.initJS() to keep these handlers.
 */
public  abstract class BaseJsBridge {


    /**
     * Set only when the constructor's instanceof check passes. initJS calls registerHandler on it
     * directly.
     */
    private BridgeWebView webView;

    /**
     * 回调接口
     */
    public JsApiHandler callback;

    /**
     * The same view both receives the registrations and handles the calls. If it does not
     * implement JsApiHandler, webView and callback both stay null, and initJS throws a
     * NullPointerException on its first registerHandler call.
     */
    public BaseJsBridge(BridgeWebView webView) {
        // The check guards the cast below, so a plain BridgeWebView never causes a
        // ClassCastException here.
        if (webView instanceof JsApiHandler) {
            callback = (JsApiHandler) webView;
            this.webView = webView;
        }
    }

    /**
     * 放JS的相关注册方法
     */
    public void initJS() {
        // Each string is the name pages call by, and all names in this method are distinct, so the
        // order of registration does not decide which handler a name maps to. Renaming a string
        // breaks pages that still send the old one.
        webView.registerHandler("getAvatar", (data, function) -> {
            getAvatar(data, function);
        });

        webView.registerHandler("takeFlawPhoto", (data, function) -> {
            takeFlawPhoto(data, function);
        });

        webView.registerHandler("getDeviceInfo", (data, function) -> {
            getDeviceInfo(data, function);
        });

        webView.registerHandler("getTechnicianInfoInPhoto", (data, function) -> {
            getTechnicianInfoInPhoto(data, function);
        });

        webView.registerHandler("getTechnicianInfo", (data, function) -> {
            getTechnicianInfo(data, function);
        });

        // viewPics and viewPicture further down are two separate names routed to two separate
        // methods, onViewPics and onViewPicture.
        webView.registerHandler("viewPics", (data, function) -> {
            viewPics(data, function);
        });

        webView.registerHandler("goNative", (data, function) -> {
            goNative(data, function);
        });

        webView.registerHandler("getBurialPointInfo", (data, function) -> {
            getBurialPointInfo(data, function);
        });

        webView.registerHandler("newPage", (data, function) -> {
            newPage(data, function);
        });

        webView.registerHandler("getShopId", (data, function) -> {
            getShopId(data, function);
        });

        webView.registerHandler("getAppVersion", (data, function) -> {
            getAppVersion(data, function);
        });

        webView.registerHandler("closePage", (data, function) -> {
            closePage(data, function);
        });
        // screenShot, printScreen and takeSnapshot are three separate entries, routed to
        // screenShot, printScreen and onTakeSnapshot. Merging them needs changes on both the page
        // and the handler side.
        webView.registerHandler("screenShot", (data, function) -> {
            screenShot(data, function);
        });
        //拨打电话
        webView.registerHandler("callPhone", (data, function) -> {
            callPhone(data, function);
        });
        //分享
        webView.registerHandler("appShare", (data, function) -> {
            appShare(data, function);
        });
        //截屏
        webView.registerHandler("printScreen", (data, function) -> {
            printScreen(data, function);
        });

        webView.registerHandler("savePhotoByUrl", (data, function) -> {
            savePhotoByUrl(data, function);
        });

        //H5调用原生查看图片
        webView.registerHandler("viewPicture", (data, function) -> {
            viewPicture(data, function);
        });

        //H5调用拍照或打开相册
        webView.registerHandler("mediaData", (data, function) -> {
            // mediaData and mediaDataV2 are both registered, and each reaches its own method.
            mediaData(data, function);
        });

        //H5调用拍照或打开相册
        webView.registerHandler("mediaDataV2", (data, function) -> {
            mediaDataV2(data, function);
        });


        //设置返回监听
        webView.registerHandler("setBackListener", (data, function) -> {
            setBackListener(data, function);
        });

        webView.registerHandler("scanImageByCamera", (data, function) -> {
            scanImageByCamera(data, function);
        });
        webView.registerHandler("takeSnapshot", (data, function) -> {
            takeSnapshot(data, function);
        });
        webView.registerHandler("takeCapture", (data, function) -> {
            takeCapture(data, function);
        });
        webView.registerHandler("superShare", (data, function) -> {
            superShare(data, function);
        });
        webView.registerHandler("superShareV2", (data, function) -> {
            superShareV2(data, function);
        });
        //打开附件
        webView.registerHandler("openAttachment", (data, function) -> {
            openAttachment(data, function);
        });
        //注册截屏接口
        webView.registerHandler("registerScreenshot", (data, function) -> {
            // The register and remove pairs for screenshots and screen recording only forward
            // here. Any listener state lives in the JsApiHandler.
            registerScreenshot(data, function);
        });
        //移除截屏接口
        webView.registerHandler("removeRegisterScreenshot", (data, function) -> {
            removeRegisterScreenshot(data, function);
        });
        //注册录屏接口
        webView.registerHandler("registerScreenRecord", (data, function) -> {
            registerScreenRecord(data, function);
        });
        //移除录屏接口
        webView.registerHandler("removeRegisterScreenRecord", (data, function) -> {
            removeRegisterScreenRecord(data, function);
        });
        //查询录屏状态
        webView.registerHandler("fetchScreenRecordState", (data, function) -> {
            fetchScreenRecordState(data, function);
        });
        //开始下载
        webView.registerHandler("startDownload", (data, function) -> {
            startDownload(data, function);
        });
        //取消下载
        webView.registerHandler("cancelDownload", (data, function) -> {
            cancelDownload(data, function);
        });
        webView.registerHandler("navigateTo", (data, function) -> {
            navigateTo(data, function);
        });
        //语音识别
        webView.registerHandler("speechRecognition", (data, function) -> {
            speechRecognition(data, function);
        });
        //文件读取
        webView.registerHandler("fileReader", (data, function) -> {
            fileReader(data, function);
        });
        //视频播放
        webView.registerHandler("videoPlay", (data, function) -> {
            videoPlay(data, function);
        });
        //分享工具
        webView.registerHandler("shareKit", (data, function) -> {
            shareKit(data, function);
        });

        webView.registerHandler("addCalendarRemind", (data, function) -> {
            addCalendarRemind(data, function);
        });

        webView.registerHandler("getLocation", (data, function) -> {
            getLocation(data, function);
        });
    }

    /**
     * 获取头像
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void getAvatar(String data, JsCallback function) {
        // The JsApiHandler method names are not uniform: some forwarders call onX, others call X.
        // When adding a handler, match the exact method name rather than the prefix pattern.
        callback.onGetAvatar(data, function);
    }

    /**
     * 拍摄瑕疵照片
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void takeFlawPhoto(String data, JsCallback function) {
        callback.onTakeFlawPhoto(data, function);
    }

    /**
     * 获取设备信息
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void getDeviceInfo(String data, JsCallback function) {
        callback.onGetDeviceInfo(data, function);
    }

    /**
     * 获取照片中使用的技师信息
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void getTechnicianInfoInPhoto(String data, JsCallback function) {
        callback.onGetTechnicianInfoInPhoto(data, function);
    }

    /**
     * 获取技师信息
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void getTechnicianInfo(String data, JsCallback function) {
        callback.onGetTechnicianInfo(data, function);
    }

    /**
     * 查看图片
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void viewPics(String data, JsCallback function) {
        callback.onViewPics(data, function);
    }

    /**
     * 跳转原生
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void goNative(String data, JsCallback function) {
        callback.onGoNative(data, function);
    }

    /**
     * 埋点
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void getBurialPointInfo(String data, JsCallback function) {
        callback.onGetBurialPointInfo(data, function);
    }

    /**
     * 新页面
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void newPage(String data, JsCallback function) {
        callback.onNewPage(data, function);
    }

    /**
     * 获取门店ID
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void getShopId(String data, JsCallback function) {
        callback.onGetShopId(data, function);
    }

    /**
     * 获取APP版本号
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void getAppVersion(String data, JsCallback function) {
        callback.onGetAppVersion(data, function);
    }

    /**
     * 关闭页面
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void closePage(String data, JsCallback function) {
        callback.onClosePage(data, function);
    }

    /**
     * 截屏
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void screenShot(String data, JsCallback function) {
        // This forwards to screenShot, without the on prefix that the neighbouring forwarders use.
        callback.screenShot(data, function);
    }

    /**
     * 拨打电话
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void callPhone(String data, JsCallback function) {
        callback.onCallPhone(data, function);
    }

    /**
     * 分享
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void appShare(String data, JsCallback function) {
        callback.appShare(data, function);
    }

    /**
     * 截屏
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void printScreen(String data, JsCallback function) {
        callback.printScreen(data, function);
    }


    /**
     * 根据url保存图片
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void savePhotoByUrl(String data, JsCallback function) {
        callback.savePhotoByUrl(data, function);
    }

    /**
     * H5调用原生查看图片
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void viewPicture(String data, JsCallback function) {
        callback.onViewPicture(data, function);
    }

    /**
     * H5调用原生拍照或打开相册
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void mediaData(String data, JsCallback function) {
        callback.onMediaData(data, function);
    }

    /**
     * H5调用原生拍照或打开相册 V2
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void mediaDataV2(String data, JsCallback function) {
        callback.onMediaDataV2(data, function);
    }
    /**
     * 设置返回监听
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void setBackListener(String data, JsCallback function) {
        callback.setBackListener(data, function);
    }

    /**
     * 相机扫描图片
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void scanImageByCamera(String data, JsCallback function) {
        callback.scanImageByCamera(data, function);
    }

    /**
     * 截取快照
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void takeSnapshot(String data, JsCallback function) {
        callback.onTakeSnapshot(data, function);
    }

    /**
     * H5调用原生拍照
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void takeCapture(String data, JsCallback function) {
        // This is the only forwarder with an extra argument. It always passes true, and the page
        // cannot change that value through data.
        callback.onTakeCapture(data, function, true);
    }

    /**
     * h5分享
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void superShare(String data, JsCallback function) {
        callback.superShare(data, function);
    }


    /**
     * This goes to superShareV2, not to superShare. Both names stay registered side by side.
     */
    private void superShareV2(String data, JsCallback function) {
        callback.superShareV2(data, function);
    }

    /**
     * 打开附件
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void openAttachment(String data, JsCallback function) {
        callback.openAttachment(data, function);
    }

    /**
     * 注册截屏接口
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void registerScreenshot(String data, JsCallback function) {
        callback.registerScreenshot(data, function);
    }

    /**
     * 移除截屏接口
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void removeRegisterScreenshot(String data, JsCallback function) {
        callback.removeRegisterScreenshot(data, function);
    }

    /**
     * 注册录屏接口
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void registerScreenRecord(String data, JsCallback function) {
        callback.registerScreenRecord(data, function);
    }

    /**
     * 移除录屏接口
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void removeRegisterScreenRecord(String data, JsCallback function) {
        callback.removeRegisterScreenRecord(data, function);
    }

    /**
     * 查询录屏状态
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void fetchScreenRecordState(String data, JsCallback function) {
        callback.fetchScreenRecordState(data, function);
    }

    /**
     * 开始下载文件
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void startDownload(String data, JsCallback function) {
        callback.startDownload(data, function);
    }

    /**
     * 取消下载
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void cancelDownload(String data, JsCallback function) {
        callback.cancelDownload(data, function);
    }

    /**
     * This forwards to navigateTo unprefixed, unlike newPage and goNative, which go to onNewPage
     * and onGoNative.
     */
    private void navigateTo(String data, JsCallback function) {
        callback.navigateTo(data, function);
    }

    /**
     * h5语音识别
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void speechRecognition(String data, JsCallback function) {
        callback.speechRecognition(data, function);
    }

    /**
     * h5文件读取
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void fileReader(String data, JsCallback function) {
        callback.fileReader(data, function);
    }

    /**
     * h5视频播放
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void videoPlay(String data, JsCallback function) {
        callback.videoPlay(data, function);
    }
    /**
     * h5调用分享工具
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void shareKit(String data, JsCallback function) {
        callback.shareKit(data, function);
    }


    /**
     * 添加日历提醒
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void addCalendarRemind(String data, JsCallback function) {
        callback.addCalendarRemind(data, function);
    }

    /**
     * 定位
     *
     * @param data     js返回的参数
     * @param function 处理完自己的逻辑操作后，通过callback中的方法返回过去
     */
    private void getLocation(String data, JsCallback function) {
        callback.getLocation(data, function);
    }
}
