package com.dortemex.android.lib.dialog.base

/**
 * Told when a BaseDialog is dismissed.
 */
interface OnDismissListener {
    fun onDismiss(dialog: BaseDialog)
}
