/*
 * Forwards disposing and view click streams to LPRxUtils, so UI code reaches them through this
 * package.
 */
package com.baijiayun.liveuibase.utils

import android.view.View
import com.baijiayun.livecore.utils.LPRxUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

object RxUtils {
    @JvmStatic
    fun dispose(disposable: Disposable?) = LPRxUtils.dispose(disposable)

    @JvmStatic
    fun clicks(view: View): Observable<Int> = LPRxUtils.clicks(view)
}
