/*
 * A MutableLiveData that delivers each value at most once. setValue raises a pending flag, and
 * observe wraps every observer so it runs only if it clears that flag; a re-attached observer
 * therefore gets no replay of the last value.
 */
package com.dortemex.android.lib.mvvm.model;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends MutableLiveData<T> {
    /**
     * 标记是否有尚未分发的新值，保证每次 setValue 只通知一次
     * */
    private final AtomicBoolean pending = new AtomicBoolean(false);

    /**
     * @param owner the LifecycleOwner which controls the observer
     * @param observer receives events
     */
    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        hasActiveObservers();

        // 只在存在待分发的值时通知
        super.observe(owner, value -> SingleLiveEvent.this.notifyIfPending(observer, value));
    }

    /**
     * The flag is shared, so with several observers only the first to run sees each value.
     */
    private void notifyIfPending(Observer observer, Object value) {
        /**仅在取到待分发标记时回调，并同时清除标记*/
        if (pending.compareAndSet(true, false)) {
            observer.onChanged(value);
        }
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        // The flag is set before super.setValue, which notifies active observers right away, so
        // the wrappers find it already raised.
        pending.set(true);
        super.setValue(t);
    }


    /**
     * 发送一个空值事件
     */
    @MainThread
    public void call() {
        setValue(null);
    }
}
