/*
 * Checks what starting the EW SDK leaves behind: the JS bridge module and protocol registered,
 * bundled packages copied into the EW folder, and the status and config the SDK reports. The
 * second test starts the SDK three times on the same folders. It shows that the appVersionUpdate
 * flag passed to EwTestSupport.start decides whether bundled packages are copied over local files
 * again.
 */
package cn.DorteMex.ew;

import cn.DorteMex.bridge.jsbridge.JsBridgeConfig;
import cn.DorteMex.bridge.jsbridge.handler.NativeJsModule;
import cn.DorteMex.ew.core.EwSdk;

import gateway.ShopGateway;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EwSdkStartTest {
    private ShopGateway gateway;

    @Before
    public void setUp() throws Exception {
        gateway = ShopGateway.start(0);
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void startRegistersModulesAndCopiesBundledPackages() throws Exception {
        EwSdk sdk = EwTestSupport.start(gateway, "/none", true);
        EwTestSupport.await(sdk::isPrepareFinished);

        assertTrue(JsBridgeConfig.getInstance().getDefaultModules().contains(NativeJsModule.class));
        // Matches the protocol that EwTestSupport.start passes with setJsBridgeProtocol.
        assertEquals("THBridge", JsBridgeConfig.getInstance().getProtocol());
        assertTrue(new File(EwTestSupport.ewDir() + "public/bridge.js").isFile());
        // The copied workbench page is the bundled 1.0.0 one.
        assertTrue(EwTestSupport.read(EwTestSupport.ewDir() + "workbench/index.html").contains("workbench 1.0.0"));
        assertEquals(1, sdk.getEWCurrentStatus());
        // The local page URL points at public/index.html inside the EW folder that start
        // configures.
        assertEquals(EwTestSupport.ewDir() + "public/index.html", sdk.getEWConfig().getLocalPathUrl());
        assertTrue(sdk.getEWConfig().getConfigureMap().containsKey("workbench"));
    }

    @Test
    public void restartAfterUpgradeResyncsBundledPackages() throws Exception {
        String page = EwTestSupport.ewDir() + "workbench/index.html";
        EwTestSupport.await(EwTestSupport.start(gateway, "/none", true)::isPrepareFinished);
        // Changes the copied page so that a later resync can be seen replacing it.
        java.nio.file.Files.write(new File(page).toPath(), "edited".getBytes());

        // With appVersionUpdate false, the restart must leave the edited page as it is.
        EwTestSupport.await(EwTestSupport.start(gateway, "/none", false)::isPrepareFinished);
        assertEquals("edited", EwTestSupport.read(page));

        // With appVersionUpdate true, the bundled 1.0.0 page is copied over the edit again.
        EwSdk sdk = EwTestSupport.start(gateway, "/none", true);
        EwTestSupport.await(sdk::isPrepareFinished);
        assertTrue(EwTestSupport.read(page).contains("workbench 1.0.0"));
        assertEquals(1, sdk.getEWCurrentStatus());
    }
}
