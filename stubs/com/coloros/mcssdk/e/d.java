// Stand-in for OPPO push's SptDataMessage (named d where the callers use it): a message the push service hands on.
package com.coloros.mcssdk.e;

public class d {
    private final String content;

    public d(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "SptDataMessage{" + content + "}";
    }
}
