package com.dortemex.android.lib.util.service;

/**
 * One registration for THServiceManager.add(THServiceInfo): an instance, or an implementation class.
 */
public class THServiceInfo {
    public Class service;
    public Class serviceImpl;
    public Object instance;
    public boolean isInstance;
}
