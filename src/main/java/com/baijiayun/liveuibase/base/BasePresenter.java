package com.baijiayun.liveuibase.base;

/** The logic side of a view: subscribed while the view shows, destroyed with it. */
public interface BasePresenter {
    void subscribe();

    void unSubscribe();

    void destroy();
}
