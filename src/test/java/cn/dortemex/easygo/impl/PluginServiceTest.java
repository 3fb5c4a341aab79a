/*
 * Checks the plugin offer the gateway returns. Each test signs in, registers the network service
 * by class name and then queries through IPlatformPlugin, comparing the offered plugins before and
 * after local installs. offered() turns the first asynchronous answer into "code build" strings,
 * and the gateway log shows the CPU the request named.
 */
package cn.dortemex.easygo.impl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.plugin.model.AppUpdatePluginInfo;
import com.dortemex.plugin.model.ServerPluginInfo;
import com.dortemex.plugin.service.IPlatformPlugin;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import gateway.ShopGateway;

/** The app's plugin service asks the shop gateway for the plugins of its CPU (assets/abi.txt: arm64-v8a) it lacks. */
@RunWith(RobolectricTestRunner.class)
public class PluginServiceTest {

    private ShopGateway gateway;

    @Before
    public void start() throws Exception {
        gateway = HostServices.startGateway();
        HostServices.signIn(gateway, "zhangwei", "Shop@2024");
        // the registration THServiceManager holds from its start (a platform test may have put its own in place)
        THServiceManager.add("com.dortemex.android.platform.network.service.IThNetworkService", "cn.dortemex.easygo.impl.IThNetworkServiceImpl", false);
        THServiceManager.init();
    }

    @After
    public void stop() {
        HostServices.stopGateway(gateway);
    }

    @Test
    public void theOfferFollowsThePhonesCpuAndItsInstalledBuilds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With nothing installed, both plugins are offered at their server builds, scan 3 and
        // report 5.
        assertEquals("[scan 3, report 5]", offered(activity));
        ShopGateway.Request sent = gateway.received().stream().filter(r -> r.path.endsWith("/app-update-plugin-list-with-all-package")).findFirst().get();
        assertEquals("arm64-v8a", JSON.parseObject(sent.bodyText()).getString("cpu"));

        // Installing scan at build 3, equal to the offered build, drops it from the offer; report
        // installed at build 4 is still below 5, so it stays offered.
        RePlugin.install(new PluginInfo("com.dortemex.plugin.scan", "scan", 3), null);
        RePlugin.install(new PluginInfo("com.dortemex.plugin.report", "report", 4), null);
        assertEquals("scan 3 is current", "[report 5]", offered(activity));
    }

    /** The plugins the service's query is offered, as "code build". */
    private static String offered(Activity activity) throws InterruptedException {
        List<AppUpdatePluginInfo> answers = new ArrayList<>();
        THServiceManager.get(IPlatformPlugin.class).queryPluginInfo(activity, answers::add);
        HostServices.await(() -> !answers.isEmpty(), "the plugin list");
        List<String> offered = new ArrayList<>();
        // Only the first answer's plugin list is read; List.toString joins the entries as "[a,
        // b]".
        for (ServerPluginInfo plugin : answers.get(0).getPluginList()) {
            offered.add(plugin.pluginCode + " " + plugin.pluginBuildCode);
        }
        return offered.toString();
    }
}
