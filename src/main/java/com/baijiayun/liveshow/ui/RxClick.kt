/*
 * Wraps view clicks in an Observable and checks that callers are on the main thread.
 */
package com.baijiayun.liveshow.ui

import android.os.Looper
import android.view.View
import io.reactivex.Observable
import io.reactivex.Observer

fun View.clicks(): Observable<Unit> {
    return ViewClickObservable(this)
}

/**
 * Sends IllegalStateException to the observer and returns false when the current looper isn't the
 * main looper.
 */
fun checkMainThread(observer: Observer<*>): Boolean {
    if (Looper.myLooper() != Looper.getMainLooper()) {
        observer.onError(IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().name))
        return false
    }
    return true
}
