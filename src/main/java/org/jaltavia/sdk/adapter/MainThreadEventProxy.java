/*
 * Re-delivers every BRTCListener callback on the thread that owns the supplied Handler, so the
 * wrapped listener always runs on that thread rather than on the thread that raised the event.
 * Each callback follows the same path: check the handler, capture the arguments, and post a
 * Runnable that logs the event and then calls the same method on the wrapped listener. Posts to
 * one Handler run in the order they were queued, so events reach the listener in the order this
 * proxy received them. The only shared state is the handler and the listener, both set once in the
 * constructor.
 */
package org.jaltavia.sdk.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.baijiayun.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.model.stats.BRTCStatistics;

/**
 * Wraps one listener by pure delegation: no event is filtered, merged or transformed, only moved
 * to the handler's thread and logged.
 */
public class MainThreadEventProxy implements BRTCListener {

    /**
     * Tag for every log line in this class, including the one statistics line that goes through
     * android Log instead of LogUtil.
     */
    private static String TAG = "MainThreadProxyEventHan";

    /**
     * Thread target for all forwarded callbacks; when it is null, every incoming event is dropped
     * without being logged or delivered.
     */
    private Handler handler;
    //订阅的listener
    private BRTCListener listener;

    /**
     * Either argument may be null. A null handler silences everything, while a null listener still
     * lets events be posted and logged but delivers them nowhere (except onSwitchRole, which then
     * skips posting too).
     */
    public MainThreadEventProxy(Handler handler, BRTCListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    /**
     * ---------------------- SDK engine callback -----------------------
     */
    /**
     * 录屏开始
     */
    @Override
    public void onScreenCaptureStarted() {
        // Events that arrive with no handler are discarded here rather than delivered on the
        // calling thread.
        if (handler != null) {
            // The Runnable captures the final parameters by reference, so any object argument is
            // the same instance the caller passed, not a snapshot taken at post time.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "onScreenCaptureStarted");
                    // The listener is checked when the task runs on the handler thread, not when
                    // it is posted, so a null listener only skips delivery while the log line
                    // above still appears.
                    if (null != listener) {
                        listener.onScreenCaptureStarted();
                    }
                }
            });
        }
    }
    /**
     * 录屏暂停
     */
    @Override
    public void onScreenCapturePaused() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "onScreenCapturePaused");
                    if (null != listener) {
                        listener.onScreenCapturePaused();
                    }
                }
            });
        }
    }
    /**
     * 录屏恢复
     */
    @Override
    public void onScreenCaptureResumed() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "onScreenCaptureResumed");
                    if (null != listener) {
                        listener.onScreenCaptureResumed();
                    }
                }
            });
        }
    }
    /**
     * 录屏终止
     * @param reason
     */
    @Override
    public void onScreenCaptureStoped(final int reason) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "onScreenCaptureStopped: reason-" + reason);
                    if (null != listener) {
                        listener.onScreenCaptureStoped(reason);
                    }
                }
            });
        }
    }

    /**
     * 进入直播房间 异步回调
     * @param result
     */

    @Override
    public void onEnterRoom(final long result) {
        // The result is a long and is passed through unchanged; this proxy does not interpret
        // success or failure codes.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "onEnterRoom: result-" + result);
                    if (null != listener) {
                        listener.onEnterRoom(result);
                    }
                }
            });
        }
    }
    /**
     *  退出直播房间
     *
     * @param reason 退出直播间原因
     */

    @Override
    public void onExitRoom(final int reason) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The log label reads onLeaveRoom, so log searches for room exits must use
                    // that text rather than the method name.
                    LogUtil.i(TAG, "onLeaveRoom: reason-" + reason);
                    if (null != listener) {
                        listener.onExitRoom(reason);
                    }
                }
            });
        }
    }
    /**
     * 远端用户加入房间
     *
     * @param userId
     */
    @Override
    public void onRemoteUserEnterRoom(final String userId) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "onRemoteUserEnterRoom: uid-" + userId);
                    if (null != listener) {
                        listener.onRemoteUserEnterRoom(userId);
                    }
                }
            });
        }
    }
    /**
     * 远端用户离开房间
     *
     * @param userId
     * @param reason
     */
    @Override
    public void onRemoteUserLeaveRoom(final String userId, final int reason) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Logged under the label onUserLeave, with both the user id and the numeric
                    // reason.
                    LogUtil.i(TAG, "onUserLeave: userId-" + userId + ", reason-" + reason);
                    if (null != listener) {
                        listener.onRemoteUserLeaveRoom(userId, reason);
                    }
                }
            });
        }
    }

    /**
     * 第一次接收到远端用户的视频画面
     *
     * @param userId
     * @param width
     * @param height
     */
    @Override
    public void onFirstVideoFrame(final String userId, final int streamType, final int width, final int height) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only size is logged, not the stream type; for example, width 640 and height
                    // 360 from user u1 produce "onFirstVideoFrame: uid-u1, 640x360".
                    LogUtil.i(TAG, "onFirstVideoFrame: uid-" + userId + ", " + width + "x" + height);
                    if (null != listener) {
                        listener.onFirstVideoFrame(userId, streamType, width, height);
                    }
                }
            });
        }
    }
    /**
     * 首帧本地音频数据已经被发送
     */

    @Override
    public void onSendFirstLocalAudioFrame() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "onSendFirstLocalAudioFrame");
                    if (null != listener) {
                        listener.onSendFirstLocalAudioFrame();
                    }
                }
            });
        }
    }

    /**
     * 首帧本地视频数据已经被发送
     */
    @Override
    public void onSendFirstLocalVideoFrame(final int streamType) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "onSendFirstLocalVideoFrame: streamType-" + streamType);
                    if (null != listener) {
                        listener.onSendFirstLocalVideoFrame(streamType);
                    }
                }
            });
        }
    }

    /**
     * 首次收到远端用户的音频数据
     */
    @Override
    public void onFirstAudioFrame(final String userId) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "onFirstAudioFrame: uid-" + userId);
                    if (null != listener) {
                        listener.onFirstAudioFrame(userId);
                    }
                }
            });
        }
    }

    /**
     * 对应用户是否有音频数据
     * @param userId
     * @param available : true ＝ 有 ；false － 无
     */
    @Override
    public void onUserAudioAvailable(final String userId, final boolean available) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The boolean is logged as true or false, so a user toggling audio leaves a
                    // paired trail of available-true and available-false lines.
                    LogUtil.i(TAG, "onUserAudioAvailable: uid-" + userId + ", available-" + available);
                    if (null != listener) {
                        listener.onUserAudioAvailable(userId, available);

                    }
                }
            });
        }
    }
    /**
     * 对应用户是否有视频数据
     *
     * @param userId
     * @param available : true ＝ 有 ；false － 无
     */
    @Override
    public void onUserVideoAvailable(final String userId, final boolean available) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "onUserVideoAvailable: uid-" + userId + ", available-" + available);
                    if (null != listener) {
                        listener.onUserVideoAvailable(userId, available);
                    }
                }
            });

        }
    }
    /**
     * 对应用户是否有辅流数据
     * @param userId
     * @param available : true 开启了；false 关闭了
     */
    @Override
    public void onUserSubStreamAvailable(final String userId, final boolean available) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "onUserSubStreamAvailable: uid-" + userId + ", available-" + available);
                    if (null != listener) {
                        listener.onUserSubStreamAvailable(userId, available);
                    }
                }
            });
        }
    }
    /**
     * 通常SDK内部发生错误的时候
     *
     * @param errorCode 错误码
     * @param errorMsg  错误码描述
     * @param extraInfo 其他信息
     */
    @Override
    public void onError(final int errorCode, final String  errorMsg, final Bundle extraInfo) {
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Only the code is logged, at error level; the message and the extra Bundle go
                    // to the listener without appearing in the log.
                    LogUtil.e(TAG, "onError: errorCode-" + errorCode);
                    if (null != listener) {
                        listener.onError(errorCode, errorMsg,extraInfo);
                    }
                }
            });
        }
    }
    /**
     * 与server 的链接已经断开
     */
    @Override
    public void onConnectionLost() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "onConnectionLost");
                    if (null != listener) {
                        listener.onConnectionLost();
                    }
                }
            });
        }
    }
    /**
     * 开始重连
     */
    @Override
    public void onTryToReconnect() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "onTryToReconnect");
                    if (null != listener) {
                        listener.onTryToReconnect();
                    }
                }
            });
        }
    }
    /**
     * 重新连接成功
     */
    @Override
    public void onConnectionRecovery() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "onConnectionRecovery");
                    if (null != listener) {
                        listener.onConnectionRecovery();
                    }
                }
            });
        }
    }
    /**
     * 音视频推流统计
     *
     * @param statistics
     */
    @Override
    public void onStatistics(final BRTCStatistics statistics) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // statistics.toString() runs on the handler thread before the listener check,
                    // so a null statistics object throws there and the listener is never reached.
                    Log.v(TAG, statistics.toString());
                    if (null != listener) {
                        listener.onStatistics(statistics);
                    }
                }
            });
        }
    }

    /**
     * 多人通话时 远端用户的声音大小及本地用户声音大小监听回调
     * @param userVolumes
     * @param totalVolume
     */
    @Override
    public void onUserVoiceVolume(final ArrayList<BRTCDef.BRTCVolumeInfo> userVolumes, final int totalVolume) {
        // This is the only callback among the older-style ones that writes no log line; the list
        // is handed over as the same instance the caller supplied.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onUserVoiceVolume(userVolumes, totalVolume);
                    }
                }
            });
        }
    }

    /**
     * 远端用户的链接状态变化通知
     *
     * @param userId
     * @param state
     */
    @Override
    public void onStreamConnectionChange(final String userId, BRTCDef.BRTCStreamState state) {
        // Written as a lambda, with the same null checks and ordering as the anonymous Runnables
        // but no logging; state is effectively final, so it may be captured without the keyword.
        if (handler != null) {
            handler.post(() -> {
                if (null != listener) {
                    listener.onStreamConnectionChange(userId, state);
                }
            });
        }
    }

    /**
     * 接收到SEI信息
     *
     * @param userId
     * @param message
     */
    @Override
    public void onRecvSEIMsg(final String userId, final byte[] message) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Arrays.toString prints every byte in decimal, for example a two-byte message
                    // {1, 2} logs as "data-[1, 2]", and a null array logs as "data-null".
                    LogUtil.d(TAG, "onRecvSEIMsg: userId-" + userId + ", data-" + Arrays.toString(message));
                    if (null != listener) {
                        listener.onRecvSEIMsg(userId, message);
                    }
                }
            });
        }
    }

    /**
     * Forwards a custom command message with its command id and sequence number untouched;
     * ordering relative to other events follows the handler queue.
     */
    @Override
    public void onRecvCustomCmdMsg(final String userId, final int cmdID, final int seq, final byte[] message) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The log label reads onRecvSEIMsg even though this is the custom command
                    // path, and cmdID and seq are not logged, so only user id and payload bytes
                    // show up.
                    LogUtil.d(TAG, "onRecvSEIMsg: userId-" + userId + ", data-" + Arrays.toString(message));
                    if (null != listener) {
                        listener.onRecvCustomCmdMsg(userId, cmdID, seq, message);
                    }
                }
            });
        }
    }

    /**
     * Reports messages the engine could not deliver; the missed count and error code are passed
     * through unchanged.
     */
    @Override
    public void onMissCustomCmdMsg(final String userId, final int cmdID, final int errCode, final int missed) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // All four values are logged, so missed-message gaps can be traced per user
                    // and command id from the log alone.
                    LogUtil.d(TAG, "onMissCustomCmdMsg: userId-" + userId + ", cmdID-" + cmdID + ", errCode-" + errCode + ", missed-" + missed);
                    if (null != listener) {
                        listener.onMissCustomCmdMsg(userId, cmdID, errCode, missed);
                    }
                }
            });
        }
    }

    @Override
    public void onSwitchRole(final int errCode, final String errMsg) {
        // Unlike the other callbacks, this one also checks the listener before posting, so with no
        // listener nothing is queued and nothing is logged.
        if (handler != null && listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG, "onSwitchRole: errCode-" + errCode + ", errMsg-" + errMsg);
                    // No second null check runs here; the listener was already checked before
                    // posting and is never reassigned after construction.
                    listener.onSwitchRole(errCode, errMsg);
                }
            });
        }
    }
}
