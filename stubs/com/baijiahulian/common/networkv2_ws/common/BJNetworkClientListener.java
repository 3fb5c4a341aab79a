// Stand-in for the BaijiaYun network library (networkv2_ws): the client contract its network clients (BJKCPClient) implement.
package com.baijiahulian.common.networkv2_ws.common;

import java.io.IOException;

public interface BJNetworkClientListener {
    void onStateChanged(IBJNetworkClient client, BJNetworkClientState state);

    void onFailure(IBJNetworkClient client, IOException e);

    void onClose(IBJNetworkClient client);

    void onSentMessageFailure(IBJNetworkClient client, BJMessageBody messageBody);
}
