/*
 * Checks that DeviceIdHolder, built through its non-public constructor, yields a combined id made
 * of the given prefix followed by a UUID, and that calling initialize again with the same context
 * and prefix keeps that id.
 */
package cn.zenbedex.android.core.tuhu.device2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdHolderTest {

    @Test
    public void deviceIdIsCreatedAndKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The no-argument constructor is not accessible from here, so reflection is used to get a
        // fresh instance.
        Constructor<DeviceIdHolder> constructor = DeviceIdHolder.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        DeviceIdHolder holder = constructor.newInstance();

        holder.initialize(context, "app");
        String created = holder.getCombinedId();
        assertTrue(created.startsWith("app"));
        // UUID.fromString throws if the text after the three-character prefix is not a UUID, so
        // this line acts as an assertion.
        UUID.fromString(created.substring(3));

        holder.initialize(context, "app");
        assertEquals(created, holder.getCombinedId());
    }
}
