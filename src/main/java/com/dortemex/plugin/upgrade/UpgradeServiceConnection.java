/*
 * Binds UpgradeService for background plugin downloads and, once the binding completes, hands it
 * the DownloadTask and asks it to start. It also holds state that PluginDownloader shares with its
 * worker thread: the front flag, which chooses dialog or listener progress, and the
 * DownloadListener2. The runnable must be set before open(), because onServiceConnected reads it
 * when the binding completes.
 */
package com.dortemex.plugin.upgrade;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class UpgradeServiceConnection implements ServiceConnection {

    private PluginDownloader.DownloadTask downRunnable;
    private DownloadListener2 progressListener;
    private UpgradeService upgradeService;
    private boolean front;

    public boolean isFront() {
        return front;
    }

    public void setFront(boolean front) {
        this.front = front;
    }

    public UpgradeServiceConnection() {
    }

    public void setDownRunnable(PluginDownloader.DownloadTask downRunnable) {
        this.downRunnable = downRunnable;
    }

    public void setOnTransProgressChangeListener(DownloadListener2 progressListener) {
        this.progressListener = progressListener;
    }

    public DownloadListener2 getOnTransProgressChangeListener() {
        return this.progressListener;
    }

    public void open(Context context) {
        Intent service = new Intent(context, UpgradeService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. This object is the callback,
        // so unbindService must be given the same object, as DownloadTask does.
        context.bindService(service, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        try {
            // The binder must be an UpgradeService.UpgradeBinder; a ClassCastException or any
            // other failure here is only printed, and no task starts.
            this.upgradeService = ((UpgradeService.UpgradeBinder) service).getUpgradeService();
            if (this.upgradeService != null) {
                // Even with no runnable set, startTask is still called on the service.
                if (this.downRunnable != null) {
                    this.upgradeService.setDownRunnable(this.downRunnable);
                }
                this.upgradeService.startTask();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
    }

    public UpgradeService getUpgradeService() {
        return this.upgradeService;
    }
}
