package com.baijiayun.liveuibase.base

import androidx.lifecycle.ViewModel
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** A view model that subscribes to the room; its subscriptions end with it. */
abstract class BaseViewModel : ViewModel() {
    val compositeDisposable = CompositeDisposable()

    abstract fun subscribe()

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    /** An observer whose subscription is kept by the view model and ended with it. */
    abstract inner class DisposingObserver<T> : Observer<T> {
        override fun onSubscribe(d: Disposable) {
            compositeDisposable.add(d)
        }

        override fun onError(e: Throwable) {
            e.printStackTrace()
        }

        override fun onComplete() {
        }
    }
}
