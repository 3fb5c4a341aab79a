// Stand-in for Huawei HMS Push's RemoteMessage: a data message and its notification part.
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;
    private final Notification notification;

    /**
     * Built here from two strings, whereas the push SDK builds its message from a Bundle.
     */
    public RemoteMessage(String data, String notificationBody) {
        this.data = data == null ? "" : data;
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public String getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
