/*
 * Java side of a room client whose work is done in native code. Each public operation forwards its
 * arguments to a matching private native method, and any result comes straight back from that
 * call. The instance holds a nonzero native handle, set once in the package-private constructor
 * and cleared by dispose. Some calls reshape their input before crossing: streams and presences
 * are passed as their native handles, a music session is split into its type, label and active
 * flag, and joinRoom and statisticsStatus add fixed numbers. The observer given at construction
 * stays fixed, and setObserver only replaces the delegate inside it.
 */
package org.jaltavia.webrtc.sdk;

import com.baijiayun.audio.WebRtcAudioControl;

import org.jaltavia.webrtc.sdk.bean.ClientInfo;
import org.jaltavia.webrtc.sdk.bean.MemberInfo;
import org.jaltavia.webrtc.sdk.bean.Presence;
import org.jaltavia.webrtc.sdk.bean.RoomPermission;

public class VloudClientImp extends VloudClient {
    /**
     * Zero means no native client: the constructor refuses zero and dispose writes zero back.
     */
    private long nativeHandle;
    public static class RoomState {
    }

    /**
     * Plain holder with public fields and no logic of its own; users carries the entries for the
     * page that pageIndex names.
     */
    public static class UserListInfo {
        public int pageIndex;
        public int pageCount;
        public int roomId;
        public VloudUser[] users;
    }

    public static class RejoinInfo {
    }

    /**
     * Plain holder pairing a sender id and message text with two integers, seq and cmdId.
     */
    public static class MessageInfo {
        public String userId;
        public String message;
        public int seq;

        public int cmdId;
    }

    /**
     * Kept for the whole life of the object; setObserver changes what it delegates to rather than
     * replacing it.
     */
    private ThreadSafeClientObserver observer;
    private ClientListener callbacks;

    /**
     * Package-private, so instances are built from inside the sdk package. A zero handle fails
     * fast with a RuntimeException before any field is assigned.
     */
    VloudClientImp(long nativeHandle, ClientListener callback, ThreadSafeClientObserver observer) {
        if (nativeHandle == 0)
            throw new RuntimeException("Failed to construct VloudClientImpl with empty native client!");

        this.nativeHandle = nativeHandle;
        this.callbacks = callback;
        this.observer = observer;
    }

    @Override
    public void dispose() {
        // Only zeroes the Java-side handle and calls no native method.
        this.nativeHandle = 0;
    }

    @Override
    public void setObserver(ClientObserverAdapter observer) {
        // Swaps the delegate inside the existing observer instead of storing the adapter, so
        // anything already holding that observer sees the new delegate.
        this.observer.setDelegate(observer);
    }

    @Override
    public void refreshToken(String token) {
        nativeRefreshToken(token);
    }

    @Override
    public void setReconnectConfig(org.jaltavia.webrtc.sdk.bean.ReconnectConfig config) {
        nativeSetConnectConfig(config);
    }

    @Override
    public VloudUser getUser(String userId) {
        return nativeGetUser(userId);
    }

    @Override
    public void joinRoom(ClientInfo info, String customData) {
        // 8000 fills the native video_profile_id parameter on every join, so callers cannot choose
        // it through this method.
        nativeJoinRoom(info, 8000, customData);
    }

    @Override
    public void updateRoom(RoomPermission roomPermission) {
        nativeUpdateRoomState(roomPermission);
    }

    @Override
    public void updateUser(String userId, MemberInfo memberInfo) {
        nativeUpdateUser(userId, memberInfo);
    }

    @Override
    public void changeMaster(String userId) {
        nativeChangeMaster(userId);
    }

    @Override
    public void getUserList(int pageIndex, int pageSize) {
        nativeGetUserList(pageIndex, pageSize);
    }

    @Override
    public void getMessageList(int pageIndex, int pageSize) {
        nativeGetMessageList(pageIndex, pageSize);
    }

    @Override
    public void evictUser(String userId) {
        nativeEvictUser(userId);
    }

    @Override
    public void statisticsStatus(boolean setEnable, int ssrc, int interval) {
        // The fourth argument, 5000, fills the native minimumFrequencyMs parameter, while
        // setEnable, ssrc and interval pass through unchanged.
        nativeStatisticsStatus(setEnable, ssrc, interval, 5000);
    }

    @Override
    public void reConnect(String userId, int forms) {
        nativeReConnect(userId, forms);
    }

    @Override
    public void dataChannelSendMessage(String message) {
        nativeDataChannelSendMessage(message);
    }

    @Override
    public void sendMessage(int type, String data, String toUserId) {
        nativeSendMessage(type, data, toUserId);
    }

    @Override
    public void sendCustomMessage(String type, String message) {
        nativeSendCustomMessage(type, message);
    }

    @Override
    public void setComments(String realName) {
        nativeSetComments(realName);
    }

    @Override
    public void appToggleBackground(boolean background) {
        nativeAppToggleBackground(background);
    }

    @Override
    public void addStream(VloudStream stream) {
        // Passes the stream's native handle, not the Java object. A null stream throws
        // NullPointerException here, before any native call.
        nativeAddStream(stream.getNativeHandle());
    }

    @Override
    public void removeStream(VloudStream stream) {
        // Same handle conversion as addStream, so the stream removed must be the one whose handle
        // was added.
        nativeRemoveStream(stream.getNativeHandle());
    }

    @Override
    public void leaveRoom() {
        nativeLeaveRoom();
    }

    @Override
    public void releaseRoom() {
        nativeReleaseRoom();
    }

    @Override
    public void CreatePresence(boolean isRoomSpace, String preId) {
        nativeCreatePresence(isRoomSpace, preId);
    }

    @Override
    public void PubPresence(Presence presence, String message) {
        // Every presence call from here on sends presence.getNativePresence() instead of the
        // object, so a null presence fails in Java with NullPointerException.
        nativePubPresence(presence.getNativePresence(), message);
    }

    @Override
    public void UpdatePresence(Presence presence, Boolean overwrite, String customData, String dataVersion) {
        // overwrite stays a boxed Boolean all the way into the native call, so null is handed over
        // as it is.
        nativeUpdatePresence(presence.getNativePresence(), overwrite, customData, dataVersion);
    }

    @Override
    public void GetPresenceInfo(Presence presence) {
        nativeGetPresenceInfo(presence.getNativePresence());
    }

    @Override
    public void GetPresencePubs(Presence presence, long offset, long count) {
        // offset and count are longs passed as given; no range check happens on this side.
        nativeGetPresencePubs(presence.getNativePresence(), offset, count);
    }

    @Override
    public void RequestPresence(Presence presence) {
        nativeRequestPresence(presence.getNativePresence());
    }

    @Override
    public void ReleasePresence(Presence presence) {
        nativeReleasePresence(presence.getNativePresence());
    }

    @Override
    public void AddDevice(ContextHolder holder) {
        nativeAddDevice(holder);
    }


    @Override
    public void SetMusicObserver(int musicId, PlayerObserver playerObserver) {
        nativeSetMusicObserver(musicId, playerObserver);
    }

    @Override
    public boolean StartPlayMusic(StreamSession source) {
        // Splits the session into three values; source.active fills the native playNow parameter.
        // The boolean returned is the native call's own result.
        return nativeStartPlayMusic(source.type, source.label, source.active);
    }

    @Override
    public void StopPlayMusic(int musicId) {
        nativeStopPlayMusic(musicId);
    }

    @Override
    public void PausePlayMusic(int musicId) {
        nativePausePlayMusic(musicId);
    }

    @Override
    public void ResumePlayMusic(int musicId) {
        nativeResumePlayMusic(musicId);
    }

    @Override
    public void SetAllMusicVolume(int volume) {
        nativeSetAllMusicVolume(volume);
    }

    @Override
    public void SetMusicPublishVolume(int musicId, int volume) {
        nativeSetMusicPublishVolume(musicId, volume);
    }

    @Override
    public void SetMusicPlayoutVolume(int musicId, int volume) {
        nativeSetMusicPlayoutVolume(musicId, volume);
    }

    @Override
    public void SetMusicPitch(int musicId, float pitch) {
        nativeSetMusicPitch(musicId, pitch);
    }

    @Override
    public void SetMusicSpeedRate(int musicId, float speedRate) {
        nativeSetMusicSpeedRate(musicId, speedRate);
    }

    @Override
    public long GetMusicCurrentPosInMS(int musicId) {
        return nativeGetMusicCurrentPosInMS(musicId);
    }

    @Override
    public long GetMusicDurationInMS(String musicPath) {
        // Takes a path, unlike the id-keyed music calls around it.
        return nativeGetMusicDurationInMS(musicPath);
    }

    @Override
    public void SeekMusicToPosInMS(int musicId, int pos) {
        // pos is an int here, while GetMusicCurrentPosInMS reads positions back as a long.
        nativeSeekMusicToPosInMS(musicId, pos);
    }

    @Override
    public void EnableVoiceEarMonitor(boolean enable) {
        nativeEnableVoiceEarMonitor(enable);
    }

    @Override
    public void SetVoiceEarMonitorVolume(int volume) {
        nativeSetVoiceEarMonitorVolume(volume);
    }

    /**
     * 设置系统音量类型
     *
     * @param type 系统音量类型
     */
    @Override
    public void setSystemVolumeType(int type) {
        // The only method in this class that makes no native call of its own. It sets the audio
        // track usage attribute through the static WebRtcAudioControl, with no use of this
        // client's handle.
        WebRtcAudioControl.setAudioTrackUsageAttribute(type);
    }

    // native methods
    private native void nativeRefreshToken(String token);

    private native void nativeSetConnectConfig(org.jaltavia.webrtc.sdk.bean.ReconnectConfig config);

    private native VloudUser nativeGetUser(String userId);

    private native void nativeJoinRoom(ClientInfo join_info,
                                       int video_profile_id,
                                       String custom_data);

    /**
     * 更新房间状态
     */
    private native void nativeUpdateRoomState(RoomPermission state);

    /**
     * 更新用户信息
     */
    private native void nativeUpdateUser(String userId, MemberInfo memberInfo);

    private native void nativeChangeMaster(String newMasterUserId);

    private native void nativeGetUserList(int pageIndex,int pageSize);

    private native void nativeGetMessageList(int pageIndex,int pageSize);

    private native void nativeEvictUser(String userId);

    private native void nativeStatisticsStatus(boolean setEnable, int ssrc, int interval, int minimumFrequencyMs);

    private native void nativeReConnect(String userId, int forms);

    // data channel
    private native void nativeDataChannelSendMessage(String message);

    /**
     * send message
     */
    private native void nativeSendMessage(int type, String data, String userId);

    /**
     * send custom message
     */
    private native void nativeSendCustomMessage(String type, String data);

    /**
     * set comment
     */
    private native void nativeSetComments(String realName);

    private native void nativeAppToggleBackground(boolean isInBackground);

    /**
     * Receives the value from VloudStream.getNativeHandle that addStream reads from the stream.
     */
    private native void nativeAddStream(long id);

    private native void nativeRemoveStream(long id);

    private native void nativeLeaveRoom();

    private native void nativeReleaseRoom();

    private native void nativeCreatePresence(boolean isRoomSpace, String preId);

    /**
     * Presence natives take the presence as the long from getNativePresence rather than as an
     * object.
     */
    private native void nativePubPresence(long presence, String message);

    private native void nativeUpdatePresence(long presence, Boolean overwrite, String customData, String dataVersion);

    private native void nativeGetPresenceInfo(long presence);

    private native void nativeGetPresencePubs(long presence, long offset, long count);

    private native void nativeRequestPresence(long presence);

    private native void nativeReleasePresence(long presence);

    private native void nativeAddDevice(ContextHolder holder);

    private native void nativeSetMusicObserver(int musicId, PlayerObserver playerObserver);

    private native boolean nativeStartPlayMusic(int type, String label, boolean playNow);

    private native void nativeStopPlayMusic(int musicId);

    private native void nativePausePlayMusic(int musicId);

    private native void nativeResumePlayMusic(int musicId);

    private native void nativeSetAllMusicVolume(int volume);

    private native void nativeSetMusicPublishVolume(int musicId, int volume);

    private native void nativeSetMusicPlayoutVolume(int musicId, int volume);

    private native void nativeSetMusicPitch(int musicId, float pitch);

    private native void nativeSetMusicSpeedRate(int musicId, float speedRate);

    private native long nativeGetMusicCurrentPosInMS(int musicId);

    private native long nativeGetMusicDurationInMS(String musicId);

    private native void nativeSeekMusicToPosInMS(int musicId, int pos);

    private native void nativeEnableVoiceEarMonitor(boolean enable);

    private native void nativeSetVoiceEarMonitorVolume(int volume);
}
