/*
 * Covers three small utilities: the service manager's registry, the MD5 helper and
 * PreferenceStore's list storage. The registry test registers one class and one instance, and
 * calls init before any get. A class registration yields a fresh instance on each get, while an
 * instance registration returns that same object every time. The list test round-trips a plain
 * public-field class through the store, using Robolectric's application as the context.
 */
package com.dortemex.android.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dortemex.android.lib.util.md5.Md5Utils;
import com.dortemex.android.lib.util.service.THServiceManager;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class THServiceManagerTest {

    public interface Greeter {
        String greet();
    }

    public static class GreeterImpl implements Greeter {
        @Override
        public String greet() {
            return "hi";
        }
    }

    @Test
    public void registeredImplementationAndInstanceAreFoundAfterInit() {
        // This is a class registration, so each get builds a new GreeterImpl, as the assertNotSame
        // below checks.
        THServiceManager.add(Greeter.class, GreeterImpl.class);
        Runnable task = () -> { };
        // This is an instance registration, so get must hand back this exact lambda.
        THServiceManager.add(Runnable.class, task);
        THServiceManager.init();

        Greeter first = THServiceManager.get(Greeter.class);
        assertTrue(first instanceof GreeterImpl);
        assertNotSame("not a singleton: a new instance per lookup", first, THServiceManager.get(Greeter.class));
        assertSame(task, THServiceManager.get(Runnable.class));
        // the same registration under the interface's name
        assertNotNull(THServiceManager.get(Greeter.class.getName()));
    }

    @Test
    public void md5OfAStringIsItsHexDigest() {
        // The expected value is the standard MD5 test vector for "abc", written as lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.Md5forString("abc"));
    }

    public static class Shop {
        public String name;
    }

    @Test
    public void storedListReadsBackAsItsElementClass() {
        Shop shop = new Shop();
        shop.name = "静安店";
        PreferenceStore store = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        // getDataList is given the element class so it can rebuild Shop objects. The first one
        // read back must carry the same name field.
        store.setDataList("shops", Collections.singletonList(shop));

        List<Shop> shops = store.getDataList("shops", Shop.class);
        assertEquals("静安店", shops.get(0).name);
    }
}
