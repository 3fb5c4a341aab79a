/*
 * Configures the platform network layer for this app, using the AppConfig shop host as the base
 * URL. It turns off the platform's default token interceptor and supplies HeaderInterceptor
 * followed by TokenInterceptor instead. Loading dialogs are LoadingDialog instances, and logs use
 * the "easygo" tag; the three tracking callbacks have empty bodies.
 */
package cn.dortemex.easygo.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import cn.dortemex.easygo.basicinfo.AppConfig;
import cn.dortemex.easygo.auth.HeaderInterceptor;
import cn.dortemex.easygo.auth.TokenInterceptor;

import com.dortemex.android.platform.dialog.LoadingDialog;
import com.dortemex.android.platform.network.service.CancelListener;
import com.dortemex.android.platform.network.service.IThNetworkService;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

public class IThNetworkServiceImpl implements IThNetworkService {
    @Override
    public String getBaseUrl() {
        return AppConfig.getShopHost();
    }

    @Override
    public void trackPlatformNetwork(String methodName, String url, String msg, String networkType) {

    }

    @Override
    public void trackPlatformNetworkInterceptor(String msg, String url, boolean hasException, long interStart, long requestStart, long requestEnd) {

    }

    @Override
    public void trackPlatformNetworkOperate(String msg, String url, long preEncryption, long preSwitch, long preMatcher, long preCache, long preSign) {

    }

    @Override
    public boolean needDefaultTokenInterceptor() {
        // Returning false goes with customInterceptors, which adds TokenInterceptor itself.
        return false;
    }

    @Override
    public Dialog getLoadingDialog(Activity activity, boolean cancelable, CancelListener cancelListener) {
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.setCancelable(cancelable);
        // Cancelling the dialog calls the listener's onCancel; a null listener is allowed and
        // skipped.
        loadingDialog.setOnCancelListener(dialog -> notifyDialogCancel(cancelListener, dialog));
        return loadingDialog;
    }

    private static void notifyDialogCancel(CancelListener cancelListener, DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    @Override
    public List<Interceptor> customInterceptors() {
        // The list holds HeaderInterceptor first, then TokenInterceptor; capacity 2 matches the
        // two entries.
        List<Interceptor> interceptors = new ArrayList<>(2);
        interceptors.add(new HeaderInterceptor());
        interceptors.add(new TokenInterceptor());
        return interceptors;
    }

    @Override
    public String getLogTag() {
        return "easygo";
    }
}
