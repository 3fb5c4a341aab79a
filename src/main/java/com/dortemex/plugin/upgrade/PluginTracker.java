/*
 * Collects plugin download analytics fields through PluginTrackerBuilder and sends them as one
 * SensorBury event. build() copies the builder's values into a new tracker, so later builder calls
 * do not change it. trackPlugin() puts only the non-empty values into a JSON properties object and
 * tracks them under the event id. Without an event id nothing is sent.
 */
package com.dortemex.plugin.upgrade;

import android.text.TextUtils;

import com.dortemex.android.platform.sensor.bury.SensorBury;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginTracker {

    private String eventId; //神策埋点ID
    private String eventContent; //绑定的埋点内容
    private String hostVersion; //宿主App版本
    private String pluginName; //插件名称
    private String pluginVersion; //插件版本
    private String downloadType; //下载方式
    private String duration; //下载耗时


    private PluginTracker(PluginTrackerBuilder builder) {
        this.eventId = builder.eventId;
        this.eventContent = builder.eventContent;
        this.pluginName = builder.pluginName;
        this.pluginVersion = builder.pluginVersion;
        this.hostVersion = builder.hostVersion;
        this.downloadType = builder.downloadType;
        this.duration = builder.duration;
    }

    /**
     * Null or empty fields are left out rather than sent as empty strings; with only eventId and
     * pluginName set, the properties hold just pluginName.
     */
    public void trackPlugin() {
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            if (!TextUtils.isEmpty(eventContent)) {
                properties.put("pluginEventContent", eventContent);
            }
            if (!TextUtils.isEmpty(pluginName)) {
                properties.put("pluginName", pluginName);
            }
            if (!TextUtils.isEmpty(pluginVersion)) {
                properties.put("pluginVersion", pluginVersion);
            }
            if (!TextUtils.isEmpty(hostVersion)) {
                properties.put("hostVersion", hostVersion);
            }
            if (!TextUtils.isEmpty(downloadType)) {
                // The key is spelled downLoadType, unlike the field, and readers of these events
                // must use that spelling.
                properties.put("downLoadType", downloadType);
            }
            if (!TextUtils.isEmpty(duration)) {
                properties.put("duration", duration);
            }

            // The properties are built even when eventId is empty, but nothing is sent in that
            // case.
            if (!TextUtils.isEmpty(eventId)) {
                SensorBury.track(eventId, properties);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each setter stores one value and returns the builder for chaining; values never set stay
     * null and trackPlugin skips them.
     */
    public static class PluginTrackerBuilder {
        private String eventId;
        private String eventContent;
        private String pluginName;
        private String pluginVersion;
        private String hostVersion;
        private String downloadType;
        private String duration;

        public PluginTrackerBuilder() {

        }

        /**
         * Each call makes a separate tracker from the values set so far.
         */
        public PluginTracker build() {
            return new PluginTracker(this);
        }

        public PluginTrackerBuilder pluginEventId(String id) {
            this.eventId = id;
            return this;
        }

        public PluginTrackerBuilder pluginEventContent(String content) {
            this.eventContent = content;
            return this;
        }

        public PluginTrackerBuilder pluginName(String name) {
            this.pluginName = name;
            return this;
        }

        public PluginTrackerBuilder pluginVersion(String version) {
            this.pluginVersion = version;
            return this;
        }

        public PluginTrackerBuilder hostVersion(String hostVersion) {
            this.hostVersion = hostVersion;
            return this;
        }

        public PluginTrackerBuilder downLoadType(String type) {
            this.downloadType = type;
            return this;
        }

        public PluginTrackerBuilder duration(String duration) {
            this.duration = duration;
            return this;
        }
    }
}
