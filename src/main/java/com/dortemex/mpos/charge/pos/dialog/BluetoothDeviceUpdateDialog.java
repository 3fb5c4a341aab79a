/*
 * Shows the firmware-update prompt and hands clicks on both its OK and cancel views to the one
 * listener from the caller. That listener must tell the two views apart by id and close the dialog
 * itself, since nothing here calls dismiss.
 */
package com.dortemex.mpos.charge.pos.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.dortemex.mpos.R;

/** Asks whether to update the reader's firmware now; both buttons go to the given listener. */
public class BluetoothDeviceUpdateDialog extends Dialog {
    private final View.OnClickListener listener;

    public BluetoothDeviceUpdateDialog(Activity activity, int theme, View.OnClickListener listener) {
        super(activity, theme);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_dialog_device_update);
        findViewById(R.id.tv_ok).setOnClickListener(listener);
        findViewById(R.id.tv_cancel).setOnClickListener(listener);
    }
}
