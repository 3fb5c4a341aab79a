/*
 * Holds one video source, its URL and a definition label, and lets it travel between Android
 * components as a Parcelable. The constructor taking a Parcel and writeToParcel must handle the
 * fields in the same order.
 */
package com.dortemex.android.platform.video.player.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：播放模型
 */

public class VideoPlayerModel implements Parcelable {

    private String url;
    /**
     * Starts as an empty string rather than null, so a model that only had setUrl called still
     * parcels a non-null definition.
     */
    private String definition = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public VideoPlayerModel() {
    }

    /**
     * Reads back url then definition, the order writeToParcel writes them. Swapping either side
     * would put the URL in the definition field.
     */
    protected VideoPlayerModel(Parcel in) {
        url = in.readString();
        definition = in.readString();
    }

    /**
     * Android uses this creator to rebuild models, and arrays of them, when a Parcel is unpacked.
     */
    public static final Creator<VideoPlayerModel> CREATOR = new Creator<VideoPlayerModel>() {
        @Override
        public VideoPlayerModel createFromParcel(Parcel in) {
            return new VideoPlayerModel(in);
        }

        @Override
        public VideoPlayerModel[] newArray(int size) {
            return new VideoPlayerModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(definition);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
