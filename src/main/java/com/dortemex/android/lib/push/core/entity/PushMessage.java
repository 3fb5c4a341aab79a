/*
 * Holds a received push and moves it as a Parcelable or as JSON text; the constructor keeps the
 * caller's extras map itself, and getExtras hands back that same map.
 */
package com.dortemex.android.lib.push.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A push that arrived: notification id, title, content and the extra key/values.
 */
public class PushMessage implements Parcelable {
    private int notifyId;
    private String title;
    private String content;
    private Map<String, String> extras;

    public PushMessage(int notifyId, String title, String content, Map<String, String> extras) {
        this.notifyId = notifyId;
        this.title = title;
        this.content = content;
        this.extras = extras;
    }

    protected PushMessage(Parcel in) {
        notifyId = in.readInt();
        title = in.readString();
        content = in.readString();
        extras = new HashMap<>();
        // The map is rebuilt as a HashMap, so any key order of the sender's map is not kept after
        // parceling.
        in.readMap(extras, String.class.getClassLoader());
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public String toJsonString() {
        // Serializes the four fields as one JSON object with keys notifyId, title, content and
        // extras, the extras nested as an object.
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("notifyId", notifyId);
        json.put("title", title);
        json.put("content", content);
        json.put("extras", extras);
        return JSON.toJSONString(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(notifyId);
        dest.writeString(title);
        dest.writeString(content);
        // Must match the read order of the Parcel constructor: an int, two strings, then the map.
        dest.writeMap(extras);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
