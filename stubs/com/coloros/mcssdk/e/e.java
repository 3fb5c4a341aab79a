// Stand-in for OPPO push's SubscribeResult (named e where the callers use it): one alias or tag.
package com.coloros.mcssdk.e;

public class e {
    private final String content;

    public e(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "SubscribeResult{" + content + "}";
    }
}
