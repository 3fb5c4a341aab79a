/*
 * Parcelable marker with a code, name, integer value and colour string, so it can travel in
 * Intents and Bundles. writeToParcel and the private Parcel constructor must handle the fields in
 * the same order, and CREATOR is the static factory Android uses to rebuild instances.
 */
package com.dortemex.android.platform.takephoto.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description:标记类
 */

public class ImgMarkerModel implements Parcelable {
    private String markerCode;
    private String markerName;
    private int markerValue;
    private String color ;

    public ImgMarkerModel(){

    }

    private ImgMarkerModel(Parcel in) {
        markerCode = in.readString();
        markerName = in.readString();
        color = in.readString();
        // The order here (code, name, colour, then value) must match writeToParcel exactly;
        // changing one side alone shifts every field read after it.
        markerValue = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(markerCode);
        dest.writeString(markerName);
        dest.writeString(color);
        dest.writeInt(markerValue);
    }

    public static final Creator<ImgMarkerModel> CREATOR = new Creator<ImgMarkerModel>() {
        @Override
        public ImgMarkerModel createFromParcel(Parcel in) {
            return new ImgMarkerModel(in);
        }

        @Override
        public ImgMarkerModel[] newArray(int size) {
            return new ImgMarkerModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    public String getMarkerCode() {
        return markerCode;
    }

    public void setMarkerCode(String markerCode) {
        this.markerCode = markerCode;
    }

    public String getMarkerName() {
        return markerName;
    }

    public void setMarkerName(String markerName) {
        this.markerName = markerName;
    }

    public int getMarkerValue() {
        return markerValue;
    }

    public void setMarkerValue(int markerValue) {
        this.markerValue = markerValue;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
