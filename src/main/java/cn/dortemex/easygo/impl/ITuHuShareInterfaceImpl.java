package cn.dortemex.easygo.impl;

import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.dortemex.easygo.platform.tools.ContextHolder;

import com.dortemex.android.lib.share.ITuHuShareInterface;

/**
 * The share app ids, from the manifest meta-data the app declares (WX_APP_ID, as the platform's share
 * bridge also reads it). The app declares no QQ id: null keeps CommonShareManager's own.
 */
public class ITuHuShareInterfaceImpl implements ITuHuShareInterface {

    @Override
    public String getWXAppId() {
        return metaData("WX_APP_ID");
    }

    @Override
    public String getQQAppId() {
        return null;
    }

    private static String metaData(String name) {
        try {
            Bundle metaData = ContextHolder.getContext().getPackageManager()
                    .getApplicationInfo(ContextHolder.getContext().getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
