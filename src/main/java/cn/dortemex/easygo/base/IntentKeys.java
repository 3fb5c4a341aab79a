/*
 * Holds three static string keys, CLASS, BUNDLE and REQUEST_CODE, inside the nested Keys class.
 */
package cn.dortemex.easygo.base;

public class IntentKeys {
  public final static class Keys {
    public static String classKey = "CLASS";
    public static String bundleKey = "BUNDLE";
    public static String requestCodeKey = "REQUEST_CODE";
  }
}
