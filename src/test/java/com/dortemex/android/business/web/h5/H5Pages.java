package com.dortemex.android.business.web.h5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.web.jsbridge.BridgeWebView;
import com.dortemex.android.lib.web.jsbridge.JsHandler;
import com.dortemex.android.platform.dispatch.listener.IDispatchTwoResultCallback;
import com.dortemex.android.platform.network.TestNetwork;
import com.dortemex.android.platform.upload.UploadStarterTest;
import com.dortemex.android.platform.upload.service.IUploadService;
import com.dortemex.android.platform.upload.ui.UploadStarter;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.dortemex.easygo.impl.HostServices;
import gateway.ShopGateway;

/**
 * What the host app hands the legacy pages in a test: the stand-in gateway (hosts through easygo.host), the user signed
 * in through the app (its token), the shop user's facts (an IBusinessWebService recording what the pages ask of it)
 * and the upload service; and a page's side
 * of the bridge: calling a registered handler with its JSON and reading the answer.
 */
public final class H5Pages {

    /** Calls the pages made on the host service: method name and arguments. */
    static final List<Object[]> hostCalls = new ArrayList<>();

    private H5Pages() {
    }

    @SuppressWarnings("unchecked")
    static ShopGateway start(Application app) throws Exception {
        ShopGateway gateway = TestNetwork.start(app);
        System.setProperty("easygo.host", gateway.baseUrl());
        hostCalls.clear();
        THServiceManager.add(IBusinessWebService.class, (IBusinessWebService) Proxy.newProxyInstance(
                H5Pages.class.getClassLoader(), new Class<?>[]{IBusinessWebService.class}, (proxy, method, args) -> {
                    hostCalls.add(new Object[]{method.getName(), args});
                    switch (method.getName()) {
                        case "getShopId": return "S3001";
                        case "getShopName": return "华东汽配一店";
                        case "getUserName": return "张伟";
                        case "getMobile": return "13800138001";
                        case "getLoginName": return "zhangwei";
                        case "getTechId": return 7001;
                        case "getAccountId": return 10001;
                        case "getEmployeeId": return 301;
                        case "getIsLogin": return true;
                        case "getShopPromotionCount":
                            ((IDispatchTwoResultCallback<Boolean, String>) args[6]).callback(true, "1");
                            return null;
                        default:
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? false : type == int.class ? 0 : null;
                    }
                }));
        THServiceManager.add(IUploadService.class, UploadStarterTest.HostUpload.class);
        THServiceManager.init();
        UploadStarter.init(app, "1", "Android");
        HostServices.signIn(gateway, "zhangwei", "Shop@2024");
        return gateway;
    }

    static void stop(ShopGateway gateway) {
        gateway.stop();
        System.clearProperty("easygo.host");
    }

    static Object[] hostCall(String name) {
        for (Object[] call : hostCalls) {
            if (call[0].equals(name)) {
                return call;
            }
        }
        return null;
    }

    /** The page calls a handler the web view registered; its answers, in order. */
    public static List<String> call(LanHuBridgeWebView view, String handler, String json) throws Exception {
        Field field = BridgeWebView.class.getDeclaredField("handlers");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        JsHandler registered = ((Map<String, JsHandler>) field.get(view)).get(handler);
        List<String> answers = new ArrayList<>();
        registered.handler(json, answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    /** The page finished loading: the bridge sends what it queued before. */
    static void pageLoaded(LanHuBridgeWebView view) {
        android.webkit.WebView inner = (android.webkit.WebView) view.getView();
        shadowOf(inner).getWebViewClient().onPageFinished(inner, view.getUrl());
    }

    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        TestNetwork.idleUntil(done);
    }
}
