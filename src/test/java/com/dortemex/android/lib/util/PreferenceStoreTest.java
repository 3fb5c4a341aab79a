package com.dortemex.android.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void valuesRoundTripThroughDefaultAndNamedFiles() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore.setString(context, "token", "abc");
        PreferenceStore.setLong(context, "expires", 42L);
        PreferenceStore.setBoolean(context, "env", true, "OTHER");

        assertEquals("abc", PreferenceStore.getString(context, "token", ""));
        assertEquals(42L, PreferenceStore.getLong(context, "expires", 0L));
        assertTrue(PreferenceStore.getBoolean(context, "env", false, "OTHER"));
        assertFalse("files are apart", PreferenceStore.getBoolean(context, "env", false));

        PreferenceStore store = PreferenceStore.getInstance(context);
        assertEquals("the instance reads the default file", "abc", store.getString("token", ""));
        store.setDataList("list", Arrays.asList("a", "b"));
        List<String> list = store.getDataList("list");
        assertEquals(Arrays.asList("a", "b"), list);

        PreferenceStore.remove(context, "token");
        assertEquals("", PreferenceStore.getString(context, "token", ""));
    }
}
