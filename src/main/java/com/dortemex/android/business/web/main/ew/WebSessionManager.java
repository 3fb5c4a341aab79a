/*
 * Keeps one shared page-open time and instance id for the whole process, starting at 0 and an
 * empty string and changed only through the setters; getWebContext returns the given Context as a
 * FragmentActivity, or null when it is not one.
 */
package com.dortemex.android.business.web.main.ew;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

public class WebSessionManager {

    private long openPageTime = 0;

    private String instanceId = "";

    private WebSessionManager() {
    }

    /**
     * The holder class is loaded, and the single instance built, only on the first getInstance
     * call; the JVM runs that class initialisation once.
     */
    private static class InstanceHolder {

        private static final WebSessionManager INSTANCE = new WebSessionManager();

        private InstanceHolder() {
        }
    }

    public static WebSessionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public FragmentActivity getWebContext(Context context) {
        return context instanceof FragmentActivity ? (FragmentActivity) context : null;
    }

    public long getOpenPageTime() {
        return this.openPageTime;
    }

    public void setOpenPageTime(long openPageTime) {
        this.openPageTime = openPageTime;
    }

    public String getInstanceId() {
        return this.instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }
}
