/*
 * Defers building a service until create is called, taking the implementation from a stored Class
 * or by resolving a stored class name, and leaves the construction itself to the subclass's
 * newService. Non-singleton mode builds a new object on each call. Singleton mode caches the first
 * successful build in result, and both create methods share it. Failures while resolving or
 * constructing surface as IllegalStateException.
 */
package com.dortemex.android.lib.util.service;

/**
 * 延迟加载类创建策略
 *
 */
public abstract class LazyConstructorServiceCreator<T> implements ServiceCreator<T> {

    protected final boolean singleton;

    /**
     * Volatile so the unlocked check in create sees a fully built object; it stays null after a
     * failed build, so the next call tries again.
     */
    protected volatile T result = null;

    protected Class<T> implementClass;

    protected String implementClassString;

    /**
     * Each constructor sets only one of implementClass and implementClassString; create prefers
     * the Class when it is non-null.
     */
    public LazyConstructorServiceCreator(Class<T> implementClass,boolean singleton){
        this.implementClass = implementClass;
        this.singleton = singleton;
    }

    public LazyConstructorServiceCreator(String implementClassString, boolean singleton){
        this.implementClassString = implementClassString;
        this.singleton = singleton;
    }

    @Override
    public T create(Object... constructorParams) {
        if(!singleton){ // 非单例模式
            try
            {
                // Class.forName here uses the loader that defined this class.
                return newService((Class<? extends T>) (implementClass != null ? implementClass : Class.forName(implementClassString)), constructorParams);
            }
            catch(Throwable e)
            {
                e.printStackTrace();
                throw new IllegalStateException(e);
            }
        }else {
            // Double-checked locking: the fast path skips the lock once an object is cached, and
            // the inner check stops two threads from both building. Parameters matter only on the
            // first build.
            if(result!=null){
                return result;
            }
            synchronized (this){
                if(result!=null){
                    return result;
                }
                try
                {
                    result = newService((Class<? extends T>) (implementClass != null ? implementClass : Class.forName(implementClassString)), constructorParams);
                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                    throw new IllegalStateException(e);
                }
            }
        }
        return result;
    }

    @Override
    public T create(ClassLoader pluginClassLoader, Object... constructorParams) {
        if(!singleton){ // 非单例模式
            try
            {
                // The loader is used only for a class name and is ignored when a Class is stored;
                // a null loader together with a name ends in IllegalStateException.
                return newService((Class<? extends T>) (implementClass != null ? implementClass : pluginClassLoader.loadClass(implementClassString)), constructorParams);
            }
            catch(Throwable e)
            {
                e.printStackTrace();
                throw new IllegalStateException(e);
            }
        }else {
            if(result!=null){
                return result;
            }
            synchronized (this){
                if(result!=null){
                    return result;
                }
                try
                {
                    result = newService((Class<? extends T>) (implementClass != null ? implementClass : pluginClassLoader.loadClass(implementClassString)), constructorParams);
                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                    throw new IllegalStateException(e);
                }
            }
        }
        return result;
    }

    /**
     *  创建新实例，每种创建策略特定实现
     * @param clz 创建元素
     * @param constructorParams 参数
     * @return 创建后实例
     */
    protected abstract T newService(Class<? extends T> clz, Object... constructorParams);



}
