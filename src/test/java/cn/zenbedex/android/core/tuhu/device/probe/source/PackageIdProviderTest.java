/*
 * Tests PackageIdProvider against Robolectric's service binding, with no real vendor service
 * present. One test hands the provider a local Binder that carries a RemoteIdService
 * implementation, so the id is read in-process. The other lets collect() bind to a service that
 * the shadow application answers with a plain Binder. It then idles the main looper so the
 * connection callback runs, and checks that the listener was called once and the connection
 * released.
 */
package cn.zenbedex.android.core.tuhu.device.probe.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vendor.ids.remote.service.aidl.RemoteIdService;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackageIdProviderTest {

    @Test
    public void supportedWhenTheServiceGivesAnId() {
        Binder binder = new Binder();
        // attachInterface makes an asInterface lookup with this descriptor return the
        // implementation itself rather than a proxy.
        binder.attachInterface(new RemoteIdService() {
            @Override
            public String getId() {
                return "vendor-id";
            }

            @Override
            public void release() {
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        }, RemoteIdService.DESCRIPTOR);
        PackageIdProvider provider = new PackageIdProvider(RuntimeEnvironment.getApplication(), probe -> { });

        provider.onServiceBound(null, binder);

        assertEquals("vendor-id", provider.getPrimaryId());
        assertTrue(provider.isSupported());
    }

    @Test
    public void collectUnbindsOnceTheListenerHasTheIds() {
        Application app = RuntimeEnvironment.getApplication();
        // Bind requests for this component are answered with a bare Binder that carries no
        // RemoteIdService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("vendor", "IdService"), new Binder());
        List<Object> finished = new ArrayList<>();
        PackageIdProvider provider = new PackageIdProvider(app, finished::add);

        provider.collect();
        // The bind callback is posted to the main looper, so nothing is delivered until it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, finished.size());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
