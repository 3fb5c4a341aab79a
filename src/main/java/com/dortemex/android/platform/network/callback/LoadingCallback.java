/*
 * Shows a loading dialog on the host activity while a request runs and removes it when the request
 * ends. The constructor registers the callback with RequestManager2 under the activity's hash
 * code, and subscription stores the request's Disposable, which onStart needs before any dialog
 * can appear. onCompleted and onError dismiss the dialog, dispose the request and unregister,
 * while onSuccess only dismisses before the parent parses the body. The activity is held weakly,
 * so each step first checks that it is still reachable.
 */
package com.dortemex.android.platform.network.callback;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import com.qihoo360.replugin.c;
import com.dortemex.android.lib.http.exception.ThApiException;
import com.dortemex.android.lib.logbest.Ziya;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.network.RequestManager2;
import com.dortemex.android.platform.network.service.IThNetworkService;

import java.lang.ref.WeakReference;

import io.reactivex.disposables.Disposable;

/**
 * 响应回调
 *
 */
public abstract class LoadingCallback<T> extends ResponseCallback<T> {
    public static String rePluginClassName = "com.qihoo360.replugin.RePlugin";
    /**
     * 是否启用，需要提前判断
     */
    private boolean enabled;
    /**
     * 是否可以取消，默认可取消
     */
    private boolean cancelable;
    /**
     * dialog 对象
     */
    private Dialog loadingDialog;
    /**
     * 当前Activity对象
     */
    private WeakReference<Activity> activityRef;

    /**
     * Set by subscription. showProgress shows nothing until this holds a live Disposable, and
     * disposed cancels the request through it.
     */
    private Disposable disposable;

    /**
     * 默认 onSuccess 中返回data对应的对象，可取消，启用
     */
    public LoadingCallback(WeakReference<Activity> activity, String apiTag) {
        // Delegates with extractData, cancelable and enabled all true.
        this(activity, true, true, apiTag);
    }

    public LoadingCallback(WeakReference<Activity> activity, boolean extractData, String apiTag) {
        this(activity, extractData, true, true, apiTag);
    }

    /**
     * 可取消，是否启用
     */
    public LoadingCallback(WeakReference<Activity> activity, boolean extractData, boolean cancelable, String apiTag) {
        this(activity, extractData, cancelable, true, apiTag);
    }

    /**
     * @param activity 页面对象
     * @param cancelable 可取消
     * @param enabled 是否启用，需要提前判断
     */
    public LoadingCallback(WeakReference<Activity> activity,
                           boolean extractData,
                           boolean cancelable,
                           boolean enabled,
                           String apiTag) {
        super(extractData, apiTag);
        this.enabled = enabled;
        this.cancelable = cancelable;
        // activityRef stays null when no live activity is given, which later turns off both the
        // dialog and unregistration.
        if (activity != null) {
            Activity hostActivity = activity.get();
            if (hostActivity != null) {
                this.activityRef = activity;
                // The key is the activity's hash code as a string, and unregisterCallback builds
                // the same key to remove the entry.
                RequestManager2.getInstance().addCallback(hostActivity.hashCode() + "", this);
            }
        }
    }

    @Override
    public void onStart() {
        showProgress();
    }

    /**
     * 显示请求等待框
     */
    private void showProgress() {
        try {
            if (!enabled) return;
            if (activityRef == null) return;
            Activity activity = activityRef.get();
            if (activity == null) return;
            // A page that is closing gets its request cancelled instead of a dialog.
            if (activity.isFinishing() || activity.isDestroyed()) {
                disposed();
                return;
            }
            // Requires subscription to have run with a request that is still live; otherwise no
            // dialog is shown.
            if (disposable == null || disposable.isDisposed()) return;
            if (loadingDialog == null) {
                // The dialog is built once, by the network service chosen by whether the activity
                // comes from a plugin class loader, and cancelling it disposes the request.
                loadingDialog = THServiceManager.get(isRePluginActivity(activity), IThNetworkService.class).getLoadingDialog(activity, cancelable, this::onCancelRequest);
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        } catch (Exception e) {
            Ziya.writeError("th_platform_network", "showProgress error", 4, e);
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
            e.printStackTrace();
        }
    }

    /**
     * Cancel action handed to the dialog; it disposes the running request.
     */
    private void onCancelRequest() {
        disposed();
    }

    /**
     * True only when the RePlugin class is loadable and the activity's class loader has the same
     * class name as c. Any exception gives false.
     */
    private boolean isRePluginActivity(Activity activity) {
        try {
            if (isRePluginAvailable()) {
                Class clx = activity.getClass();
                ClassLoader classLoader = clx.getClassLoader();
                if (classLoader != null) {
                    return classLoader.getClass().getName().equals(c.class.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }



    private boolean isRePluginAvailable() {
        try {
            // Class.forName returns a class or throws, so the result is true whenever the class
            // loads.
            Class clx = Class.forName(rePluginClassName);
            return clx != null;
        } catch (ClassNotFoundException e) {
            Log.d("morgan", e.getMessage());
            return false;
        }
    }

    /**
     * 隐藏等待框
     */
    private void dismissProgress() {
        try {
            if (!enabled) return;
            if (activityRef == null) return;
            Activity activity = activityRef.get();
            if (activity == null) return;
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Clearing the field lets a later showProgress build a fresh dialog. This is skipped
            // when the activity is gone, which leaves the field as it is.
            loadingDialog = null;
        } catch (Exception e) {
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onCompleted() {
        // The dialog is removed first, then the request is disposed and the RequestManager2 entry
        // is removed.
        dismissProgress();
        disposed();
        unregisterCallback();
    }

    @Override
    public void onError(ThApiException e) {
        // The parent sets the display message and calls error before the dialog is dismissed.
        super.onError(e);
        dismissProgress();
        disposed();
        unregisterCallback();
    }

    /**
     * 当页面关闭或完成时，解绑取消请求
     */
    public void disposed() {
        // Calling it again after disposal, or before subscription, does nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void unregisterCallback() {
        if (activityRef == null) return;
        Activity activity = activityRef.get();
        if (activity == null) return;
        RequestManager2.getInstance().removeCallback(activity.hashCode() + "", this);
    }

    @Override
    public void onSuccess(String response) {
        // Dismissed before parsing, so the dialog is gone by the time success or error runs.
        // Disposal and unregistration happen only in onCompleted and onError.
        dismissProgress();
        super.onSuccess(response);
    }

    @Override
    public void subscription(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void cancel() {
        // Dismisses and disposes, but the RequestManager2 registration is kept.
        super.cancel();
        Ziya.writeError("th_platform_network", "responseLoadingCallBack cancel", 4);
        dismissProgress();
        disposed();

    }
}
