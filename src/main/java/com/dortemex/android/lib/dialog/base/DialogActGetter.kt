package com.dortemex.android.lib.dialog.base

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Hands BaseDialog.show() the activity to show in (set once through DialogInit.dialogInit.setActGetter).
 */
interface DialogActGetter {
    fun getAct(): WeakReference<Activity>?
}
