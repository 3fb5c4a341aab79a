/*
 * Shows and updates a single blocking dialog for an Activity by posting messages to a Handler on
 * that Activity's main looper. A what 1 message builds the dialog if needed, shows it and applies
 * progress from arg1. A what 2 message hides it, and a what 3 message hides it and drops it. The
 * show methods write the text, image and mode fields on the calling thread, but those fields are
 * read only when the message is handled, and only when a new dialog is built.
 */
package com.dortemex.android.platform.dialog.handler;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dortemex.android.platform.dialog.LoadingDialog;
import com.dortemex.android.platform.dialog.ProgressBarDialog;

import java.lang.ref.WeakReference;

public class ProgressDialogHandler extends Handler {
    private WeakReference<Activity> activityRef;
    private String text;
    private LoadingType loadingType = LoadingType.Progress;
    private Dialog dialog;
    private boolean useDefaultImage = true;
    /**
     * -1 means no custom image. When a dialog is built, -1 falls back to the default LoadingDialog
     * even if useDefaultImage is false.
     */
    private int imageId = -1;
    private int textSize = -1;

    public ProgressDialogHandler(WeakReference<Activity> activityRef, String text, LoadingType loadingType) {
        // The reference must still hold an Activity here, because a null from get() throws a
        // NullPointerException.
        super(activityRef.get().getMainLooper());
        this.activityRef = activityRef;
        this.text = text;
        this.loadingType = loadingType;
    }

    public ProgressDialogHandler(WeakReference<Activity> activityRef) {
        super(activityRef.get().getMainLooper());
        this.activityRef = activityRef;
    }

    public ProgressDialogHandler(Activity activityRef) {
        super(activityRef.getMainLooper());
        this.activityRef = new WeakReference<>(activityRef);
    }

    public ProgressDialogHandler(Activity activityRef, int imageId, boolean useDefaultImage) {
        super(activityRef.getMainLooper());
        this.activityRef = new WeakReference<>(activityRef);
        this.imageId = imageId;
        this.useDefaultImage = useDefaultImage;
        loadingType = LoadingType.Loading;
    }

    public void setImageId(int imageId) {
        this.useDefaultImage = false;
        this.imageId = imageId;
    }

    public enum LoadingType {
        Progress,
        Loading
    }

    /**
     * Only updates a dialog that already exists in progress mode. The text is not stored in the
     * field, so a dialog built later does not show it.
     */
    public void setText(String text) {
        if (dialog != null && loadingType == LoadingType.Progress) {
            ((ProgressBarDialog) dialog).setText(text);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (activityRef.get() == null) {
            return;
        }
        Activity activity = activityRef.get();
        // Showing or dismissing needs the Activity's window, so messages that arrive after it is
        // collected or destroyed are dropped.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        if (msg.what == 1) {
            // The dialog is built once and then reused, so its type and image stay fixed until
            // message 3 clears it. For example, showLoading(imageId) after an earlier
            // showLoading() keeps the default image.
            if (dialog == null) {
                if (loadingType == LoadingType.Progress) {
                    dialog = new ProgressBarDialog(activity);
                    if (!TextUtils.isEmpty(text)) {
                        ((ProgressBarDialog) dialog).setText(text);
                    }
                } else {
                    if (useDefaultImage) {
                        dialog = new LoadingDialog(activity);
                    } else {
                        if (-1 != imageId) {
                            dialog = new LoadingDialog(activity, imageId);
                        } else {
                            dialog = new LoadingDialog(activity);
                        }
                    }
                    if (dialog instanceof LoadingDialog) {
                        ((LoadingDialog) dialog).setLoadingText(text, textSize);
                    }
                }
                // Back presses and outside touches leave the dialog open.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
            // Progress is reapplied on every what 1 message, so repeated showProgress calls move
            // the bar of the same dialog.
            if (loadingType == LoadingType.Progress) {
                ((ProgressBarDialog) dialog).setProgress(msg.arg1);
            }
        } else if (msg.what == 2) {
            // Keeps the instance, so a later show reuses it with the settings it was built with.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

        } else if (msg.what == 3) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Clearing the reference makes the next what 1 message build a fresh dialog from the
            // current fields.
            dialog = null;
        }
    }

    public void showLoading() {
        // Overrides any image set earlier, but only for a dialog built after this call.
        useDefaultImage = true;
        loadingType = LoadingType.Loading;
        sendEmptyMessage(1);
    }

    public void showLoading(String text, int textSize) {
        this.text = text;
        this.textSize = textSize;
        useDefaultImage = true;
        loadingType = LoadingType.Loading;
        sendEmptyMessage(1);
    }


    public void showLoading(String text) {
        showLoading(text, -1);
    }

    public void showLoading(int imageId) {
        this.imageId = imageId;//设置图片id
        useDefaultImage = false;
        loadingType = LoadingType.Loading;
        sendEmptyMessage(1);
    }

    public void showLoading(int imageId, String textView, int textSize) {
        this.imageId = imageId;//设置图片id
        this.textSize = textSize;
        useDefaultImage = false;
        loadingType = LoadingType.Loading;
        this.text = textView;
        sendEmptyMessage(1);

    }

    public void showLoading(int imageId, String textView) {

        showLoading(imageId, textView, -1);

    }

    /**
     * arg1 carries the value to handleMessage, which passes it to setProgress.
     */
    public void showProgress(int progress) {
        loadingType = LoadingType.Progress;
        Message message = obtainMessage();
        message.what = 1;
        message.arg1 = progress;
        sendMessage(message);
    }

    public void showProgress(String text, int progress) {
        loadingType = LoadingType.Progress;
        this.text = text;
        Message message = obtainMessage();
        message.what = 1;
        message.arg1 = progress;
        sendMessage(message);
    }

    /**
     * Unlike dismiss, this drops the dialog, so mode, text and image changes made since it was
     * built take effect on the next show.
     */
    public void resetLoading() {
        sendEmptyMessage(3);
    }

    public void dismiss() {
        sendEmptyMessage(2);
    }
}
