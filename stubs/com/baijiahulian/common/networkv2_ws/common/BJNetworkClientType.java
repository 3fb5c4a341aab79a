// Stand-in for the BaijiaYun network library (networkv2_ws): the client contract its network clients (BJKCPClient) implement.
package com.baijiahulian.common.networkv2_ws.common;

public enum BJNetworkClientType {
    WebSocket, KCP
}
