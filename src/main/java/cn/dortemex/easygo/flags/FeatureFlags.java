/*
 * Holds two mutable static switches, for logging and mocking, that stay false until assigned.
 */
package cn.dortemex.easygo.flags;

/**
 * App功能开关
 */
public class FeatureFlags {

    public static boolean logEnabled;

    public static boolean mockEnabled;


}
