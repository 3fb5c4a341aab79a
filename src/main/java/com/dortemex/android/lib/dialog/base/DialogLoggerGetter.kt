package com.dortemex.android.lib.dialog.base

/**
 * Receives BaseDialog's lifecycle log lines (set through DialogInit.dialogInit.setDialogLogger).
 */
interface DialogLoggerGetter {
    fun getLogger(tag: String, msg: String)
}
