/*
 * Abstract page lifecycle that takes a PageVisibilityObserver and exposes a current State that
 * callers can both read and set from outside.
 */
package com.dortemex.android.lib.track.pageview.lifecycle;

import com.dortemex.android.lib.track.pageview.PageVisibilityObserver;

public abstract class PageLifecycle {

    public abstract void addObserver(PageVisibilityObserver observer);

    /**
     * Takes no argument, so an implementation decides which observer it removes.
     */
    public abstract void removeObserver();

    public abstract State getCurrentState();

    /**
     * Public, so the state can be pushed from outside rather than only tracked internally.
     */
    public abstract void setCurrentState(State currentState);

    /**
     * 生命周期事件状态
     */
    public enum State {
        /**
         * 创建
         */
        CREATED,
        /**
         * 启动
         */
        STARTED,
        /**
         * 继续
         */
        RESUMED,
        /**
         * 暂停
         */
        PAUSED,
        /**
         * 停止
         */
        STOPPED,
        /**
         * 销毁
         */
        DESTROYED,
    }
}
