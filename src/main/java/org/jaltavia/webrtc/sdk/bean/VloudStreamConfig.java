/*
 * Describes one media stream's publishing setup: audio and video on/off flags, codecs, bitrates,
 * frame rate, a list of video resolutions with their own bitrates, stream type, audio processing
 * options and a degradation preference. Instances come only from Builder.getConfig, since the
 * constructor is private; the builder collects settings, folds the deprecated single width and
 * height into the resolution list, sorts that list by pixel area, derives the total video bitrate
 * and logs itself before constructing the config. After construction most fields stay mutable
 * through setters, while streamId and videoStreamCount are fixed. The nested enums map integer
 * indexes to constants with differing rules for out-of-range values.
 */
package org.jaltavia.webrtc.sdk.bean;

import com.baijiayun.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class VloudStreamConfig {

    // 音视频的打开关闭
    private boolean hasVideo;
    private boolean hasAudio;
    private boolean videoEnable;
    private boolean audioEnable;

    // 音频编码格式
    private String audioCodec = "";

    // 视频编码格式
    private String videoCodec = "";

    /**
     * Final, so it is set once from the builder and has no setter.
     */
    private final String streamId;

    // 音频前处理，nack，redundancy
    private boolean audioProcessing;
    private boolean audioNack;
    private boolean audioRedundancy;

    // 分辨率
    private VideoLevel videoLevel;

    /**
     * Own list copied from the builder's sorted array, so adding to it does not touch the
     * builder's list; getVideoInfos hands out this live list and addVideoResolution appends
     * without re-sorting.
     */
    private ArrayList<VideoInfo> videoInfos;

    // 当前fps
    private int fps;

    // 音视频带宽
    private int audioBandWidth;
    private int videoBandWidth;

    /**
     * Number of resolutions at build time; it is final and does not follow later additions to
     * videoInfos.
     */
    private final int videoStreamCount;
    // 视频流类型
    private VideoStreamType videoStreamType;

    private String analysis = "";

    /**
     * Holds the builder's own map object, not a copy, so later setAudioProcessConfig calls on that
     * builder show up here; values are the strings true or false.
     */
    private Map<String, String> audioProcessConfig;

    private VloudDegradationPreference degradationPreference;

    private VloudStreamConfig(String streamId, boolean hasVideo, boolean hasAudio, boolean videoEnable, boolean audioEnable, String audioCodec, String videoCodec, int fps, int audioBandWidth, int videoBandWidth, VideoInfo[] videoInfos, int videoStreamCount, VideoStreamType videoStreamType, boolean audioProcessing, boolean audioNack, boolean audioRedundancy, VideoLevel videoLevel, String analysis, Map<String, String> audioProcessConfig, VloudDegradationPreference degradationPreference) {
        this.streamId = streamId;
        this.hasVideo = hasVideo;
        this.hasAudio = hasAudio;
        this.videoEnable = videoEnable;
        this.audioEnable =  audioEnable;
        // Codec strings arrive exactly as the builder held them, without the normalisation done by
        // setAudioCodec and setVideoCodec, so a built config can hold lower-case or empty codec
        // names until a setter runs.
        this.audioCodec =  audioCodec;
        this.videoCodec =  videoCodec;
        this.fps = fps;
        this.audioBandWidth = audioBandWidth;
        this.videoBandWidth = videoBandWidth;
        this.videoStreamCount = videoStreamCount;
        this.videoStreamType = videoStreamType;
        this.audioProcessing = audioProcessing;
        this.audioNack = audioNack;
        this.audioRedundancy = audioRedundancy;
        this.videoLevel = videoLevel;
        this.analysis = analysis;

        // new ArrayList copies the elements out of the Arrays.asList view, so the list can grow;
        // the VideoInfo objects themselves are shared with the array.
        this.videoInfos = new ArrayList<>(Arrays.asList(videoInfos));
        this.audioProcessConfig = audioProcessConfig;
        this.degradationPreference = degradationPreference;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean getHasVideo() {
        return hasVideo;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public boolean getHasAudio() {
        return hasAudio;
    }

    public void setVideoEnable(boolean videoEnable) {
        this.videoEnable = videoEnable;
    }
    public boolean getVideoEnable() {
        return videoEnable;
    }

    public void setAudioEnable(boolean audioEnable) {
        this.audioEnable = audioEnable;
    }
    public boolean getAudioEnable() {
        return audioEnable;
    }

    // 音频编码格式
    public void setAudioCodec(String audioCodec) {
        // Matching is case-insensitive through toUpperCase, and a null argument throws
        // NullPointerException. AAC and MPEG4-GENERIC both store MPEG4-GENERIC and any
        // unrecognised name falls back to it too; for example "opus" stores OPUS while "g722"
        // stores MPEG4-GENERIC.
        switch (audioCodec.toUpperCase()) {
            case "ISAC":
                this.audioCodec = "ISAC";
                break;
            case "OPUS":
                this.audioCodec = "OPUS";
                break;
            case "PCMU":
                this.audioCodec = "PCMU";
                break;
            case "AAC":
            case "MPEG4-GENERIC":
                this.audioCodec = "MPEG4-GENERIC";
                break;
            default:
                this.audioCodec = "MPEG4-GENERIC";

        }
    }

    // 音频编码格式
    public String getAudioCodec() {
        return this.audioCodec;
    }

    // 视频编码格式
    public void setVideoCodec(String videoCodec) {
        // Same case-insensitive matching as the audio setter; names other than H264, VP8 and VP9
        // fall back to H264, so "vp9" stores VP9 and "av1" stores H264.
        switch (videoCodec.toUpperCase()) {
            case "H264":
                this.videoCodec = "H264";
                break;
            case "VP8":
                this.videoCodec = "VP8";
                break;
            case "VP9":
                this.videoCodec = "VP9";
                break;
            default:
                this.videoCodec = "H264";
                break;
        }
    }

    // 视频编码格式
    public String getVideoCodec() {
        return this.videoCodec;
    }

    // 音频码率
    public void setAudioBandWidth(int audioBandWidth) {
        this.audioBandWidth = audioBandWidth;
    }

    // 音频码率
    public int getAudioBandWidth() {
        return this.audioBandWidth;
    }

    // 视频码率
    public void setVideoBandWidth(int videoBandWidth) {
        this.videoBandWidth = videoBandWidth;
    }

    public int getVideoBandWidth() {
        return this.videoBandWidth;
    }

    /**
     * Appends at the end without sorting, so the list may stop being in ascending area order;
     * videoStreamCount is not updated.
     */
    public void addVideoResolution(VideoInfo videoInfo) {
        this.videoInfos.add(videoInfo);
    }

    // 视频分辨率列表
    public ArrayList<VideoInfo> getVideoInfos() {
        // Returns the internal list itself, so changes made by the caller alter this config.
        return this.videoInfos;
    }

    // 视频帧率
    public void setFps(int fps) { this.fps = fps; }

    public String getStreamId() {
        return this.streamId;
    }

    public int getFps() {
        return this.fps;
    }

    public int getVideoStreamCount() {
        return this.videoStreamCount;
    }

    public void setVideoStreamType(VideoStreamType videoStreamType) {
        this.videoStreamType = videoStreamType;
    }
    public VideoStreamType getVideoStreamType() {
        return this.videoStreamType;
    }

    public void setAudioProcessing(boolean audioProcessing) {
        this.audioProcessing = audioProcessing;
    }
    public boolean getAudioProcessing() {
        return this.audioProcessing;
    }

    public void setAudioNack(boolean audioNack) {
        this.audioNack = audioNack;
    }
    public boolean getAudioNack() {
        return this.audioNack;
    }

    public void setAudioRedundancy(boolean audioRedundancy) {
        this.audioRedundancy = audioRedundancy;
    }
    public boolean getAudioRedundancy() {
        return this.audioRedundancy;
    }

    public void setVideoLevel(VideoLevel videoLevel) {
        this.videoLevel = videoLevel;
    }
    public VideoLevel getVideoLevel() {
        return this.videoLevel;
    }

    public String getAnalysis() {
        return this.analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public void setDegradationPreference(VloudDegradationPreference degradationPreference) {
        this.degradationPreference = degradationPreference;
    }

    public VloudDegradationPreference getDegradationPreference() {
        return this.degradationPreference;
    }

    /**
     * Builds a single-line log summary; the videoStreamCount entry reports the current list size
     * rather than the stored field, so after addVideoResolution the two differ.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("streamId: ").append(streamId).append("; ");
        sb.append("hasVideo: ").append(hasVideo).append("; ");
        sb.append("hasAudio: ").append(hasAudio).append("; ");
        sb.append("videoEnable: ").append(videoEnable).append("; ");
        sb.append("audioEnable: ").append(audioEnable).append("; ");
        sb.append("audioCodec: ").append(audioCodec).append("; ");
        sb.append("videoCodec: ").append(videoCodec).append("; ");
        sb.append("audioBandWidth: ").append(audioBandWidth).append("; ");
        sb.append("videoBandWidth: ").append(videoBandWidth).append("; ");
        sb.append("fps: ").append(fps).append("; ");
        sb.append("resolutions: ");
        for (VideoInfo videoInfo: videoInfos) {
            sb.append("[").append(videoInfo.getWidth()).append("x").append(videoInfo.getHeight()).append("]");
        }
        sb.append("; ");
        sb.append("videoStreamCount: ").append(videoInfos.size()).append("; ");
        sb.append("videoStreamType: ").append(videoStreamType).append("; ");
        sb.append("audioProcessing: ").append(audioProcessing).append("; ");
        sb.append("audioNack: ").append(audioNack).append("; ");
        sb.append("analysis: ").append(analysis).append("; ");
        sb.append("audioRedundancy: ").append(audioRedundancy).append("; ");
        sb.append("degradationPreference: ").append(degradationPreference).append("; ");
        return sb.toString();
    }

    public enum VideoLevel {
        MAIN,
        MID,
        LOW,
        TINY,
        NONE;

        /**
         * Indexes values() directly, so 0 maps to MAIN through 4 to NONE and any other index
         * throws ArrayIndexOutOfBoundsException.
         */
        static VideoLevel fromNativeIndex(int index) {
            return VideoLevel.values()[index];
        }
    }

    public enum VideoStreamType {
        SUB, // 小流
        BIG; // 大流
        static VideoStreamType fromNativeIndex(int index) {
            // Index 0 gives SUB and 1 gives BIG; any other value, negative ones included, also
            // yields BIG instead of throwing.
            if (index == 0 || index == 1) {
                return VideoStreamType.values()[index];
            } else {
                return VideoStreamType.values()[BIG.ordinal()];
            }
        }
    }

    public enum VloudDegradationPreference {
        DISABLED,
        MAINTAIN_FRAMERATE,
        MAINTAIN_RESOLUTION,
        BALANCED;
        static VloudDegradationPreference fromNativeIndex(int index) {
            // Indexes 0 to 3 map to DISABLED through BALANCED in declaration order; anything
            // outside that range falls back to BALANCED.
            if (index >= DISABLED.ordinal() && index <= BALANCED.ordinal()) {
                return VloudDegradationPreference.values()[index];
            } else {
                return VloudDegradationPreference.values()[BALANCED.ordinal()];
            }
        }
    }

    /**
     * Immutable width, height and bitrate triple for one resolution; a bitrate of -1 marks it as
     * unspecified for the bandwidth sum in Builder.getConfig.
     */
    public static class VideoInfo implements Comparable<VideoInfo> {
        private int width;
        private int height;
        private int bitrate;

        public VideoInfo(int width, int height, int bitrate) {
            this.width = width;
            this.height = height;
            this.bitrate = bitrate;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getBitrate() {
            return bitrate;
        }

        /**
         * Orders by pixel area, ascending when sorted: 640x360 gives 230400 and 1280x720 gives
         * 921600, so comparing the first to the second returns a negative number. Two resolutions
         * with equal area compare as 0 regardless of shape.
         */
        @Override
        public int compareTo(VideoInfo o) {
            return this.width*this.height - o.width*o.height;
        }

    }

    /**
     * Collects stream settings with defaults of BIG stream type, audio processing on, NACK and
     * redundancy off, MAINTAIN_FRAMERATE and every has and enable flag true; each setter returns
     * the builder for chaining.
     */
    public static class Builder {
        private String streamId;
        private String audioCodec = "";
        private String videoCodec = "";
        private int audioBandWidth;
        private int videoBandWidth;
        private int videoWidth;
        private int videoHeight;

        private int fps;

        private VideoStreamType videoStreamType = VideoStreamType.BIG;
        private boolean audioProcessing = true;
        private boolean audioNack = false;

        private String analysis;

        private boolean audioRedundancy = false;
        private VloudDegradationPreference degradationPreference = VloudDegradationPreference.MAINTAIN_FRAMERATE;

        private boolean hasVideo = true;
        private boolean hasAudio = true;
        private boolean videoEnable = true;
        private boolean audioEnable = true;

        private ArrayList<VideoInfo> videoInfos;
        private Map<String, String> audioProcessConfig;

        /**
         * Sole way to obtain a builder, since the constructor is private; each call gives a fresh
         * resolution list and audio process map.
         */
        public static Builder create(){
            return new Builder();
        }

        private Builder() {
            videoWidth = 0;
            videoHeight = 0;
            videoInfos = new ArrayList<>();

            audioProcessConfig = new HashMap<>();
        }

        public Builder setHasVideo(boolean hasVideo) {
            this.hasVideo = hasVideo;
            return this;
        }

        public Builder setHasAudio(boolean hasAudio) {
            this.hasAudio = hasAudio;
            return this;
        }

        public Builder setAudioEnable(boolean audioEnable) {
            this.audioEnable = audioEnable;
            return this;
        }

        public Builder setVideoEnable(boolean videoEnable) {
            this.videoEnable = videoEnable;
            return this;
        }

        public Builder setAudioCodec(String audioCodec) {
            this.audioCodec = audioCodec;
            return this;
        }

        public Builder setVideoCodec(String videoCodec) {
            this.videoCodec = videoCodec;
            return this;
        }

        public Builder setAudioBandWidth(int audioBandWidth) {
            this.audioBandWidth = audioBandWidth;
            return this;
        }

        @Deprecated
        public Builder setVideoBandWidth(int videoBandWidth) {
            // Only survives into the config when some resolution has bitrate -1; otherwise
            // getConfig overwrites it with the sum of the resolution bitrates.
            this.videoBandWidth = videoBandWidth;
            return this;
        }

        @Deprecated
        public Builder addVideoResolution(int width, int height) {
            // Registers the resolution with bitrate -1, which makes getConfig keep the explicitly
            // set video bandwidth.
            addVideoInfo(width, height, -1);
            return this;
        }

        public Builder addVideoInfo(int width, int height, int bitrate) {
            videoInfos.add(new VideoInfo(width, height, bitrate));
            return this;
        }

        @Deprecated
        public Builder setVideoWidth(int videoWidth) {
            // Held separately and added as a resolution by getConfig only when both width and
            // height are non-zero.
            this.videoWidth = videoWidth;
            return this;
        }

        @Deprecated
        public Builder setVideoHeight(int videoHeight) {
            this.videoHeight = videoHeight;
            return this;
        }

        public Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public Builder setStreamId(String streamId) {
            this.streamId = streamId;
            return this;
        }

        public Builder setVideoStreamType(VideoStreamType videoStreamType) {
            this.videoStreamType = videoStreamType;
            return this;
        }

        public Builder setAudioProcessing(boolean audioProcessing) {
            this.audioProcessing = audioProcessing;
            return this;
        }
        public Builder setAudioNack(boolean audioNack) {
            this.audioNack = audioNack;
            return this;
        }
        public Builder setAudioRedundancy(boolean audioRedundancy) {
            this.audioRedundancy = audioRedundancy;
            return this;
        }

        public Builder setAnalysis(String analysis) {
            this.analysis = analysis;
            return this;
        }

        /**
         * Merges into the existing map, converting each Boolean to the string true or false; a
         * repeated key overwrites the earlier value and a null value throws NullPointerException.
         */
        public Builder setAudioProcessConfig(Map<String, Boolean> audioProcessConfig) {
            for (Map.Entry<String, Boolean> entry: audioProcessConfig.entrySet()) {
                this.audioProcessConfig.put(entry.getKey(), entry.getValue().toString());
            }
            return this;
        }

        public Builder setVloudDegradationPreference(VloudDegradationPreference degradationPreference) {
            this.degradationPreference = degradationPreference;
            return this;
        }

        public VloudStreamConfig getConfig(){

            // Folds the deprecated single width and height into the list with bitrate -1, then
            // resets both to zero so a second getConfig call does not add the same resolution
            // again.
            if (videoHeight != 0 && videoWidth != 0) {
                addVideoInfo(videoWidth, videoHeight, -1);
                videoWidth = 0;
                videoHeight = 0;
            }
            // Sorts the builder's own list in place by pixel area, smallest first, using
            // VideoInfo.compareTo.
            Collections.sort(videoInfos);

            // 任一分辨率未指定码率时，保留设置的视频码率，否则取各码率之和
            boolean unused = false;
            // Snapshot array handed to the config, which copies it into its own list.
            VideoInfo[] veArr = new VideoInfo[videoInfos.size()];
            videoInfos.toArray(veArr);
            int bandWidth = 0;
            // Sums every bitrate, -1 entries included, while noting whether any entry is -1.
            // Example: 640x360 at 500 and 1280x720 at 1500 give 2000; if the second were -1
            // instead, the flag is set and the sum is ignored.
            for (VideoInfo videoInfo: veArr) {
                if (videoInfo.getBitrate() == -1) {
                    unused = true;
                }
                bandWidth += videoInfo.getBitrate();
            }

            // Overwrites the builder's field, so the derived sum also stays in the builder; with
            // an empty list the sum is 0 and replaces any value set through setVideoBandWidth.
            videoBandWidth = unused ? videoBandWidth : bandWidth;

            // Guards against setVideoStreamType(null), restoring the BIG default.
            if (videoStreamType == null) {
                videoStreamType = VideoStreamType.BIG;
            }
            // Logs the builder after sorting and bandwidth derivation, so the logged resolution
            // order and video bandwidth match what is passed on.
            LogUtil.i("VloudStreamConfig",toString());

            // The config always starts with VideoLevel.NONE and an empty analysis string; the
            // builder's degradation preference and audio process map are passed through as they
            // are.
            return new VloudStreamConfig(
                    streamId,
                    hasVideo,
                    hasAudio,
                    videoEnable,
                    audioEnable,
                    audioCodec,
                    videoCodec,
                    fps,
                    audioBandWidth,
                    videoBandWidth,
                    veArr,
                    veArr.length,
                    videoStreamType,
                    audioProcessing,
                    audioNack,
                    audioRedundancy,
                    VloudStreamConfig.VideoLevel.NONE,
                    "",
                    audioProcessConfig,
                    degradationPreference
            );
        }

        /**
         * Same layout as the config's toString, built from the builder's current fields, so before
         * getConfig the resolutions appear unsorted and videoBandWidth shows the set value rather
         * than the derived sum.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("streamId: ").append(streamId).append("; ");
            sb.append("hasVideo: ").append(hasVideo).append("; ");
            sb.append("hasAudio: ").append(hasAudio).append("; ");
            sb.append("videoEnable: ").append(videoEnable).append("; ");
            sb.append("audioEnable: ").append(audioEnable).append("; ");
            sb.append("audioCodec: ").append(audioCodec).append("; ");
            sb.append("videoCodec: ").append(videoCodec).append("; ");
            sb.append("audioBandWidth: ").append(audioBandWidth).append("; ");
            sb.append("videoBandWidth: ").append(videoBandWidth).append("; ");
            sb.append("fps: ").append(fps).append("; ");
            sb.append("resolutions: ");
            for (VideoInfo videoInfo: videoInfos) {
                sb.append("[").append(videoInfo.getWidth()).append("x").append(videoInfo.getHeight()).append("]");
            }
            sb.append("; ");
            sb.append("videoStreamCount: ").append(videoInfos.size()).append("; ");
            sb.append("videoStreamType: ").append(videoStreamType).append("; ");
            sb.append("audioProcessing: ").append(audioProcessing).append("; ");
            sb.append("audioNack: ").append(audioNack).append("; ");
            sb.append("analysis: ").append(analysis).append("; ");
            sb.append("audioRedundancy: ").append(audioRedundancy).append("; ");
            sb.append("degradationPreference: ").append(degradationPreference).append("; ");
            return sb.toString();
        }
    }
}
