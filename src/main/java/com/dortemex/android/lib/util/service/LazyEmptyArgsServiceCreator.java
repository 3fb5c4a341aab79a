/*
 * Builds services through the implementation's accessible no-argument constructor and ignores any
 * constructor parameters passed to create.
 */
package com.dortemex.android.lib.util.service;

/**
 * 空参构造创建实例策略实现
 *
 */
public class LazyEmptyArgsServiceCreator<T> extends LazyConstructorServiceCreator<T> {

    public LazyEmptyArgsServiceCreator(String service, boolean singleton){
        super(service,singleton);
    }
    public LazyEmptyArgsServiceCreator(Class<T> service, boolean singleton){
        super(service,singleton);
    }

    @Override
    protected T newService(Class<? extends T> clz, Object... constructorParams) {
        try
        {
            // Failures are wrapped here and wrapped again by the base create, so the original
            // cause sits two levels down.
            return clz.newInstance();
        }
        catch(Throwable e)
        {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }
}
