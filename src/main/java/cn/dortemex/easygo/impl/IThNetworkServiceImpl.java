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

    /**
     * The three tracking callbacks accept and ignore their arguments.
     */
    @Override
    public void trackPlatformNetwork(String s, String s1, String s2, String s3) {

    }

    @Override
    public void trackPlatformNetworkInterceptor(String s, String s1, boolean b, long l, long l1, long l2) {

    }

    @Override
    public void trackPlatformNetworkOperate(String s, String s1, long l, long l1, long l2, long l3, long l4) {

    }

    /**
     * The platform's default token interceptor is not used; token handling comes from the
     * interceptors in customInterceptors.
     */
    @Override
    public boolean needDefaultTokenInterceptor() {
        return false;
    }

    @Override
    public Dialog getLoadingDialog(Activity activity, boolean b, CancelListener cancelListener) {
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.setCancelable(b);
        // The listener may be null; cancelling then only closes the dialog.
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
        // Order is kept as added, so HeaderInterceptor comes before TokenInterceptor in the
        // returned list.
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
