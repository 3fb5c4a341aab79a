/*
 * Central service registry: callers register creators under keys in the public SERVICE_CLASSES
 * map, and get resolves a key to an instance. Class-typed keys are reduced to their binary name,
 * so a Class and its name string reach the same entry. The add overloads all end in add(Object,
 * ServiceCreator), which replaces any earlier creator for that key. Lookups do not read
 * SERVICE_CLASSES directly: load asks THServiceMainManager, whose copy is filled by init, and
 * ThServicePluginManager when RePlugin is present, so init must follow registration for host
 * lookups to see the entries.
 */
package com.dortemex.android.lib.util.service;

import android.text.TextUtils;
import android.util.Log;

import com.dortemex.android.lib.util.log.LogUtil2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 基础库统一服务管理类，支持插件化
 *
 */
public class THServiceManager {

    private static final String TAG = "THServiceManager";
    //用于统一在基础库中，插件类加载器和Host类加载器相互依赖但又耦合度不高的管理
    public static String RE_PLUGIN_FRAMEWORK = "com.qihoo360.replugin.RePlugin";
    /**
     * 服务实例列表
     */
    public static final Map<Object,ServiceCreator> SERVICE_CLASSES = new ConcurrentHashMap<>();

    /**
     * 服务匹配列表
     */
    private static final List<ServiceMatcher> sServiceMatcher = new CopyOnWriteArrayList<>();

    // 默认注册的服务
    static {
        // Defaults are registered by name and as non-singletons, so the implementation classes
        // need not be loadable until requested; a later add with the same key replaces them.
        add("com.dortemex.android.platform.dispatch.web.IWebDispatch",
                "com.dortemex.android.business.web.diapatchimpl.WebDispatchImpl", false);
        add("com.dortemex.android.platform.upload.service.IUploadService", "cn.dortemex.easygo.impl.IUploadServiceImpl", false);
        add("com.dortemex.android.business.base.service.IBusinessBaseService",
                "cn.dortemex.easygo.impl.BusinessBaseServiceImpl", false);
        add("com.dortemex.android.platform.network.service.IThNetworkService", "cn.dortemex.easygo.impl.IThNetworkServiceImpl",
                false);
        add("com.dortemex.android.business.monitor.IBusinessMonitorService",
                "cn.dortemex.easygo.impl.IBusinessMonitorServiceImpl", false);
        add("com.dortemex.plugin.service.IPlatformPlugin", "cn.dortemex.easygo.impl.ThPluginServiceImp", false);
        add("com.dortemex.android.business.web.service.IBusinessEwService", "cn.dortemex.easygo.impl.IBusinessEwServiceImpl",
                false);
        add("com.dortemex.android.platform.sensor.bury.service.ISensorBuryService",
                "cn.dortemex.easygo.impl.ISensorBuryServiceImpl", false);
    }

    private static String safeTransform(String origin){
        return origin;
    }

    public static void init(){
        // Snapshots the registry into THServiceMainManager before scanning plugins, so entries
        // added after this call stay invisible to host lookups until init runs again.
        THServiceMainManager.init();
        if(hasPluginFramework()){
            ThServicePluginManager.init();
        }
    }

    /**
     * Copies every entry into the caller's map; ThServicePluginManager calls this reflectively on
     * each plugin's own copy of this class to collect that plugin's registry.
     */
    public static void getClassMapping(Map<Object,ServiceCreator> classes) {
        classes.putAll(SERVICE_CLASSES);
    }


    /**
     * 添加对应的类映射，key为类名String形式，value为对应创建策略
     * @param implClass 包名（+类名）
     * @param serviceCreator 对应的创建策略
     */
    public static <T> void add(Object implClass, ServiceCreator<T> serviceCreator){
        // Rejects a null key or creator, and an empty-string key, with NullPointerException before
        // storing.
        checkNotNull(implClass, serviceCreator);
        SERVICE_CLASSES.put(implClass, serviceCreator);
    }

    /**
     * 为 service 设置创建策略
     *
     * @param service
     * @param serviceCreator
     */
    public static <T> void add(Class<T> service, ServiceCreator<T> serviceCreator) {
        checkNotNull(service, serviceCreator);
        LogUtil2.verbose("QKServiceManager.add service key is Class! -> " + service);
        // For example, the Class for java.util.List is stored under the string key java.util.List.
        add(transformClassKey(service), serviceCreator);
    }

    /**
     * 为 service 设置实现类
     *
     * @param serviceImpl
     * @param service
     */
    public static <T> void add(Object serviceImpl, Class<T> service, boolean singleton) {
        // The key is serviceImpl as given, while the creator builds the class passed as service,
        // by name, through its no-argument constructor.
        checkNotNull(serviceImpl, service);
        add(serviceImpl, new LazyEmptyArgsServiceCreator<T>(service.getName(), singleton));
    }

    /**
     * 为 service 设置实现类
     *
     * @param service
     * @param serviceImpl
     *
     */
    public static <T> void add(Class<T> service, Class<T> serviceImpl, boolean singleton) {
        checkNotNull(service, serviceImpl);
        LogUtil2.verbose("QKServiceManager.add service key is Class! -> " + service);
        // Only the implementation's name is kept, so it is resolved again by name whenever a new
        // object is built.
        add(transformClassKey(service), new LazyEmptyArgsServiceCreator<T>(serviceImpl.getName(), singleton));
    }

    /**
     * 为 service 设置实例
     *
     * @param service
     * @param instance
     */
    public static <T> void add(Object service, T instance) {
        checkNotNull(service, instance);
        // The same instance is returned for every lookup of this key.
        add(service, new InstantServiceCreator<T>(instance));
    }

    /**
     * 为 service 设置实例
     *
     * @param service
     * @param instance
     */
    public static <T> void add(Class<T> service, T instance) {
        checkNotNull(service, instance);
        LogUtil2.verbose("QKServiceManager.add service key is Class! -> " + service);
        add(transformClassKey(service), new InstantServiceCreator<T>(instance));
    }

    /**
     * 为 service 设置实现类
     *
     * @param service
     * @param serviceImpl
     */
    public static <T> void add(Object service, Class<? extends T> serviceImpl) {
        checkNotNull(service, serviceImpl);
        // Always non-singleton: each lookup constructs a new instance.
        add(service, new LazyEmptyArgsServiceCreator<T>(serviceImpl.getName(), false));
    }

    /**
     * 为 service 设置实现类
     *
     * @param service
     * @param serviceImpl
     */
    public static <T> void add(Class<T> service, Class<? extends T> serviceImpl) {
        checkNotNull(service, serviceImpl);
        LogUtil2.verbose("QKServiceManager.add service key is Class! -> " + service);
        add(transformClassKey(service), new LazyEmptyArgsServiceCreator<T>(serviceImpl.getName(), false));
    }

    /**
     * 为 服务 设置实现类
     * 因为不能直接通过目标类加载器，即Host加载器加载目标类，所以只能使用类名
     * @param service 服务名
     * @param serviceImplClassName 实现类字符串(类路径)
     * @param singleton 是否单例
     */
    public static <T> void add(String service,String serviceImplClassName, boolean singleton){
        // The implementation name is resolved only at create time, so a missing class later shows
        // up as null from get rather than failing here.
        checkNotNull(service, serviceImplClassName);
        LogUtil2.verbose("QKServiceManager.add service key is Class! -> " + service);
        add(service, new LazyEmptyArgsServiceCreator<>(serviceImplClassName, singleton));
    }


    @Deprecated
    /**
     * 为 service 设置实现类
     * 如果 serviceinfo 是实例形式，那么只需要填入 instance 即可
     * 如果不是实例形式，那么需要填入 service class 以及 service impl class
     *
     * @param serviceInfo
     */
    public static void add(final THServiceInfo serviceInfo) {
        // Invalid input is ignored rather than rejected: a null info, a null service, or instance
        // mode without an instance registers nothing.
        if (serviceInfo == null || serviceInfo.service == null) return;
        if (serviceInfo.isInstance && serviceInfo.instance == null) return;

        add(transformClassKey(serviceInfo.service),
            new ServiceCreator<Object>() {
                @Override
                public Object create(Object... constructorParams) {
                    try {
                        if (serviceInfo.isInstance) {
                            return serviceInfo.instance;
                        } else {
                            // Non-instance mode builds a new object on every call; any failure, a
                            // null serviceImpl included, becomes IllegalArgumentException.
                            return serviceInfo.serviceImpl.newInstance();
                        }
                    } catch (Exception e) {
                        throw new IllegalArgumentException("Can't initialize class, please check if it has been registered");
                    }
                }

                // The class loader is ignored; this behaves exactly like the other create.
                @Override
                public Object create(ClassLoader pluginClassLoader, Object... constructorParams) {
                    try {
                        if (serviceInfo.isInstance) {
                            return serviceInfo.instance;
                        } else {
                            return serviceInfo.serviceImpl.newInstance();
                        }
                    } catch (Exception e) {
                        throw new IllegalArgumentException("Can't initialize class, please check if it has been registered");
                    }
                }
            });
    }

    /**
     * 清空所有注册的 service
     */
    public static void reload() {
        // Removes the static defaults too; THServiceMainManager keeps the entries it already
        // copied, because its init only adds.
        SERVICE_CLASSES.clear();
    }
    /**
     * 重置 service 对应的实现类
     *
     * @param service
     * @param serviceImpl
     */
    public static <T> void reset(String service,  Class<T> serviceImpl,boolean isSingleton) {
        checkNotNull(service, serviceImpl);
        // Same effect as add with a String key: any existing creator is overwritten.
        SERVICE_CLASSES.put(service, new LazyEmptyArgsServiceCreator<T>(serviceImpl.getName(), isSingleton));
    }
    /**
     * 重置 service 对应的实例
     *
     * @param service
     * @param instance
     */
    public static <T> void reset(String service, T instance) {
        checkNotNull(service, instance);
        SERVICE_CLASSES.put(service, new InstantServiceCreator<>(instance));
    }

    /**
     *
     * @param serviceName 接口名称
     * @param <T> 泛型
     * @return 对应服务实例
     * 默认优先从Host中选择
     */
    public static <T> T get(Object serviceName) {
        // Host first, falling back to plugins.
        return load(false, serviceName);
    }

    /**
     * 获取 service 对应的实例
     *
     * @param usePlugin (是否优先插件中查找目标实例)
     * @param serviceName
     * @return T
     */
    public static <T> T get(boolean usePlugin,Object serviceName) {
        return load(usePlugin,serviceName);
    }

    /**
     * constructorParams are passed along, but neither lookup manager hands them to a creator.
     */
    public static <T> T get(boolean usePlugin,Object serviceName,Object... constructorParams) {
        return load(usePlugin,serviceName,constructorParams);
    }


    /**
     *
     * @param serviceClz 接口类名
     * @param <T> 泛型
     * @return 对应服务实例
     */
    public static <T> T get(Class<T> serviceClz) {
        checkNotNull(serviceClz);
        LogUtil2.verbose("QKServiceManager.get service key is Class! -> " + serviceClz);
        // Class keys go through the same name mapping as add, so get(List.class) finds an entry
        // added under the string java.util.List.
        return get(false,transformClassKey(serviceClz));
    }

    public static <T> T get(boolean usePlugin,Class<T> serviceClz) {
        checkNotNull(serviceClz);
        LogUtil2.verbose("QKServiceManager.get service key is Class! -> " + serviceClz);
        return get(usePlugin,transformClassKey(serviceClz));
    }

    public static <T> T get(boolean usePlugin,Class<T> serviceClz,Object... constructorParams) {
        checkNotNull(serviceClz);
        LogUtil2.verbose("QKServiceManager.get service key is Class! -> " + serviceClz);
        return get(usePlugin,transformClassKey(serviceClz),constructorParams);
    }

    /**
     * 加载对应的接口实例
     */
    private static <T> T load(boolean usePlugin,Object serviceName,Object... constructorParams) {
        // A null name or an empty string throws NullPointerException here, outside the try, so it
        // reaches the caller; everything after this is caught.
        checkNotNull(serviceName);
        // Matchers are invoked for String keys only, and before any lookup.
        if(serviceName instanceof String){
            matchService(serviceName.toString());
        }
        try
        {
            // Without RePlugin only the host registry is consulted, and usePlugin has no effect.
            if(!hasPluginFramework()){ // 纯Host模式
                return THServiceMainManager.findTargetClass( serviceName,constructorParams);
            }
            Object result ;
            // The preferred side is asked first; the other side is asked only when the first
            // yields null.
            if(usePlugin){  //优先插件中寻找
             result = ThServicePluginManager.findTargetClass(serviceName, constructorParams);
             if(result==null){
                 result = THServiceMainManager.findTargetClass( serviceName,constructorParams);
             }
            }else{//默认优先Host中寻找
               result = THServiceMainManager.findTargetClass( serviceName,constructorParams);
               if(result == null){
                   result = ThServicePluginManager.findTargetClass(serviceName, constructorParams);
               }
            }

            if(result == null){
                Log.i("ServiceLoader", "Cannot get Service " + serviceName + ", get serviceCreator failed!");
            }
            return (T)result ;
        }
        catch(Throwable e)
        {
            // Any Throwable, including a creator's IllegalStateException, ends in null, so callers
            // cannot tell a failed build from a missing registration.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 判断是否存在插件框架来判断是Host模式还是Plugin模式
     *
     * @return
     */
    private static boolean hasPluginFramework(){
        try {
            // RE_PLUGIN_FRAMEWORK is public and not final, so assigning it changes how plugin
            // support is detected here.
            Class<?> clz = Class.forName(RE_PLUGIN_FRAMEWORK);
            return clz != null;
        } catch (ClassNotFoundException e) {
            Log.d("robin",e.getMessage());
            return false;
        }
    }

    /**
     * 防止传入空值，检查传入的参数里没有null
     * 否则抛一个 NullPointerException
     *
     * @param objs
     */
    private static void checkNotNull(Object... objs) {
        // Example: checkNotNull("", creator) throws, and so does a call with no arguments at all.
        if (objs == null || objs.length <= 0)
            throw new NullPointerException("QKServiceManager.checkNotNull input params cannot be Null!");

        for (Object obj : objs) {
            if (obj == null)
                throw new NullPointerException("QKServiceManager.checkNotNull input params cannot be Null!");
            if (String.class.isInstance(obj) && TextUtils.isEmpty((String) obj))
                throw new NullPointerException("QKServiceManager.checkNotNull input params cannot be Null!");
        }
    }

    /**
     * 由于传入的service目前统一使用类名的形式，因此提供一个统一的类名映射
     *
     * @param key
     * @param <T>
     * @return
     */
    private static <T> Object transformClassKey(Class<T> key) {
        // Binary name, so a nested class Outer.Inner becomes Outer$Inner.
        return key.getName();
    }

    private static void matchService(String serviceName) {
        if (serviceName == null) {
            return;
        }
        // The copy-on-write list is iterated as a snapshot, so a matcher registered during this
        // loop is not called in this pass; null entries are skipped.
        for (ServiceMatcher matcher : sServiceMatcher) {
            if (matcher == null) {
                continue;
            }
            matcher.match(serviceName);
        }
    }

    /**
     * Null matchers and ones already registered, by equals, are ignored, so each matcher runs at
     * most once per lookup.
     */
    public static void registerMatchService(ServiceMatcher serviceMatcher) {
        if (serviceMatcher == null) {
            return;
        }
        if (sServiceMatcher.contains(serviceMatcher)) {
            return;
        }
        sServiceMatcher.add(serviceMatcher);
    }

    public static void clearAllMatchers() {
        sServiceMatcher.clear();
    }

    /**
     * 按类名加载类
     *
     * @param name The class name.
     */
    @SuppressWarnings("rawtypes")
    public static Class safeCreate(String name) {
        // Loads through this class's own loader and rethrows a missing class as an unchecked
        // RuntimeException.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
