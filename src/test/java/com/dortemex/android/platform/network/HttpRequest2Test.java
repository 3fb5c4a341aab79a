/*
 * Sends real HTTP requests through HttpRequest2 to a local gateway started for each test, then
 * checks what reaches the callback and what the gateway received. @Before starts the gateway
 * through TestNetwork and signs in, so each test's own call is request 1 in gateway.received().
 * The callbacks add to results, and TestNetwork.idleUntil runs the main looper until results is
 * non-empty or 10 s pass. Responses that cannot be parsed, or that do not fit the model, must fail
 * with code -3.
 */
package com.dortemex.android.platform.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;
import com.dortemex.plugin.model.AppUpdatePluginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.dortemex.easygo.impl.HostServices;
import gateway.ShopGateway;
import gateway.ShopGateway.Response;

@RunWith(RobolectricTestRunner.class)
public class HttpRequest2Test {
    /**
     * A fresh gateway for each test, created in start and stopped in stop.
     */
    private ShopGateway gateway;
    /**
     * Filled by the callbacks; each test reads it only after idleUntil returns.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void start() throws Exception {
        gateway = TestNetwork.start(RuntimeEnvironment.getApplication());
        HostServices.signIn(gateway, "zhangwei", "Shop@2024"); // request 0; the app's ILoginDispatch refuses signed-out calls
    }

    @After
    public void stop() {
        gateway.stop();
    }

    @Test
    public void aPostReachesTheGatewayAndSuccessGetsTheParsedDataModel() throws Exception {
        JSONObject postData = new JSONObject();
        postData.put("cpu", "x86_64");
        // The request advertises build 2 of one plugin, and the answer is expected to list build 3
        // of it alone.
        postData.put("appPluginInfoList", JSON.parseArray("[{\"pluginCode\":\"scan\",\"pluginBuildCode\":2}]"));
        postFor("/md-lanhu-app-service/app-plugin/app-update-plugin-list-with-all-package", postData);

        AppUpdatePluginInfo info = (AppUpdatePluginInfo) results.get(0);
        assertEquals("only the newer build for every cpu", 1, info.getPluginList().size());
        assertEquals("scan", info.getPluginList().get(0).pluginCode);
        assertEquals(3, info.getPluginList().get(0).pluginBuildCode);
        // Index 1 is this test's POST, after the sign-in at 0. Its body must be the JSON that was
        // posted, with cpu unchanged.
        JSONObject sent = JSON.parseObject(gateway.received().get(1).bodyText());
        assertEquals("x86_64", sent.getString("cpu"));
    }

    @Test
    public void anHttpErrorFailsWithItsStatusAndTheParameterMessage() throws Exception {
        // Nothing is routed for this path. The failure must carry HTTP 404 and the fixed parameter
        // message, whatever the body says.
        HttpRequest2.builder(null, "/no/such/api")
                .loading(false)
                .response(new RequestCallback<String>() {
                    @Override
                    public void success(String data) {
                        results.add(data);
                    }

                    @Override
                    public void failed(int code, String message, String requestId) {
                        results.add(code + " " + message);
                    }
                })
                .build()
                .postBody();
        // Waits on results rather than blocking, because the callback is delivered on the main
        // looper, which only runs while idled.
        TestNetwork.idleUntil(() -> !results.isEmpty());

        assertEquals("404 参数出错", results.get(0));
        assertTrue(gateway.received().get(1).path.endsWith("/no/such/api"));
    }

    /** Posts the body (none: an empty body) and waits for the plugin list or the failure code. */
    private void postFor(String path, Object body) throws Exception {
        HttpRequest2.builder(null, path)
                .loading(false)
                .response(new RequestCallback<AppUpdatePluginInfo>() {
                    @Override
                    public void success(AppUpdatePluginInfo info) {
                        results.add(info);
                    }

                    @Override
                    public void failed(int code, String message, String requestId) {
                        // Only the code is kept on failure, so tests can compare results with
                        // List.of(code).
                        results.add(code);
                    }
                })
                .build()
                .postBody(body);
        TestNetwork.idleUntil(() -> !results.isEmpty());
    }

    @Test
    public void anAnswerThatIsNotJsonFailsTheRequest() throws Exception {
        // A 200 answer with an HTML body must fail the request with -3 instead of reaching
        // success.
        gateway.route("POST", "/busy/page", r -> new Response(200, "text/html", "<html>busy</html>".getBytes(StandardCharsets.UTF_8)));
        postFor("/busy/page", null);

        assertEquals(List.of(-3), results);
    }

    @Test
    public void dataThatDoesNotFitTheExpectedModelFailsTheRequest() throws Exception {
        // Well-formed JSON whose data is a string where an AppUpdatePluginInfo is expected must
        // also fail with -3.
        gateway.route("POST", "/plugin/list", r -> Response.json(200, "{\"code\":10000,\"data\":\"busy\"}"));
        postFor("/plugin/list", null);

        assertEquals(List.of(-3), results);
    }
}
