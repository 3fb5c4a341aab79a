/*
 * String keys for the navigation map that BaseViewModel builds and BaseMvvmActivity reads.
 */
package com.dortemex.android.lib.mvvm;

/**
 * 描述：常量类，用于存放constants
 *
 */
public class Constants {

    public static final class IntentKeys{
        public static String classKey = "CLASS";
        public static String bundleKey = "BUNDLE";
        public static String requestCodeKey = "REQUEST_CODE";
    }


}
