/*
 * Lifecycle callbacks a view model implements so it can be registered as a LifecycleObserver. Each
 * method is annotated with the Lifecycle event that triggers it, and onAny also receives the owner
 * and the event for every transition.
 */
package com.dortemex.android.lib.mvvm.inter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * 生命周期相关方法，统一监听
 */
public interface IBaseViewModel extends LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate();

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume();

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart();

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop();

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause();

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy();

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public void onAny(LifecycleOwner owner, Lifecycle.Event event);
}
