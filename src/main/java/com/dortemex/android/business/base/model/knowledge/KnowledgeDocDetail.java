/*
 * Parcelable bean for one knowledge document: an id, a show type, a video flag, a title, a display
 * name and a label name. writeToParcel and the Parcel constructor move the six fields in the same
 * order, and CREATOR lets Android rebuild instances and arrays from a parcel. displayName and
 * labelName read back as "" instead of null through their getters.
 */
package com.dortemex.android.business.base.model.knowledge;

import android.os.Parcel;
import android.os.Parcelable;

public class KnowledgeDocDetail implements android.os.Parcelable{
    private String docId;
    private String showType;
    private boolean isVideo;
    private String title;

    private String displayName;

    private String labelName;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public boolean getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean video) {
        isVideo = video;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplayName() {
        // A null field is replaced by "" and stored, so callers never receive null. This holds
        // even after a parcel restores a null value.
        if (displayName == null) {
            displayName = "";
        }
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getLabelName() {
        if (labelName == null) {
            labelName = "";
        }
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.docId);
        dest.writeString(this.showType);
        // Parcel has no boolean write here, so the flag travels as byte 1 for true and 0 for
        // false.
        dest.writeByte(this.isVideo ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.displayName);
        dest.writeString(this.labelName);
    }

    public KnowledgeDocDetail() {
    }

    protected KnowledgeDocDetail(Parcel in) {
        this.docId = in.readString();
        this.showType = in.readString();
        // Any nonzero byte is read as true, which mirrors the 1/0 written above.
        this.isVideo = in.readByte() != 0;
        this.title = in.readString();
        this.displayName = in.readString();
        this.labelName = in.readString();
    }

    /**
     * Android uses this static field to recreate instances from a parcel. newArray only allocates
     * an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<KnowledgeDocDetail> CREATOR = new Parcelable.Creator<KnowledgeDocDetail>() {
        @Override
        public KnowledgeDocDetail createFromParcel(Parcel source) {
            return new KnowledgeDocDetail(source);
        }

        @Override
        public KnowledgeDocDetail[] newArray(int size) {
            return new KnowledgeDocDetail[size];
        }
    };
}
