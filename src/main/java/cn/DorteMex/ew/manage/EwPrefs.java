/*
 * Static key-value facade over a pluggable PrefsBackend that stores per-product version, URL,
 * minimum public version and modified-time entries. Keys are built as type + name + suffix, so the
 * same product name under ew_ and rn_ stays separate. Until backend is set, writes are dropped and
 * reads return an empty string or -1. Lists are saved as one string joined with seperatorStr and
 * split back apart on read.
 */
package cn.DorteMex.ew.manage;

import android.text.TextUtils;

import cn.DorteMex.bridge.preload.ew.EwConfigure;
import cn.DorteMex.bridge.preload.ew.EwProduct;

import java.util.ArrayList;
import java.util.Arrays;

public class EwPrefs {
    public interface PrefsBackend {
        String getString(String key);

        void putString(String key, String value);

        void remove(String key);

        void putLong(String key, long value);

        long getLong(String key);
    }

    /**
     * Mutable static shared by all callers; whatever is assigned here decides where every product
     * record is stored.
     */
    public static PrefsBackend backend = null;

    /**
     * Writes three entries for the product, e.g. type ew_ and name home give keys ew_home_version,
     * ew_home_url and ew_home_minpubversion.
     */
    public static void refreshProductVersionUrl(EwProduct product, String type) {
        EwPrefs.putString(getSpKeyVersion(type, product.getName()), product.getVersion());
        EwPrefs.putString(getSpKeyUrl(type, product.getName()), product.getUrl());
        EwPrefs.putString(getSpKeyMinPubVersion(type, product.getName()), product.getMinPublicVersion());
    }

    public static void putString(String key, String value) {
        if (backend != null) {
            backend.putString(key, value);

        }
    }

    public static String getString(String key) {
        if (backend != null) {
            return backend.getString(key);

        } else {
            return "";
        }
    }

    public static void putLong(String key, long value) {
        if (backend != null) {
            backend.putLong(key, value);

        }
    }

    public static long getLong(String key) {
        if (backend != null) {
            return backend.getLong(key);

        } else {
            return -1;
        }
    }

    public static void remove(String key) {
        if (backend != null) {
            backend.remove(key);

        }
    }

    /**
     * Blanks the version of the public product first and then of each listed product; URL and
     * modified-time entries are left as they are.
     */
    static void clearConfigVersions(EwConfigure configure, String type) {
        clearProductVersion(configure.getPubProduct(), type);
        for (EwProduct product : configure.getProducts()) {
            clearProductVersion(product, type);
        }
    }

    public static void clearLocalConfig() {
        putString("ewcash", "");
    }

    static void clearProductVersion(EwProduct product, String type) {
        // Stores an empty string instead of removing the key, so later reads see an empty string
        // rather than whatever the backend returns for a missing key.
        putString(EwPrefs.getSpKeyVersion(type, product.getName()), "");
    }


    public static String getSpKeyVersion(String type, String name) {
        return type + name + "_version";
    }

    static String getSpKeyUrl(String type, String name) {
        return type + name + "_url";
    }

    static String getSpKeyMinPubVersion(String type, String name) {
        return type + name + "_minpubversion";
    }

    static String getSpKeyModified(String type, String name) {
        return type + name + "_modified";
    }

    public static void putListString(String key, ArrayList<String> delFiles) {
        // An empty list is stored as the empty string.
        putString(key, TextUtils.join(seperatorStr, delFiles.toArray(new String[delFiles.size()])));
    }

    public static ArrayList<String> getListString(String key) {
        String delFiles = getString(key);
        // TextUtils.split gives an empty array for an empty string, so an empty entry yields an
        // empty list; the result is a new, mutable ArrayList.
        return new ArrayList<>(Arrays.asList(TextUtils.split(delFiles, seperatorStr)));
    }

    /**
     * Any item that itself contains this separator comes back split into several items.
     */
    public final static String seperatorStr = "\u201a\u2017\u201a";


}
