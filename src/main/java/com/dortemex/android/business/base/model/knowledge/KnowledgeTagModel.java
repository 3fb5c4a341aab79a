/*
 * Parcelable group of knowledge documents under one label, with a feedback flag. The two-argument
 * constructor leaves docs null, and getDocs then creates and stores an empty list. Parceling
 * writes the docs, the label and the flag in that order, and the Parcel constructor reads them
 * back in the same order.
 */
package com.dortemex.android.business.base.model.knowledge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeTagModel implements Parcelable {

    private String labelName;
    private List<KnowledgeDocDetail> docs;

    private boolean needFeedBack;

    /**
     * docs is not set here, so it stays null until getDocs or setDocs runs.
     */
    public KnowledgeTagModel(String labelName,
        boolean needFeedBack) {
        this.labelName = labelName;
        this.needFeedBack = needFeedBack;
    }


    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public List<KnowledgeDocDetail> getDocs() {
        // Creating and storing the list means items a caller adds through the returned list stay
        // in this model.
        if (docs == null) {
            docs = new ArrayList<>();
        }
        return docs;
    }

    public void setDocs(List<KnowledgeDocDetail> docs) {
        this.docs = docs;
    }

    public boolean isNeedFeedBack() {
        return needFeedBack;
    }

    public void setNeedFeedBack(boolean needFeedBack) {
        this.needFeedBack = needFeedBack;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // docs comes first, then labelName, then the flag, and the Parcel constructor below must
        // read them in exactly this order.
        dest.writeList(this.docs);
        dest.writeString(this.labelName);
        dest.writeByte(this.needFeedBack ? (byte) 1 : (byte) 0);
    }

    public KnowledgeTagModel() {
    }

    protected KnowledgeTagModel(Parcel in) {
        // The list is created before reading, so docs is never null after unparceling.
        this.docs = new ArrayList<>();
        // The KnowledgeDocDetail class loader is passed so the parcelled elements can be recreated
        // as that type.
        in.readList(this.docs, KnowledgeDocDetail.class.getClassLoader());
        this.labelName = in.readString();
        this.needFeedBack = in.readByte() != 0;
    }

    public static final Creator<KnowledgeTagModel> CREATOR = new Creator<KnowledgeTagModel>() {
        @Override
        public KnowledgeTagModel createFromParcel(Parcel source) {
            return new KnowledgeTagModel(source);
        }

        @Override
        public KnowledgeTagModel[] newArray(int size) {
            return new KnowledgeTagModel[size];
        }
    };
}
