/*
 * Callback through which an update check hands the version information it found back to the
 * caller.
 */
package com.dortemex.android.platform.tool.checkupdate.listener;

import com.dortemex.android.platform.tool.checkupdate.model.AppVersionInfoModel;

public interface AppUpdateListener {

    /**
     * 回调检查到的版本信息
     * @param versionInfo 版本信息
     */
    public void appUpdate(AppVersionInfoModel versionInfo);
}
