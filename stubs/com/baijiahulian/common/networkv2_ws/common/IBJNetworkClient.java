// Stand-in for the BaijiaYun network library (networkv2_ws): the client contract its network clients (BJKCPClient) implement.
package com.baijiahulian.common.networkv2_ws.common;

import java.util.List;

/** A connection that sends text messages to one address. */
public interface IBJNetworkClient {
    void setClientName(String name);

    String getClientName();

    void setListener(BJNetworkClientListener listener);

    void setAddress(String address);

    String getAddress();

    BJNetworkClientState getState();

    BJNetworkClientType getClientType();

    List<BJMessageBody> getRequestQueue();

    void connect();

    void disconnect();

    void sendMessage(String body);

    void sendMessage(String body, int retryCount);
}
