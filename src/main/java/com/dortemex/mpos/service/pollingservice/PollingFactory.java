package com.dortemex.mpos.service.pollingservice;

/** Makes (or finds) a polling service by name. */
public abstract class PollingFactory {
    public abstract <T extends PollingService> T creatService(Class<T> serviceClass, String serviceName);
}
