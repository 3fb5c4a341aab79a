/*
 * Sets up the platform network stack for tests. start launches a local gateway and stores its
 * address in the static baseUrl, which the IThNetworkService implementation returns. It then gives
 * ContextHolder the application, registers and inits the service, and runs NetworkBootstrap.init,
 * in that order, so the service is registered before the bootstrap runs. idleUntil lets callbacks
 * posted to the main looper run while a background request finishes.
 */
package com.dortemex.android.platform.network;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.dortemex.android.lib.util.app.ContextHolder;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.NetworkBootstrap;
import com.dortemex.android.platform.network.service.CancelListener;
import com.dortemex.android.platform.network.service.IThNetworkService;
import com.dortemex.android.platform.network.token.listener.TokenDataListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gateway.ShopGateway;
import okhttp3.Interceptor;

/** The host side a test hands the platform: the network service pointing at the stand-in gateway. */
public final class TestNetwork {
    /**
     * Static because the service is registered by class and the manager builds its own instance,
     * which reads this field; start sets it before registering.
     */
    public static String baseUrl;

    public static class Service implements IThNetworkService {
        @Override
        public List<Interceptor> customInterceptors() {
            return new ArrayList<>();
        }

        @Override
        public String getBaseUrl() {
            return baseUrl;
        }

        @Override
        public String getLogTag() {
            return "test";
        }

        /**
         * The three tracking hooks do nothing, so requests made in tests are reported nowhere.
         */
        @Override
        public void trackPlatformNetwork(String methodName, String url, String msg, String networkType) {
        }

        @Override
        public void trackPlatformNetworkOperate(String msg, String url, long a, long b, long c, long d, long e) {
        }

        @Override
        public void trackPlatformNetworkInterceptor(String msg, String url, boolean hasException, long a, long b, long c) {
        }

        @Override
        public boolean needDefaultTokenInterceptor() {
            // false leaves out the default token interceptor, and customInterceptors adds none of
            // its own.
            return false;
        }

        @Override
        public Dialog getLoadingDialog(Activity activity, boolean animate, CancelListener listener) {
            // Returns no dialog; the requests in HttpRequest2Test are built with loading(false).
            return null;
        }
    }

    private TestNetwork() {
    }

    /** Starts the gateway and runs the platform's network start against it, as the host's start does. */
    public static ShopGateway start(Application app) throws Exception {
        ShopGateway gateway = ShopGateway.start(0);
        baseUrl = gateway.baseUrl();
        ContextHolder.init(app);
        THServiceManager.add(IThNetworkService.class, Service.class);
        // init comes after add, the order the service lookups in THServiceManagerTest also use.
        THServiceManager.init();
        NetworkBootstrap.init(app, new TokenDataListener() {
            @Override
            public Context getContext() {
                return app;
            }

            @Override
            public void refreshTokenFailure(int code, String message) {
            }
        }, null, new NetworkConfig.NetworkConfigBuilder().setApiVersion("1").builder());
        return gateway;
    }

    /** Runs the main looper until the condition holds (results are delivered there), 10 s at most. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // If the condition never holds, the loop ends quietly after 10 s and the caller's asserts
        // report the failure.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeping between idles gives background request threads time to deliver.
            Thread.sleep(20);
        }
        // One last idle after the loop, so work posted just as the condition became true still
        // runs before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
