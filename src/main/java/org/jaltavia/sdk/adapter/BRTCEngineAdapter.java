package org.jaltavia.sdk.adapter;

import android.graphics.Bitmap;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCDef.BRTCAudioQuality;
import org.jaltavia.sdk.BRTCDef.BRTCAudioRoute;
import org.jaltavia.sdk.BRTCDef.BRTCLogLevel;
import org.jaltavia.sdk.BRTCDef.BRTCRoleType;
import org.jaltavia.sdk.BRTCDef.BRTCSystemVolumeType;
import org.jaltavia.sdk.BRTCDef.BRTCVideoFillMode;
import org.jaltavia.sdk.BRTCDef.BRTCVideoMirrorType;
import org.jaltavia.sdk.BRTCDef.BRTCVideoRotation;
import org.jaltavia.sdk.BRTCDef.BRTCVideoStreamType;
import org.jaltavia.sdk.BRTCDef.NetworkQos;
import org.jaltavia.sdk.BRTCDef.RoomParams;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.VideoCanvas;
import org.jaltavia.sdk.model.input.BRTCSendAudioConfig;
import org.jaltavia.sdk.model.input.BRTCSendVideoConfig;
import org.jaltavia.sdk.model.input.ScreenConfig;

/**
 * Contract every engine adapter implements; callers use only these methods, not a concrete engine.
 * Stream types are not uniform across methods. startRemoteView, stopRemoteView, addRemoteView,
 * updateRemoteView, removeRemoteView, setRemoteVideoStreamType, setWatermark and the
 * three-argument muteRemoteVideoStream take a plain int, while setRemoteViewMirror takes
 * BRTCVideoStreamType. Mirroring is split the same way: setLocalViewMirror takes
 * InternalConstant.BRTC_VIDEO_MIRROR_MODE, setRemoteViewMirror takes BRTCVideoMirrorType, and
 * setVideoEncoderMirror takes a boolean. Each implementation has to convert from the type as
 * declared rather than assume one enum for all. Results are mixed as well. enableTorch, sendSEIMsg
 * and sendCustomCmdMsg return a boolean, while setLocalVideoProcessListener,
 * setRemoteVideoStreamType and enableEncSmallVideoStream return an int. The rest return nothing,
 * so callers get no direct result from those calls.
 */
public interface BRTCEngineAdapter {

    /**
     * 设置日志级别
     *
     * @param level
     */
    public void setLogLevel(BRTCLogLevel level);

    /**
     * 设置日志把本地存储的存储路径
     *
     * @param path
     */
    public void setLogPath(String path);

    /**
     * 设置推视频流参数
     *
     * @param config
     */
    public void setVideoEncoderParam(BRTCSendVideoConfig config);

    /**
     * 设置推送音频流参数
     *
     * @param config
     */
    public void setAudioEncoderConfiguration(BRTCSendAudioConfig config);

    /**
     * 设置网络Qos参数
     *
     * @param qos
     */
    public void setNetworkQosParam(NetworkQos qos);

    /**
     * 设置视频编码的镜像模式
     */
    public void setVideoEncoderMirror(boolean isMirror);

    /**
     * 设置本地画面的预览模式
     *
     * @param mode
     */
    public void setLocalRenderMode(BRTCVideoFillMode mode);

    /**
     * 设置视频编码的旋转角度
     *
     * @param rotation
     */
    public void setVideoEncoderRotation(BRTCVideoRotation rotation);

    /**
     * 开始渲染本地视频
     *
     * @param videoView
     */
    public void startLocalPreview(boolean frontCamera, VideoCanvas videoView);
    /**
     * 停止本地视频预览
     */
    public void stopLocalPreview();
    /**
     * 添加本地预览画面
     * @param view
     */
    public void addLocalPreview(VideoCanvas view);
    /**
     * 移除本地预览画面
     */
    public void removeLocalPreview(VideoCanvas view);

    /**
     * 开始渲染远端视频
     *
     * @param userId
     * @param streamType
     * @param videoView
     */
    public void startRemoteView(String userId, int streamType, VideoCanvas videoView);
    /**
     * 释放远端渲染的界面
     *
     * @param userId
     * @param streamType
     */
    public void stopRemoteView(String userId, int streamType);
    /**
     * 添加远端画面
     *
     * @param userId
     * @param streamType
     * @param videoView
     */
    public void addRemoteView(String userId, int streamType, VideoCanvas videoView);
    /**
     * 更新远端画面
     * @param userId
     * @param streamType
     * @param videoView
     */
    public void updateRemoteView(String userId, int streamType, VideoCanvas videoView);
    /**
     * 终止远端渲染视频
     *
     * @param videoView
     */
    public void removeRemoteView(String userId, int streamType, VideoCanvas videoView);

    /**
     * 设置远端画面的显示模式
     *
     * @param userId
     * @param mode
     */
    public void setRemoteRenderMode(String userId, BRTCVideoFillMode mode);

    /**
     * 旋转本地预览画面
     */
    public void setLocalViewRotation(int rotation);

    /**
     * 旋转远端画面
     *
     */
    public void setRemoteViewRotation(String userId, int rotation);

    /**
     * 设置本地预览画面的镜像模式
     *
     * @param mirrorMode
     */
    public void setLocalViewMirror(InternalConstant.BRTC_VIDEO_MIRROR_MODE mirrorMode);

    /**
     * 设置远端画面的镜像模式
     *
     * @param userId
     * @param streamType
     * @param mirrorType
     */
    public void setRemoteViewMirror(String userId, BRTCVideoStreamType streamType, BRTCVideoMirrorType mirrorType);

    /**
     * 切换前（后）置摄像头
     */
    public void switchCamera();

    /**
     * 开始本地录音
     *
     * @param quality
     */
    public void startLocalAudio(BRTCAudioQuality quality);

    /**
     * 终止音频录音
     */
    public void stopLocalAudio();


    /**
     * 开启或关闭全部的音频接收
     *
     * @param mute
     */
    public void muteAllRemoteAudio(boolean mute);
    /**
     * 开启或关闭声音采集
     *
     * @param mute
     */
    public void muteLocalAudio(boolean mute);
    /**
     * 指定静音某个远端视频的声音
     *
     * @param userId
     * @param mute
     */
    public void muteRemoteAudio(String userId, boolean mute);
    /**
     * 获取录音的音量大小
     */
    public int getAudioCaptureVolume();

    /**
     * 设置录音的音量大小
     *
     * @param volume
     */
    public void setAudioCaptureVolume(int volume);

    /**
     * 获取房间内所有用户的声音总音量大小
     */
    public int getAudioPlayoutVolume();

    /**
     * 设置房间内所有用户的声音总音量大小
     *
     * @param volume
     */
    public void setAudioPlayoutVolume(int volume);

    /**
     * 设置远端视频的音量
     *
     * @param userId
     * @param volume
     */
    public void setRemoteAudioVolume(String userId, int volume);

    /**
     * 设置重力感应模式
     *
     * @param mode
     */
    public void setGSensorMode(BRTCDef.BRTCGSensorMode mode);

    /**
     * 设置声音路由
     *
     * @param route
     */
    public void setAudioRoute(BRTCAudioRoute route);

    /**
     * 设置系统音声模式
     *
     * @param volumeType
     */
    public void setSystemVolumeType(BRTCSystemVolumeType volumeType);

    /**
     * 设置话音音量检测 进度回调
     *
     * @param intervalMs
     */
    public void enableAudioVolumeEvaluation(int intervalMs);

    /**
     * 是否支持摄像头闪光灯
     *
     * @return
     */
    public boolean isCameraTorchSupported();

    /**
     * 是否支持摄像头缩放
     *
     * @return
     */
    public boolean isCameraZoomSupported();

    /**
     * 设置摄像头的闪光灯
     */
    public boolean enableTorch(boolean enable);

    /**
     * 设置摄像头的缩放
     *
     * @param zoom
     */
    public void setZoom(int zoom);

    /**
     * 设置静音图片
     */
    public void setVideoMuteImage(Bitmap img, int fps);

    /**
     * 设置暂停和恢复屏幕采集
     */
    public void pauseScreenCapture();
    /**
     * 设置暂停和恢复屏幕采集
     */
    public void resumeScreenCapture();

    /**
     * 发送SEI消息
     *
     * @param data
     */
    public boolean sendSEIMsg(byte[] data, int repeatCount);

    /**
     * 发送自定义命令消息
     *
     * @param cmdId
     * @param data
     * @param reliable
     * @param ordered
     * @return
     */
    public boolean sendCustomCmdMsg(int cmdId, byte[] data, boolean reliable, boolean ordered);

    /**
     * 设置视频的水印
     *
     * @param streamType
     * @param image
     * @param x
     * @param y
     * @param width
     */
    public void setWatermark(Bitmap image, int streamType, float x, float y, float width);

    /**
     * 设置推流的扩展内容
     *
     * @param extraInfo
     */
    public void setExtraParameters(String extraInfo);
    /**
     * 设置本地视频帧处理回调
     *
     * @param processor
     */
    public int setLocalVideoProcessListener(int pixelFormat, int bufferType, BRTCListener.FrameProcessor processor);

    /**
     * 观看小流还是大流
     *
     * @param userId
     * @param type
     */
    public int setRemoteVideoStreamType(String userId, int type);

    /**
     * 设置监听回调
     *
     * @param listener
     */
    public void setListener(BRTCListener listener);

    /**
     * 开始屏幕采集
     *
     * @param encParam
     */
    public void startScreenCapture(final BRTCSendVideoConfig encParam, final ScreenConfig screenConfig);
    /**
     * 停止屏幕采集
     *
     */
    public void stopScreenCapture();
    /**
     * 进入直播房间
     */
    public void joinRoom(RoomParams param);

    /**
     * 更新 Token
     *
     * @param renewalToken
     */
    public void renewToken(String renewalToken);
    /**
     * 释放房间资源
     */
    public void leaveRoom();

    /**
     * 切换身份
     *
     * @param role
     */
    public void switchRole(BRTCRoleType role);

    /**
     * 是否允许转发接收 其他所有房间内流
     *
     * @param mute
     */
    public void muteAllRemoteVideoStreams(boolean mute);

    /**
     * 是否允许转发接收 其他房间内指定流
     *
     * @param userId
     * @param mute
     */
    public void muteRemoteVideoStream(String userId, boolean mute);

    /**
     * Overload of the two-argument muteRemoteVideoStream that also names one stream of the user,
     * as an int in the same form startRemoteView uses. The two-argument form carries no stream
     * type. This interface declares no default methods, so every implementation must supply both
     * forms.
     */
    public void muteRemoteVideoStream(String userId, int streamType, boolean mute);

    /**
     * 开启或关闭小流编码
     *
     * @param isOpen
     */
    public int enableEncSmallVideoStream(boolean isOpen, BRTCSendVideoConfig config);
    /**
     * 截取当前视频画面
     *
     * @param userID
     * @param listener
     */
    public void snapShotVideo(String userID, BRTCListener.SnapshotListener listener);
    /**
     * 暂停本地视频流采集
     *
     * @param isMute
     */
    public void muteLocalVideo(boolean isMute);

    /**
     * Kept separate from leaveRoom, which is documented as releasing room resources only. The
     * interface gives no rule that one calls the other, so a caller that needs both must make both
     * calls.
     */
    public void destroy();
}
