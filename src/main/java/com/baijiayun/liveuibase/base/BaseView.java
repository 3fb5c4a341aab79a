/*
 * Lets a view be handed the presenter that drives it.
 */
package com.baijiayun.liveuibase.base;

public interface BaseView<T extends BasePresenter> {
    void setPresenter(T presenter);
}
