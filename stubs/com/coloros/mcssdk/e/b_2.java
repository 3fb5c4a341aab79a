// Stand-in for OPPO push's CommandMessage (named b_2 where the callers use it): a message the push service hands on.
package com.coloros.mcssdk.e;

public class b_2 {
    private final String content;

    public b_2(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "CommandMessage{" + content + "}";
    }
}
