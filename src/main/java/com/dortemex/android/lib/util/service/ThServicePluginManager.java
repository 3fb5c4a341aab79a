/*
 * Finds services registered inside RePlugin plugins. init collects each installed plugin's package
 * name, and registerPlugin copies that plugin's own THServiceManager registry into an index keyed
 * by plugin name. findTargetClass uses this index only to learn which plugin owns a key; it then
 * calls findClass on that plugin's own copy of this class, which builds the object from the
 * plugin's live registry. Code in a plugin reads the host's copy of the index through reflection,
 * so init has to run on the host side first.
 */
package com.dortemex.android.lib.util.service;

import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.c;
import com.qihoo360.replugin.model.PluginInfo;
import com.dortemex.android.lib.util.log.LogUtil2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 *基础库核心服务管理类II
 *用于管理插件内部相关服务映射
 *
 */
public class ThServicePluginManager {

    private static final String TAG = "ThServicePluginManager";
    //用于统一在基础库中，插件类加载器和Host类加载器相互依赖但又耦合度不高的管理
    public static String RE_PLUGIN_FRAMEWORK = "com.qihoo360.replugin.RePlugin";
    /**
     * 服务实例列表,key1为插件名, key2为service Key
     */
    private static Map<String,Map<Object,ServiceCreator>> PLUGIN_SERVICE_CLASSES = new ConcurrentHashMap<>();

    /**
     * PLUGIN_SERVICE_CLASSES maps a plugin package name to a snapshot of that plugin's registry
     * taken at registration; lookups read only its inner keys. An empty or null plugin list
     * registers nothing, and exceptions are printed and swallowed.
     */
    public static void init(){
        try {
            List<PluginInfo> pluginInfos = RePlugin.getPluginInfoList();
            if(pluginInfos!=null && pluginInfos.size() > 0){
                String[] pluginNames = new String[pluginInfos.size()];
                for(int i = 0;i<pluginNames.length;i++){
                    pluginNames[i] = pluginInfos.get(i).getPackageName();
                }
                registerPlugin(pluginNames);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    static void registerPlugin(String... pluginNames){
        if(!hasPluginFramework()){
            return;
        }
        for(String pluginName:pluginNames){
            Map<Object,ServiceCreator> pluginServicesMapping = new ConcurrentHashMap<>();
            try {
                Class<?> clz = RePlugin.fetchClass(pluginName//插件名称
                        , "com.dortemex.android.lib.util.service.THServiceManager");
                // A class from this class's own loader means the plugin shares the host's copy, so
                // it is skipped rather than copied onto itself; a null result or a failing fetch
                // also leaves that plugin out.
                if(clz!=null && !isSameClassLoader(clz)){
                    Method m = clz.getMethod("getClassMapping" , Map.class);
                    m.setAccessible(true);
                    m.invoke(null,pluginServicesMapping);
                    // Registering a plugin again replaces its earlier snapshot.
                    PLUGIN_SERVICE_CLASSES.put(pluginName, pluginServicesMapping);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same reflection as in THServiceMainManager: the plugin loader's private mHostClassLoader, or
     * the plugin loader itself if reading the field fails.
     */
    protected static ClassLoader getMainClassLoader(){
        ClassLoader hostClassLoader = THServiceManager.class.getClassLoader();
        if(isPluginClassLoader()){

            try {
                //直接通过反射获取host classLoader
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

    /**
     *
     * @param keyName 
     * @param constructorParams (传递的构造参数)
     * @param <T> 并非真实返回类型
     * @return
     */
    public static <T> T findTargetClass(Object keyName, Object... constructorParams) {

        //首先区分如果是插件ClassLoader调用此方法，寻找目标的ClassLoader应该是Host级别的ClassLoader
        //若是Host级别的ClassLoader，则应该寻找所有插件中对应的ClassLoader
        Class<?> clz;
        LogUtil2.info(TAG,"find class target in ServicePluginManager and serviceName =  "+keyName);
        Map<String,Map<Object,ServiceCreator>> classMapping;
        // Inside a plugin the index built by the host's init lives in the host's copy of this
        // class, so it is read reflectively; if that fails, the search runs over an empty map and
        // returns null.
        if (isPluginClassLoader()) {
            LogUtil2.info(TAG,"find target class in plugin");
            try { //查找全部类
                clz = Class.forName(ThServicePluginManager.class.getName(),false,getMainClassLoader());
                Field field = clz.getDeclaredField("PLUGIN_SERVICE_CLASSES");
                field.setAccessible(true);
                classMapping = (Map<String,Map<Object,ServiceCreator>>) field.get(clz);
            } catch (Exception e) {
                LogUtil2.error(TAG,"find class target in plugin ");
                classMapping = new ConcurrentHashMap<>();
            }

        }else {
            LogUtil2.info(TAG,"find target class in host");
            classMapping = PLUGIN_SERVICE_CLASSES;
        }

        // keyName must be non-null; the order over plugins is unspecified, so when two plugins
        // register the same key either one may be chosen.
        for(Map.Entry<String,Map<Object,ServiceCreator>> entry:classMapping.entrySet())
        {
            String currentPlugin = entry.getKey();
            Map<Object,ServiceCreator> pluginServiceCreatorMap = entry.getValue();
            Set<Map.Entry<Object,ServiceCreator>> pluginServiceEntrySet = pluginServiceCreatorMap.entrySet();
            for(Map.Entry<Object,ServiceCreator> entrySet : pluginServiceEntrySet){
                try {
                    if(keyName.equals(entrySet.getKey())){
                            // Loading this class through the plugin's loader gives that plugin's
                            // copy, whose findClass reads the plugin's live registry;
                            // constructorParams are not forwarded.
                            ClassLoader currentPluginClassLoader = RePlugin.fetchClassLoader(currentPlugin);//获取对应插件的classLoader，以便去类中拿实例
                            Class<?> currentPluginTHClass = Class.forName(ThServicePluginManager.class.getName(),false,currentPluginClassLoader);
                            Method findClassMethod = currentPluginTHClass.getDeclaredMethod("findClass",Object.class);
                            findClassMethod.setAccessible(true);
                            Object obj = findClassMethod.invoke(null,keyName);
                            // The first plugin whose index holds the key decides the result: a
                            // null there ends the search with null instead of trying the other
                            // plugins.
                            if (obj != null) {
                                return (T) obj;
                            }else{
                                Log.i(TAG, "find service =  " + keyName+", in Plugin = "+currentPlugin);
                                return null;
                            }
                    }
                } catch (Exception e) {
                    // An exception for one entry is printed, and the scan goes on with the next
                    // key and plugin.
                    e.printStackTrace();
                }
            }
        }

        return null;
    }


    /**
     * Called reflectively on a plugin's copy; it uses whatever THServiceManager that loader
     * resolves and calls create with no arguments.
     */
    private static <T> T findClass(Object keyName){
        LogUtil2.info(TAG,"find target class in Host");
        LogUtil2.info(TAG,"find target class in Host");
        ServiceCreator<T> serviceCreator = THServiceManager.SERVICE_CLASSES.get(keyName);
        if (serviceCreator == null)
        {
            Log.i(TAG, "Cannot get Service " + keyName + ", get serviceCreator failed!");
            return null ;
        }
        return serviceCreator.create();
    }

    /**
     * True only when RePlugin is present and the loader of THServiceManager has exactly the class
     * name of c; exceptions give false.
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

    /**
     * Comparing the defining loaders tells a plugin's own THServiceManager apart from the shared
     * host one.
     */
    private static boolean isSameClassLoader(Class<?> clz){
        return THServiceManager.class.getClassLoader().equals(clz.getClassLoader());
    }

    /**
     * Detects RePlugin by loading the name in the mutable RE_PLUGIN_FRAMEWORK field; a missing
     * class gives false.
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
