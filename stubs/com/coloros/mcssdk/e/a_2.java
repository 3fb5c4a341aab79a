// Stand-in for OPPO push's AppMessage (named a_2 where the callers use it): a message the push service hands on.
package com.coloros.mcssdk.e;

public class a_2 {
    private final String content;

    public a_2(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "AppMessage{" + content + "}";
    }
}
