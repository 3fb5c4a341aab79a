package com.android.tuhukefu;

/**
 * The customer-service SDK's client: which server it talks to.
 */
public class KeFuClient {

    /** The customer-service servers, one per environment of the host app. */
    public enum HOST {
        WORK, TEST, RELEASE, MASTER
    }

    private static volatile KeFuClient instance;

    private HOST host = HOST.RELEASE;

    public static KeFuClient getInstance() {
        if (instance == null) {
            synchronized (KeFuClient.class) {
                if (instance == null) {
                    instance = new KeFuClient();
                }
            }
        }
        return instance;
    }

    public void setHost(HOST host) {
        this.host = host;
    }

    public HOST getHost() {
        return host;
    }
}
