package com.dortemex.android.platform.dispatch.welcome;

/**
 * Passed through IShowProductTypeDialogListener.
 */
public interface ISelectProductTypeDialogListener {
}
