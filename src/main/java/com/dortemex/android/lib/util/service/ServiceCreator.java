package com.dortemex.android.lib.util.service;

/**
 * How THServiceManager builds the instance registered for a service key.
 */
public interface ServiceCreator<T> {

    T create(Object... constructorParams);

    /**
     * Same as create, resolving class names through the given (plugin) class loader.
     */
    T create(ClassLoader classLoader, Object... constructorParams);
}
