// Stand-in for Xiaomi MiPush's MiPushMessage (not served): a push as the receiver gets it.
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps only content, title, notify id and extra, whereas MiPush's class also carries the message
 * id, description, message type and more.
 */
public class MiPushMessage {
    private final String content;
    private final String title;
    private final int notifyId;
    private final Map<String, String> extra;

    public MiPushMessage(String content, String title, int notifyId, Map<String, String> extra) {
        this.content = content;
        this.title = title;
        this.notifyId = notifyId;
        this.extra = extra == null ? new HashMap<>() : extra;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{title=" + title + ", content=" + content + ", notifyId=" + notifyId + "}";
    }
}
