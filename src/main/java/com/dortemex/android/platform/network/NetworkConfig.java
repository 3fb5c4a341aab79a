/*
 * Carries the network layer's settings: versions, channel, device id, user agent, operator info, a
 * debug flag, and the OkHttp idle-connection, keep-alive, ping and retry numbers. Values go onto
 * NetworkConfigBuilder through chained setters that each return the builder, and builder() copies
 * them into a new NetworkConfig. Outside code reads the config only through getters. Unset ints
 * stay 0 and unset Strings null.
 */
package com.dortemex.android.platform.network;

public class NetworkConfig {
    /**
     * The String and boolean fields are package-private and not final, so code in this package can
     * still change them after construction.
     */
    String apiVersion;
    String appVersion;
    String umengChannel;
    String deviceId;
    String userAgent;
    String currentOperatorInfoWithVersion;
    boolean debug;
    /**
     * The builder has no setter for this flag and the constructor never assigns it, so it starts
     * false.
     */
    boolean canInterceptData;
    /**
     * The four OkHttp numbers are private and reach callers only through getters; each is 0 when
     * its setter was never called.
     */
    private int okHttpMaxIdleConnections;
    private int okHttpKeepAliveDurationSeconds;
    private int okHttpPingIntervalSeconds;
    private int okHttpRetryCount;

    /**
     * Copies each builder field except canInterceptData. Values are copied, so changing the
     * builder afterwards leaves this config as it was.
     */
    public NetworkConfig(NetworkConfigBuilder builder){
        apiVersion = builder.apiVersion;
        appVersion = builder.appVersion;
        umengChannel = builder.umengChannel;
        deviceId = builder.deviceId;
        userAgent = builder.userAgent;
        currentOperatorInfoWithVersion = builder.currentOperatorInfoWithVersion;
        debug = builder.debug;
        okHttpMaxIdleConnections = builder.okHttpMaxIdleConnections;
        okHttpKeepAliveDurationSeconds = builder.okHttpKeepAliveDurationSeconds;
        okHttpPingIntervalSeconds = builder.okHttpPingIntervalSeconds;
        okHttpRetryCount = builder.okHttpRetryCount;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getUmengChannel() {
        return umengChannel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getCurrentOperatorInfoWithVersion() {
        return currentOperatorInfoWithVersion;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Returns false unless code in this package has assigned the field.
     */
    public boolean isCanInterceptData() {
        return canInterceptData;
    }

    public int getOkHttpMaxIdleConnections() {
        return okHttpMaxIdleConnections;
    }

    public int getOkHttpKeepAliveDurationSeconds() {
        return okHttpKeepAliveDurationSeconds;
    }

    public int getOkHttpPingIntervalSeconds() {
        return okHttpPingIntervalSeconds;
    }

    public int getOkHttpRetryCount() {
        return okHttpRetryCount;
    }


    /**
     * Fields mirror NetworkConfig's, minus canInterceptData. They start at Java defaults (null,
     * false, 0) until a setter runs.
     */
    public static class NetworkConfigBuilder{
        String apiVersion;
        String appVersion;
        String umengChannel;
        String deviceId;
        String userAgent;
        String currentOperatorInfoWithVersion;
        boolean debug;
        private int okHttpMaxIdleConnections;
        private int okHttpKeepAliveDurationSeconds;
        private int okHttpPingIntervalSeconds;
        private int okHttpRetryCount;

        /**
         * Each setter stores the value as given, with no check, and returns this for chaining,
         * e.g. new NetworkConfigBuilder().setApiVersion(v).setDebug(true).builder().
         */
        public NetworkConfigBuilder setApiVersion(String apiVersion) {
            this.apiVersion = apiVersion;
            return this;
        }

        public NetworkConfigBuilder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public NetworkConfigBuilder setUmengChannel(String umengChannel) {
            this.umengChannel = umengChannel;
            return this;
        }

        public NetworkConfigBuilder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public NetworkConfigBuilder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public NetworkConfigBuilder setCurrentOperatorInfoWithVersion(String currentOperatorInfoWithVersion) {
            this.currentOperatorInfoWithVersion = currentOperatorInfoWithVersion;
            return this;
        }

        public NetworkConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * No range check here: zero or negative values pass through unchanged to the config.
         */
        public  NetworkConfigBuilder setOkHttpMaxIdleConnections(int okHttpMaxIdleConnections){
            this.okHttpMaxIdleConnections = okHttpMaxIdleConnections;
            return this;
        }

        public  NetworkConfigBuilder setOkHttpKeepAliveDurationSeconds(int okHttpKeepAliveDurationSeconds){
            this.okHttpKeepAliveDurationSeconds = okHttpKeepAliveDurationSeconds;
            return this;
        }

        public  NetworkConfigBuilder setOkHttpPingIntervalSeconds(int okHttpPingIntervalSeconds){
            this.okHttpPingIntervalSeconds = okHttpPingIntervalSeconds;
            return this;
        }

        public  NetworkConfigBuilder setOkHttpRetryCount(int okHttpRetryCount){
            this.okHttpRetryCount = okHttpRetryCount;
            return this;
        }


        /**
         * Each call returns a new NetworkConfig from the current values. For example, calling it,
         * then setDebug(true), then calling it again gives two configs that differ only in debug.
         */
        public NetworkConfig builder(){
            return new NetworkConfig(this);
        }
    }
}
