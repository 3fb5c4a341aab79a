/*
 * Adds a second set of JavaScript message names on top of the base bridge's table. A page message
 * arrives through the web view, and the lambda registered under its name calls a private method
 * here. That method passes the raw data string and the reply callback, unchanged, to the
 * JsApiHandler held in the inherited callback field. This class does no parsing and sends no
 * reply; the JsApiHandler implementation does the work and answers through the JsCallback.
 * Construct the bridge first, then call initJS so the base names and these names are both
 * registered.
 */
package com.dortemex.android.platform.web;

import com.dortemex.android.lib.web.jsbridge.BridgeWebView;
import com.dortemex.android.lib.web.jsbridge.JsCallback;

/**
 * A concrete subclass, so a page host can create it directly instead of the abstract base.
 */
public class PlatformJsBridge extends BaseJsBridge {

    /**
     * Kept here because the base class's web view field is private. This copy is assigned whatever
     * the constructor receives, even when the base left its own copy unset.
     */
    private BridgeWebView webView;

    public PlatformJsBridge(BridgeWebView webView) {
        // super must run first because it sets callback, and its own view reference, only when the
        // given view also implements JsApiHandler. Every forwarding method below, and the base
        // registrations, depend on passing such a view.
        super(webView);
        // Used only by the registrations below, which add handlers to the same view the base
        // registered on.
        this.webView = webView;
    }

    /**
     * 放JS的相关注册方法
     */
    @Override
    public void initJS() {
        // The base registrations run before these, so a page gets the full shared set plus the
        // names below. None of the names added here repeat a base name.
        super.initJS();
        // Each lambda only relays its two arguments. The name string is the contract with page
        // scripts, so renaming it breaks calls from the page, while renaming the private method
        // does not.
        webView.registerHandler("hideGlobalWatermark", (data, function) -> {
            hideGlobalWatermark(data, function);
        });
        webView.registerHandler("preventDefaultBack", (data, function) -> {
            preventDefaultBack(data, function);
        });
        webView.registerHandler("resumeDefaultBack", (data, function) -> {
            resumeDefaultBack(data, function);
        });
        // The two factoryOrder names are separate entries, each forwarded to the handler method of
        // the same name.
        webView.registerHandler("factoryOrderSearchProduct", (data, function) -> {
            factoryOrderSearchProduct(data, function);
        });
        webView.registerHandler("factoryOrderImportFromOrder", (data, function) -> {
            factoryOrderImportFromOrder(data, function);
        });
        webView.registerHandler("mapNavigation", (data, function) -> {
            mapNavigation(data, function);
        });
        webView.registerHandler("landscapeVideo", (data, function) -> {
            landscapeVideo(data, function);
        });
        webView.registerHandler("exitLandscape", (data, function) -> {
            exitLandscape(data, function);
        });
        webView.registerHandler("shopDeviceShot", (data, function) -> {
            shopDeviceShot(data, function);
        });
        webView.registerHandler("getToken", (data, function) -> {
            getToken(data, function);
        });
        webView.registerHandler("getQplToken", (data, function) -> {
            getQplToken(data, function);
        });
        // getQplToken and getQplTokenV2 are distinct names sent to distinct handler methods, so a
        // page can call either one. Any difference in behaviour comes from the handler.
        webView.registerHandler("getQplTokenV2", (data, function) -> {
            getQplTokenV2(data, function);
        });
        webView.registerHandler("isNeedTip", (data, function) -> {
            isNeedTip(data, function);
        });
        webView.registerHandler("changeTipStatus", (data, function) -> {
            changeTipStatus(data, function);
        });
        webView.registerHandler("takeWatermarkPhoto", (data, function) -> {
            takeWatermarkPhoto(data, function);
        });
        webView.registerHandler("saveWatermarkPhoto", (data, function) -> {
            saveWatermarkPhoto(data, function);
        });
        webView.registerHandler("setTitleStyle", (data, function) -> {
            setTitleStyle(data, function);
        });
        webView.registerHandler("showTitleBar", (data, function) -> {
            showTitleBar(data, function);
        });
        // showTitleBarV2 is registered beside showTitleBar rather than replacing it, so pages that
        // send either name still reach a handler.
        webView.registerHandler("showTitleBarV2", (data, function) -> {
            showTitleBarV2(data, function);
        });
        webView.registerHandler("getShopInfo", (data, function) -> {
            getShopInfo(data, function);
        });
        webView.registerHandler("fetchCarType", (data, function) -> {
            fetchCarType(data, function);
        });
        webView.registerHandler("openKnowledgePage", (data, function) -> {
            openKnowledgePage(data, function);
        });
        webView.registerHandler("getCarWithVINCodeScan", (data, function) -> {
            getCarWithVINCodeScan(data, function);
        });
        webView.registerHandler("getCarWithVINCodeAndCarInfo", (data, function) -> {
            getCarWithVINCodeAndCarInfo(data, function);
        });
        webView.registerHandler("goPay", (data, function) -> {
            goPay(data, function);
        });
        webView.registerHandler("showTab", (data, function) -> {
            showTab(data, function);
        });
        webView.registerHandler("fetchCarInfo", (data, function) -> {
            fetchCarInfo(data, function);
        });
        webView.registerHandler("getLanHuUserInfo", (data, function) -> {
            getLanHuUserInfo(data, function);
        });
        webView.registerHandler("getLanHuShopInfo", (data, function) -> {
            getLanHuShopInfo(data, function);
        });
        webView.registerHandler("openCustomerService", (data, function) -> {
            openCustomerService(data, function);
        });
        webView.registerHandler("getQplServiceCount", (data, function) -> {
            getQplServiceCount(data, function);
        });
        webView.registerHandler("getLanHuTokenInfo", (data, function) -> {
            getLanHuTokenInfo(data, function);
        });
        // The registered name keeps this exact spelling, scanRecongizer, and page scripts must
        // send that string.
        webView.registerHandler("scanRecongizer", (data, function) -> {
            scanRecongizer(data, function);
        });
        webView.registerHandler("photoReconizeCarPlate", (data, function) -> {
            photoReconizeCarPlate(data, function);
        });
        webView.registerHandler("goCashier", (data, function) -> {
            goCashier(data, function);
        });
        webView.registerHandler("goCashOut", (data, function) -> {
            goCashOut(data, function);
        });
        webView.registerHandler("goAliPayAuth", (data, function) -> {
            goAliPayAuth(data, function);
        });
    }

    /**
     * The data string is forwarded untouched, so a null or malformed payload reaches the handler
     * as it arrived. Any checking must happen there.
     */
    private void hideGlobalWatermark(String data, JsCallback function) {
        callback.hideGlobalWatermark(data, function);
    }

    /**
     * preventDefaultBack and resumeDefaultBack are two separate calls with matching handler
     * methods. Any state that links them lives in the handler, not in this class.
     */
    private void preventDefaultBack(String data, JsCallback function) {
        callback.preventDefaultBack(data, function);
    }

    private void resumeDefaultBack(String data, JsCallback function) {
        callback.resumeDefaultBack(data, function);
    }

    private void factoryOrderSearchProduct(String data, JsCallback function) {
        callback.factoryOrderSearchProduct(data, function);
    }

    private void factoryOrderImportFromOrder(String data, JsCallback function) {
        callback.factoryOrderImportFromOrder(data, function);
    }

    private void mapNavigation(String data, JsCallback function) {
        callback.mapNavigation(data, function);
    }

    private void landscapeVideo(String data, JsCallback function) {
        callback.landscapeVideo(data, function);
    }

    private void exitLandscape(String data, JsCallback function) {
        callback.exitLandscape(data, function);
    }

    private void shopDeviceShot(String data, JsCallback function) {
        callback.shopDeviceShot(data, function);
    }

    /**
     * Token requests pass straight through like every other call. What the page receives depends
     * only on how the handler uses function.
     */
    private void getToken(String data, JsCallback function) {
        callback.getToken(data, function);
    }

    private void getQplToken(String data, JsCallback function) {
        callback.getQplToken(data, function);
    }

    private void getQplTokenV2(String data, JsCallback function) {
        callback.getQplTokenV2(data, function);
    }

    private void isNeedTip(String data, JsCallback function) {
        callback.isNeedTip(data, function);
    }

    private void changeTipStatus(String data, JsCallback function) {
        callback.changeTipStatus(data, function);
    }

    private void takeWatermarkPhoto(String data, JsCallback function) {
        callback.takeWatermarkPhoto(data, function);
    }

    private void saveWatermarkPhoto(String data, JsCallback function) {
        callback.saveWatermarkPhoto(data, function);
    }

    private void setTitleStyle(String data, JsCallback function) {
        callback.setTitleStyle(data, function);
    }

    private void showTitleBar(String data, JsCallback function) {
        callback.showTitleBar(data, function);
    }

    private void showTitleBarV2(String data, JsCallback function) {
        callback.showTitleBarV2(data, function);
    }

    private void getShopInfo(String data, JsCallback function) {
        callback.getShopInfo(data, function);
    }

    private void fetchCarType(String data, JsCallback function) {
        callback.fetchCarType(data, function);
    }

    private void openKnowledgePage(String data, JsCallback function) {
        callback.openKnowledgePage(data, function);
    }

    private void getCarWithVINCodeScan(String data, JsCallback function) {
        callback.getCarWithVINCodeScan(data, function);
    }

    private void getCarWithVINCodeAndCarInfo(String data, JsCallback function) {
        callback.getCarWithVINCodeAndCarInfo(data, function);
    }

    /**
     * Payment calls such as goPay, goCashier, goCashOut and goAliPayAuth are plain relays too. Any
     * checks or flow they need happen in the handler.
     */
    private void goPay(String data, JsCallback function) {
        callback.goPay(data, function);
    }

    private void showTab(String data, JsCallback function) {
        callback.showTab(data, function);
    }

    private void fetchCarInfo(String data, JsCallback function) {
        callback.fetchCarInfo(data, function);
    }

    private void getLanHuUserInfo(String data, JsCallback function) {
        callback.getLanHuUserInfo(data, function);
    }

    private void getLanHuShopInfo(String data, JsCallback function) {
        callback.getLanHuShopInfo(data, function);
    }

    private void openCustomerService(String data, JsCallback function) {
        callback.openCustomerService(data, function);
    }

    private void getQplServiceCount(String data, JsCallback function) {
        callback.getQplServiceCount(data, function);
    }

    private void getLanHuTokenInfo(String data, JsCallback function) {
        callback.getLanHuTokenInfo(data, function);
    }

    /**
     * Unlike most relays in this class, this one goes to a handler method with an on prefix,
     * onScanRecongizer. Search for that name when tracing the call.
     */
    private void scanRecongizer(String data, JsCallback function) {
        callback.onScanRecongizer(data, function);
    }

    /**
     * This uses the same on-prefixed mapping: the page name photoReconizeCarPlate reaches
     * onPhotoReconizeCarPlate.
     */
    private void photoReconizeCarPlate(String data, JsCallback function) {
        callback.onPhotoReconizeCarPlate(data, function);
    }

    private void goCashier(String data, JsCallback function) {
        callback.goCashier(data, function);
    }

    private void goCashOut(String data, JsCallback function) {
        callback.goCashOut(data, function);
    }

    /**
     * This is the last relay. Adding a new call takes three matching pieces: a registerHandler
     * entry in initJS, a private method here, and a method on JsApiHandler.
     */
    private void goAliPayAuth(String data, JsCallback function) {
        callback.goAliPayAuth(data, function);
    }
}
