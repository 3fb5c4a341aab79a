/*
 * Holds one snapshot of call statistics: channel-wide totals (CPU, round-trip time, loss, byte
 * counters) plus one entry per local stream and one per remote stream. The nested LocalStatistics
 * and RemoteStatistics are plain data holders whose fields default to 0 (or null for userId) until
 * the code that fills them sets them. toString prints the totals first, then each list's size and
 * contents, so one call dumps the whole snapshot.
 */
package org.jaltavia.sdk.model.stats;

import java.util.ArrayList;

    // 统计信息结构体
    public class BRTCStatistics {

        /**
         * Starts as an empty list rather than null, so size() and toString work on a freshly built
         * object. Because the field is public, setting it to null would make toString throw a
         * NullPointerException.
         */
        public ArrayList<LocalStatistics> localInfos = new ArrayList<>();
        /**
         * Same rule as localInfos: empty by default, and toString needs it to stay non-null.
         */
        public ArrayList<RemoteStatistics> remoteInfos = new ArrayList<>();
        // CPU 使用率
        public int appCpu;
        // RTT(ms)
        public int rtt;
        // 从本地视角来看的上行丢包率
        public int upLoss;
        // 从本地视角来看的下行丢包率
        public int downLoss;
        // 该通道累计发送的字节数
        public long sendBytes;
        // 该通道累计接收的字节数
        public long receiveBytes;
        @Override
        public String toString() {
            // The lists are appended through ArrayList.toString, which calls each element's own
            // toString, so the output nests as "localArray=[BRTCLocalStatistics{...}, ...]". An
            // empty list prints as "[]" with a count of 0.
            return "BRTCStatistics{" +
                    "appCpu=" + appCpu +
                    ", rtt=" + rtt +
                    ", upLoss=" + upLoss +
                    ", downLoss=" + downLoss +
                    ", sendBytes=" + sendBytes +
                    ", receiveBytes=" + receiveBytes +
                    ", localInfoCount=" + localInfos.size() +
                    ", localArray=" + localInfos +
                    ", remoteInfoCount=" + remoteInfos.size() +
                    ", remoteArray=" + remoteInfos +
                    '}';
        }
        /**
         * One entry per local stream, described by its encode resolution, frame rate, bitrates and
         * streamType.
         */
        public static class LocalStatistics {
            // 视频编码分辨率的宽
            public int width;
            // 视频编码分辨率的高
            public int height;
            // 帧率
            public int frameRate;
            // 视频码率
            public int videoBitrate;
            // 音频采样率
            public int audioSampleRate;
            // 音频码率
            public int audioBitrate;
            // 流类型
            public int streamType;
            @Override
            public String toString() {
                // The printed prefix is "BRTCLocalStatistics", not the nested class name, so
                // search logs for that prefix.
                return "BRTCLocalStatistics{" +
                        "width=" + width +
                        ", height=" + height +
                        ", frameRate=" + frameRate +
                        ", videoBitrate=" + videoBitrate +
                        ", audioSampleRate=" + audioSampleRate +
                        ", audioBitrate=" + audioBitrate +
                        ", streamType=" + streamType +
                        '}';
            }
        }
        /**
         * One entry per remote stream. userId says which peer the numbers belong to, and finalLoss
         * is that stream's loss rate.
         */
        public static class RemoteStatistics {
            // 用户Id
            public String userId;
            // 丢包率
            public int finalLoss;
            // 视频宽度
            public int width;
            // 视频高度
            public int height;
            // 帧率
            public int frameRate;
            // 码率
            public int videoBitrate;
            // 采样率
            public int audioSampleRate;
            // 音频码率
            public int audioBitrate;
            // 网络抖动的缓冲时间
            public int jitterBufferDelay;
            // 流类型
            public int streamType;
            @Override
            public String toString() {
                // userId is wrapped in single quotes, so a null id prints as userId='null' and an
                // empty id prints as userId=''.
                return "BRTCRemoteStatistics{" +
                        "userId='" + userId + '\'' +
                        ", finalLoss=" + finalLoss +
                        ", width=" + width +
                        ", height=" + height +
                        ", frameRate=" + frameRate +
                        ", videoBitrate=" + videoBitrate +
                        ", audioSampleRate=" + audioSampleRate +
                        ", audioBitrate=" + audioBitrate +
                        ", jitterBufferDelay=" + jitterBufferDelay +
                        ", streamType=" + streamType +
                        '}';
            }
        }
    }
