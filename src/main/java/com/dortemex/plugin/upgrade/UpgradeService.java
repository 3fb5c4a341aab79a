/*
 * A bound client reaches the service through UpgradeBinder, hands it one download task, and calls
 * startTask, which runs that task on a new thread named plugin-upgrade.
 */
package com.dortemex.plugin.upgrade;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound service that runs a plugin download in the background (PluginDownloader's non-front mode).
 */
public class UpgradeService extends Service {
    private final UpgradeBinder binder = new UpgradeBinder();
    private PluginDownloader.DownloadTask downRunnable;

    public class UpgradeBinder extends Binder {
        public UpgradeService getUpgradeService() {
            return UpgradeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setDownRunnable(PluginDownloader.DownloadTask downRunnable) {
        this.downRunnable = downRunnable;
    }

    /**
     * Nothing starts unless setDownRunnable was called first. Each call starts a fresh thread, so
     * calling twice runs the same task twice concurrently.
     */
    public void startTask() {
        if (downRunnable != null) {
            new Thread(downRunnable, "plugin-upgrade").start();
        }
    }
}
