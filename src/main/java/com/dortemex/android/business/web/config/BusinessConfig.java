/*
 * Bundles the settings the business web module needs: an application type code, a primary colour,
 * a channel, a user agent, a user-agent suffix and an app version. Values are collected on the
 * nested Builder and copied into a new instance by builder(). The config exposes only getters,
 * though its package-private fields stay writable from the same package.
 */
package com.dortemex.android.business.web.config;

/**
 * 业务中心配置信息
 */
public class BusinessConfig {

    /**
     * 业务配置类型
     */
    int businessApplicationType;
    /**
     * 主题色
     */
    int colorPrimary;
    /**
     * 使用的渠道
     */
    String channel;
    /**
     * 使用的用户代理
     */
    String userAgent;
    /**
     * 用户代理的后缀
     */
    String ewUserAgentSuffix;
    /**
     * app版本
     */
    String appVersion;

    /**
     * Each setter returns the builder so calls can be chained; ints left unset stay 0 and strings
     * left unset stay null.
     */
    public static class Builder {

        int businessApplicationType;
        int colorPrimary;
        String channel;
        String userAgent;
        String ewUserAgentSuffix;
        String appVersion;

        public Builder() {
        }

        public Builder setBusinessApplicationType(int businessApplicationType) {
            this.businessApplicationType = businessApplicationType;
            return this;
        }

        public Builder setColorPrimary(int colorPrimary) {
            this.colorPrimary = colorPrimary;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder setEwUserAgentSuffix(String ewUserAgentSuffix) {
            this.ewUserAgentSuffix = ewUserAgentSuffix;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        /**
         * Each call makes a separate instance with the values held at that moment, so later
         * builder changes don't reach configs already built.
         */
        public BusinessConfig builder() {
            return new BusinessConfig(this);
        }

    }

    /**
     * Copies the values field by field; a null builder throws NullPointerException.
     */
    public BusinessConfig(Builder builder) {
        this.businessApplicationType = builder.businessApplicationType;
        this.colorPrimary = builder.colorPrimary;
        this.channel = builder.channel;
        this.userAgent = builder.userAgent;
        this.ewUserAgentSuffix = builder.ewUserAgentSuffix;
        this.appVersion = builder.appVersion;
    }

    /**
     * BusinessConfigHolder compares this code with 0, 1 and 2 to tell which application is
     * running.
     */
    public int getBusinessApplicationType() {
        return businessApplicationType;
    }

    public int getColorPrimary() {
        return colorPrimary;
    }

    public String getChannel() {
        return channel;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getEwUserAgentSuffix() {
        return ewUserAgentSuffix;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
