// Stand-in for the BaijiaYun network library (networkv2_ws): the client contract its network clients (BJKCPClient) implement.
package com.baijiahulian.common.networkv2_ws.common;

/** A message waiting to be sent, with the retries it has left. */
public class BJMessageBody {
    private final String content;
    public int retryCount;

    public BJMessageBody(String content, int retryCount) {
        this.content = content;
        this.retryCount = retryCount;
    }

    public String getContent() {
        return content;
    }
}
