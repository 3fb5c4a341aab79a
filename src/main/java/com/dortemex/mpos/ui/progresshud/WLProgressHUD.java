/*
 * Wraps one ProgressDialog, created in the constructor as an indeterminate spinner. The setters
 * return this so they can be chained before show, and show, isShowing and dismiss pass straight to
 * the dialog.
 */
package com.dortemex.mpos.ui.progresshud;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A spinning wait dialog with a label. */
public class WLProgressHUD {
    private final ProgressDialog dialog;

    public WLProgressHUD(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
    }

    public WLProgressHUD setLabel(String label) {
        dialog.setMessage(label);
        return this;
    }

    public WLProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    /**
     * Passing a listener makes the dialog cancellable and calls the listener on cancel. Passing
     * null turns cancelling off and clears the listener.
     */
    public WLProgressHUD setCancellable(DialogInterface.OnCancelListener listener) {
        dialog.setCancelable(listener != null);
        dialog.setOnCancelListener(listener);
        return this;
    }

    /**
     * This returns void, unlike the other setters, so it has to end a chain.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
