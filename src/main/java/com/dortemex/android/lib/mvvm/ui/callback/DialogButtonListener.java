/*
 * Click handler for a dialog button; it receives the DialogFragment showing the dialog.
 */
package com.dortemex.android.lib.mvvm.ui.callback;

import androidx.fragment.app.DialogFragment;

public interface DialogButtonListener {
   void onClick(DialogFragment dialog);
}
