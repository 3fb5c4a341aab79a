/*
 * Looks up services in a host-side registry that init copies from THServiceManager. When running
 * inside a plugin's class loader, findTargetClass reaches the host's copy of this class through
 * reflection and calls its findClass, so the lookup happens in the host registry. Otherwise it
 * calls findClass directly. init must run before any lookup, and registrations made after it are
 * not seen.
 */
package com.dortemex.android.lib.util.service;

import android.util.Log;

import com.qihoo360.replugin.c;
import com.dortemex.android.lib.util.log.LogUtil2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 服务框架类
 *
 * 摒弃依赖关系，使得基础库能通过此类控制所有服务
 *
 */
public class THServiceMainManager {

    private static final String TAG = "THServiceMainManager";


    public static String RE_PLUGIN_FRAMEWORK = "com.qihoo360.replugin.RePlugin";
    /**
     * Empty until init runs, then holds a snapshot of THServiceManager's map rather than a live
     * view.
     */
    private static Map<Object,ServiceCreator> SERVICE_CLASSES = new ConcurrentHashMap<>();

    public static void init(){
        SERVICE_CLASSES.putAll(THServiceManager.SERVICE_CLASSES);
    }

    /**
     * 按keyName查找目标类
     * @param keyName key名
     * @param <T> 类型
     * @return 对应实例
     */
    public static <T> T findTargetClass(Object keyName, Object... constructorParams) {
        // constructorParams are not forwarded on either path; creators are called with no
        // arguments.
        LogUtil2.info(TAG,"find class target in THServiceMain and serviceName =  "+keyName);
        if (isPluginClassLoader()) {
            LogUtil2.info(TAG,"find target class in plugin");
            try {
                // Loading this class without initialising it through the host loader yields the
                // host's copy, whose static map is the one filled by the host's init.
                Class<?> clz = Class.forName(THServiceMainManager.class.getName(), false, getMainClassLoader());
                Method findClass = clz.getDeclaredMethod("findClass",Object.class);
                findClass.setAccessible(true);
                Object obj = findClass.invoke(null, keyName);
                if (obj != null) {
                    return (T) obj;
                }
            } catch (Exception e) {
                LogUtil2.error(TAG,"find class target in plugin catch exception");
                LogUtil2.error(TAG,"find class target in plugin catch exception = "+e.getMessage());
            }
        } else {
            return findClass(keyName);
        }
        return null;
    }

    private static <T> T findClass(Object keyName) {
        LogUtil2.info(TAG,"find target class in Host");
        ServiceCreator<T> creator = SERVICE_CLASSES.get(keyName);
        if (creator == null) {
            Log.i(TAG, "Cannot get Service " + keyName + ", get serviceCreator failed!");
            return null;
        }
        return creator.create();
    }

    /**
     * True only when RePlugin is on the classpath and the loader that defined THServiceManager has
     * exactly the class name of c; any exception gives false.
     */
    protected static boolean isPluginClassLoader(){
        boolean isPluginClassLoader = false;
        try {
            String className = THServiceManager.class.getClassLoader().getClass().getName();
            if(hasPluginFramework() ) {
                if (className.equals(c.class.getName())){
                    isPluginClassLoader = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPluginClassLoader;
    }

    protected static ClassLoader getMainClassLoader(){
        ClassLoader hostClassLoader = THServiceManager.class.getClassLoader();
        if(isPluginClassLoader()){
            // Reads the private mHostClassLoader field of the plugin loader; if that fails, the
            // plugin's own loader is returned unchanged.
            try {
                //直接通过反射直接获取host classLoader
                Field declaredField = hostClassLoader.getClass().getDeclaredField("mHostClassLoader");
                declaredField.setAccessible(true);
                hostClassLoader = (ClassLoader) declaredField.get(hostClassLoader);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return hostClassLoader;
        }
        return hostClassLoader;
    }

    private static boolean isSameClassLoader(Class<?> clz){
        return THServiceManager.class.getClassLoader().equals(clz.getClassLoader());
    }

    /**
     * Detects RePlugin by loading the class named in the mutable RE_PLUGIN_FRAMEWORK field; a
     * missing class gives false.
     */
    static boolean hasPluginFramework(){
        try {
            Class<?> clz = Class.forName(RE_PLUGIN_FRAMEWORK);
            return clz != null;
        } catch (ClassNotFoundException e) {
            Log.d("robin",e.getMessage());
            return false;
        }
    }

}
