// Stand-in for the Tencent LiteAV VOD player (the served TRTC SDK has the live player, not this): player options.
package com.tencent.rtmp;

public class TXVodPlayConfig {
    private int connectRetryCount = 3;

    public void setConnectRetryCount(int connectRetryCount) {
        this.connectRetryCount = connectRetryCount;
    }

    public int getConnectRetryCount() {
        return connectRetryCount;
    }
}
