package com.dortemex.mpos.service.pollingservice;

/** Runs a task again and again at an interval, on its own thread. */
public interface PollingService {
    PollingService setServiceName(String serviceName);

    String getServiceName();

    void startPolling(Runnable runnable, long interval);

    void endPolling(Runnable runnable);
}
