/*
 * A ProgressDialog that is always indeterminate, with its message, style, cancelability and cancel
 * listener all taken from the constructor.
 */
package com.dortemex.mpos.charge.pos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The card screens' wait dialog: a message, whether it spins, whether it can be cancelled. */
public class ProgressHUD extends ProgressDialog {
    public ProgressHUD(Context context, boolean cancelable) {
        super(context);
        setIndeterminate(true);
        setCancelable(cancelable);
    }

    public ProgressHUD(Context context, String message, boolean indeterminateBar, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener, boolean spinner) {
        super(context);
        setMessage(message);
        setIndeterminate(true);
        // Horizontal only when indeterminateBar is true and spinner is false; for example (true,
        // true) or (false, false) both give a spinner.
        setProgressStyle(indeterminateBar && !spinner ? STYLE_HORIZONTAL : STYLE_SPINNER);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    /**
     * Takes a String rather than a CharSequence and only passes it on to ProgressDialog.
     */
    public void setMessage(String message) {
        super.setMessage(message);
    }
}
