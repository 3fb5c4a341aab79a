// Stand-in for Huawei HMS Push's HmsMessaging (not served): the topics this app instance subscribed to, kept in the
// app's SharedPreferences.
package com.huawei.hms.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.a.a.i;
import com.huawei.hms.common.ApiException;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class HmsMessaging {
    private static final Pattern TOPIC = Pattern.compile("[\\u4e00-\\u9fa5\\w\\-_.~%]{1,900}");
    private final SharedPreferences prefs;

    private HmsMessaging(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("hms_messaging", Context.MODE_PRIVATE);
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context);
    }

    public i<Void> subscribe(String topic) {
        return change(topic, true);
    }

    public i<Void> unsubscribe(String topic) {
        return change(topic, false);
    }

    public Set<String> topics() {
        return new HashSet<>(prefs.getStringSet("topics", new HashSet<>()));
    }

    /**
     * Saves the topic locally and returns an already finished task, whereas the push SDK asks its
     * server and completes the task later.
     */
    private i<Void> change(String topic, boolean add) {
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            return i.failure(new ApiException(907122043, "topic is invalid"));
        }
        Set<String> topics = topics();
        if (add) {
            topics.add(topic);
        } else {
            topics.remove(topic);
        }
        prefs.edit().putStringSet("topics", topics).apply();
        return i.success(null);
    }
}
