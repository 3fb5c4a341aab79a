/*
 * Returns the one object given at construction from both create methods, ignoring parameters and
 * class loader, so every lookup through this creator gets the same instance.
 */
package com.dortemex.android.lib.util.service;

import com.dortemex.android.lib.util.log.LogUtil2;

/**
 * 简单单例即时创建策略
 *
 */
public class InstantServiceCreator<T> implements ServiceCreator<T> {

    private final T instant;

    public InstantServiceCreator(T instant){
        this.instant = instant;
    }

    @Override
    public T create(Object... constructorParams) {
        // A call with no arguments still passes an empty, non-null array, so this debug line is
        // logged on ordinary calls too.
        if(constructorParams!=null){
            LogUtil2.debug("Useless constructorParams for InstantServiceCreator.create function!");
        }
        return instant;
    }

    @Override
    public T create(ClassLoader classLoader, Object... constructorParams) {
        if(constructorParams!=null){
            LogUtil2.debug("Useless constructorParams for InstantServiceCreator.create function!");
        }
        return instant;
    }
}
