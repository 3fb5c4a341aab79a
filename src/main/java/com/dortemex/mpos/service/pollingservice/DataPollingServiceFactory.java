/*
 * Caches PollingService instances by name in a static map that lives for the whole process.
 * getINSTANCE lazily builds the single factory object, and creatService either returns the cached
 * service for a name or builds one of the given class by reflection, stores it and names it.
 * WLPollingService.endPolling removes itself from the map through getServiceStack, so the next
 * creatService call for that name builds a new instance.
 */
package com.dortemex.mpos.service.pollingservice;

import java.util.HashMap;

/**
 * Hands out one PollingService per serviceName from a static map that every caller shares, so
 * callers using the same name get the same instance until its endPolling.
 */
public class DataPollingServiceFactory extends PollingFactory{

    static PollingFactory INSTANCE;

    private static HashMap<String,PollingService> serviceStack = new HashMap<>();

    public static final HashMap<String, PollingService> getServiceStack() {
        return serviceStack;
    }

    public static PollingFactory getINSTANCE(){

        if(INSTANCE == null){

            synchronized (PollingFactory.class){

                if(INSTANCE == null){

                    INSTANCE = new DataPollingServiceFactory();

                }
            }

        }

        return INSTANCE;
    }

    @Override
    public <T extends   PollingService> T creatService(Class<T> serviceClass,String serviceName) {

        PollingService dataPollingService = null;
        try {
           // Once a name is cached, serviceClass is ignored, so asking for a different class under
           // the same name still returns the first instance.
           if(serviceStack != null && serviceStack.containsKey(serviceName) ){

               dataPollingService = serviceStack.get(serviceName);

           }else{

               // Needs a public no-argument constructor; on any of the three reflection failures
               // the trace is printed and null is returned.
               dataPollingService = (PollingService)Class.forName(serviceClass.getName()).newInstance();
               serviceStack.put(serviceName,dataPollingService);
               // The name is set after the map entry, and for WLPollingService it becomes the
               // handler thread's name.
               dataPollingService.setServiceName(serviceName);

          }

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return (T)dataPollingService;
    }


}
