/*
 * Singleton that caches IExcute instances by name in a static map, building missing ones by
 * reflection in creatService. This class has no way to remove an entry, so a name keeps its first
 * instance. Callers sharing a name share one ToExcute, and a new init replaces its observable and
 * observer for all of them.
 */
package com.dortemex.mpos.support.timeout;

import com.dortemex.mpos.support.IExcute;
import com.dortemex.mpos.support.ISupportFactory;

import java.util.HashMap;

public class ToFactory implements ISupportFactory {

    private static ToFactory INSTANCE;

    private static HashMap<String,IExcute> excuteHashMap = new HashMap<>();


    public static final ToFactory getInstance(){

        if(INSTANCE == null){

            synchronized (ToFactory.class){

                if(INSTANCE == null){

                    INSTANCE = new ToFactory();

                }
            }

        }

        return INSTANCE;

    }

    @Override
    public <T extends IExcute> T creatService(Class<T> toClass, String serviceName) {

        IExcute excute = null;
        try {
            // For a cached name, toClass is ignored.
            if(excuteHashMap != null && excuteHashMap.containsKey(serviceName) ){

                excute = excuteHashMap.get(serviceName);

            }else{

                // Reflection failures are printed and null is returned to the caller.
                excute = (IExcute) Class.forName(toClass.getName()).newInstance();
                excuteHashMap.put(serviceName,excute);

            }

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return ((T) excute);
    }
}
