/*
 * Shows, updates and closes a Progress or Loading dialog from messages handled on this Handler's
 * Looper. A message with what 1 creates the dialog on first use and shows it; for Progress it also
 * sets the progress from arg1. What 2 hides a showing dialog but keeps it, while what 3 hides and
 * drops it, so the next 1 builds a new one. The activity is held weakly, and every message is
 * ignored once it is cleared or destroyed.
 */
package cn.dortemex.easygo.platform.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public class ProgressHandler extends Handler {

    private final WeakReference<Activity> activityRef;
    private Dialog dialog;
    private String text;
    private LoadingType loadingType = LoadingType.Progress;

    public ProgressHandler(Activity activity) {
        super(activity.getMainLooper());
        activityRef = new WeakReference<>(activity);
    }

    /**
     * With no Looper argument the Handler binds to the calling thread's Looper, so these two
     * constructors must run on a thread that has one.
     */
    public ProgressHandler(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }

    public ProgressHandler(WeakReference<Activity> activityRef, String text, LoadingType loadingType) {
        this.activityRef = activityRef;
        this.text = text;
        this.loadingType = loadingType;
    }

    public void setText(String text){
        // Only updates a Progress dialog that already exists; text set before the first show is
        // not kept unless it was passed to the constructor.
        if (dialog != null && loadingType == LoadingType.Progress){
            ((ProgressDialog2)dialog).setText(text);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Activity activity = activityRef.get();
        if (activity == null) return;
        if (activity.isDestroyed()) return;

        if (msg.what == 1) {
            if (dialog == null) {
                if (loadingType == LoadingType.Progress){
                    dialog = new ProgressDialog2(activity);
                    if (!TextUtils.isEmpty(text)){
                        ((ProgressDialog2)dialog).setText(text);
                    }
                }else{
                    dialog = new LoadingDialog(activity);
                }
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
            if (!dialog.isShowing()){
                dialog.show();
            }
            if (loadingType == LoadingType.Progress){
                ((ProgressDialog2)dialog).setProgress(msg.arg1);
            }
        } else if (msg.what == 2) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } else if (msg.what == 3) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    public enum LoadingType{
        Progress,Loading
    }

}
