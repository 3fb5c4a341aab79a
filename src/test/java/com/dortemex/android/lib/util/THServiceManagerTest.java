package com.dortemex.android.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dortemex.android.lib.util.md5.Md5Utils;
import com.dortemex.android.lib.util.service.THServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        THServiceManager.add(Greeter.class, GreeterImpl.class);
        Runnable task = () -> { };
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
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.Md5forString("abc"));
    }
}
