/*
 * Carries the recorder's settings (time limit, sub-folder name, compress and keep-original flags,
 * output size, bit rate, frame rate and two folder paths) from a caller into the recording screen
 * as an Intent extra. Callers fill a Builder, whose fields start with defaults, and build() copies
 * every field into a new instance. After that, only the two folder paths can be changed through
 * setters. writeToParcel and the Parcel constructor move the fields in one fixed order, with each
 * boolean packed as one byte, so the two must always be changed together.
 */
package com.dortemex.android.platform.video.recorder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频配置：
 */
public final class VideoConfigV2 implements Parcelable {
    /**
     * Recording limit in seconds; the recording screen ignores zero or negative values and keeps
     * its own 60-second default.
     */
    private int recordMaxTime;
    /**
     * Used by the recording screen as a sub-folder name placed between the base folder and its
     * fixed recording folder, not as a full path; empty means no sub-folder.
     */
    private String cachePath;
    private boolean needCompress;
    private boolean saveOriginalResource;
    private int outWidth;
    private int outHeight;
    private int bitRate;
    private int frameRate;
    /**
     * 文件路径
     */
    private String filePathFolder;
    /**
     * 临时文件路径
     */
    private String tempFilePathFolder;

    /**
     * These package-private getters, suffixed 2, are how the recording screen in this package
     * reads a built config; the Builder has separate public getters for values before build().
     */
    int getRecordMaxTime2() {
        return recordMaxTime;
    }

    String getCachePath2() {
        return cachePath;
    }

    boolean isNeedCompress2() {
        return needCompress;
    }

    boolean isSaveOriginalResource2() {
        return saveOriginalResource;
    }

    int getOutWidth2() {
        return outWidth;
    }

    int getOutHeight2() {
        return outHeight;
    }

    int getBitRate2() {
        return bitRate;
    }

    int getFrameRate2() {
        return frameRate;
    }

    public String getFilePathFolder() {
        return filePathFolder;
    }

    public void setFilePathFolder(String filePathFolder) {
        this.filePathFolder = filePathFolder;
    }

    public String getTempFilePathFolder() {
        return tempFilePathFolder;
    }

    public void setTempFilePathFolder(String tempFilePathFolder) {
        this.tempFilePathFolder = tempFilePathFolder;
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; any flag byte other than 1
     * reads back as false.
     */
    private VideoConfigV2(Parcel in) {
        recordMaxTime = in.readInt();
        cachePath = in.readString();
        needCompress = in.readByte() == (byte) 1;
        saveOriginalResource = in.readByte() == (byte) 1;
        outWidth = in.readInt();
        outHeight = in.readInt();
        bitRate = in.readInt();
        frameRate = in.readInt();
        filePathFolder = in.readString();
        tempFilePathFolder = in.readString();
    }

    /**
     * Copies each builder field once, so later changes to the same builder do not reach an
     * instance already built.
     */
    private VideoConfigV2(Builder builder) {
        recordMaxTime = builder.recordMaxTime;
        cachePath = builder.cachePath;
        needCompress = builder.needCompress;
        saveOriginalResource = builder.saveOriginalResource;
        outWidth = builder.outWidth;
        outHeight = builder.outHeight;
        bitRate = builder.bitRate;
        frameRate = builder.frameRate;
        filePathFolder = builder.filePathFolder;
        tempFilePathFolder = builder.tempFilePathFolder;
    }

    public static final Creator<VideoConfigV2> CREATOR = new Creator<VideoConfigV2>() {
        @Override
        public VideoConfigV2 createFromParcel(Parcel in) {
            return new VideoConfigV2(in);
        }

        @Override
        public VideoConfigV2[] newArray(int size) {
            return new VideoConfigV2[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order and types here must match the Parcel constructor field for field; one mismatch
        // shifts every later read.
        dest.writeInt(recordMaxTime);
        dest.writeString(cachePath);
        dest.writeByte((byte) (needCompress ? 1 : 0));
        dest.writeByte((byte) (saveOriginalResource ? 1 : 0));
        dest.writeInt(outWidth);
        dest.writeInt(outHeight);
        dest.writeInt(bitRate);
        dest.writeInt(frameRate);
        dest.writeString(filePathFolder);
        dest.writeString(tempFilePathFolder);
    }

    public static class Builder {
        /**
         * Defaults: a 60-second limit, compression on, original kept, 640x480 output at 18 frames
         * per second.
         */
        private int recordMaxTime = 60;
        private String cachePath = "";
        private boolean needCompress = true;
        private boolean saveOriginalResource = true;
        private int outWidth = 640;
        private int outHeight = 480;
        /**
         * 3 * 1024 * 1024 = 3,145,728 bits per second.
         */
        private int bitRate = 3 * 1024 * 1024;
        private int frameRate = 18;
        /**
         * 文件路径
         */
        private String filePathFolder;
        /**
         * 临时文件路径
         */
        private String tempFilePathFolder;

        /**
         * Seconds, stored unchecked; a value of zero or below is ignored later by the recording
         * screen.
         */
        public Builder setRecordMaxTime(int time) {
            this.recordMaxTime = time;
            return this;
        }

        public int getRecordMaxTime() {
            return recordMaxTime;
        }

        public String getCachePath() {
            return cachePath;
        }

        public Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public boolean isNeedCompress() {
            return needCompress;
        }

        public Builder setNeedCompress(boolean needCompress) {
            this.needCompress = needCompress;
            return this;
        }

        public boolean isSaveOriginalResource() {
            return saveOriginalResource;
        }

        public Builder setSaveOriginalResource(boolean saveOriginalResource) {
            this.saveOriginalResource = saveOriginalResource;
            return this;
        }

        public int getOutWidth() {
            return outWidth;
        }

        public Builder setOutWidth(int width) {
            this.outWidth = width;
            return this;
        }

        public int getOutHeight() {
            return outHeight;
        }

        public Builder setOutHeight(int height) {
            this.outHeight = height;
            return this;
        }

        public int getBitRate() {
            return bitRate;
        }

        public Builder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public int getFrameRate() {
            return frameRate;
        }

        public Builder setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public String getFilePathFolder() {
            return filePathFolder;
        }

        public Builder setFilePathFolder(String filePathFolder) {
            this.filePathFolder = filePathFolder;
            return this;
        }

        public String getTempFilePathFolder() {
            return tempFilePathFolder;
        }

        public Builder setTempFilePathFolder(String tempFilePathFolder) {
            this.tempFilePathFolder = tempFilePathFolder;
            return this;
        }

        /**
         * Each call yields a separate instance; the folder paths stay null unless set, and the
         * recording screen then falls back to its own storage folders.
         */
        public VideoConfigV2 build() {
            return new VideoConfigV2(this);
        }
    }
}
