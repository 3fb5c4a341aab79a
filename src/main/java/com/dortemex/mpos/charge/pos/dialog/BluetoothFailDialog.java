/*
 * Shows the reader-not-found layout. Retry closes the dialog and then asks the presenter to choose
 * a reader; cancel only closes it.
 */
package com.dortemex.mpos.charge.pos.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.dortemex.mpos.R;
import com.dortemex.mpos.pay.h5.PayPresenter;

/** The saved reader was not found: search again (choose a reader) or give up. */
public class BluetoothFailDialog extends Dialog {
    private final PayPresenter presenter;

    public BluetoothFailDialog(Activity activity, int theme, PayPresenter presenter) {
        super(activity, theme);
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_dialog_bluetooth_fail);
        findViewById(R.id.tv_retry).setOnClickListener(v -> {
            // Dismisses before calling the presenter, so this dialog is gone whatever the
            // presenter shows next.
            dismiss();
            presenter.chooseSwipetor();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }
}
