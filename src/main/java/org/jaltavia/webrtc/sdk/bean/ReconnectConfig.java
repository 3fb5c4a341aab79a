/*
 * Plain pair of reconnect settings, an attempt limit and an interval in milliseconds, set in the
 * constructor and changeable through setters; no method checks or derives either value.
 */
package org.jaltavia.webrtc.sdk.bean;

/**
 * 重连配置
 * reconnectCountLimit：重连的次数
 * reconnectIntervalMs：重连的间隔
 */
public class ReconnectConfig {
    private int reconnectCountLimit;
    private int reconnectIntervalMs;

    /**
     *
     * @param reconnectCountLimit     重连的次数
     * @param reconnectIntervalMs     重连的间隔
     */
    public ReconnectConfig(int reconnectCountLimit, int reconnectIntervalMs) {
        // Values are stored as given; zero or negative numbers are not rejected here.
        this.reconnectCountLimit = reconnectCountLimit;
        this.reconnectIntervalMs = reconnectIntervalMs;
    }

    public int getReconnectCountLimit() {
        return reconnectCountLimit;
    }

    public void setReconnectCountLimit(int reconnectCountLimit) {
        this.reconnectCountLimit = reconnectCountLimit;
    }

    public int getReconnectIntervalMs() {
        return reconnectIntervalMs;
    }

    public void setReconnectIntervalMs(int reconnectIntervalMs) {
        this.reconnectIntervalMs = reconnectIntervalMs;
    }
}
