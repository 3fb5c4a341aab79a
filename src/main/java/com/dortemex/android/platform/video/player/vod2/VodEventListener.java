/*
 * Receives TXVodPlayer events and sends them on to PlayerListener callbacks and one optional
 * DensityListener. Error, play-begin, progress, end, loading and resolution-change events each map
 * to one callback. Prepared, first-frame and all other events are only logged.
 */
package com.dortemex.android.platform.video.player.vod2;

import android.os.Bundle;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.dortemex.android.lib.log.Logger;
import com.dortemex.android.platform.video.player.api.DensityListener;
import com.dortemex.android.platform.video.player.api.PlayerListener;

import java.util.List;

/**
 * 功能：点播事件监听类
 */

public class VodEventListener implements ITXVodPlayListener {
    private String tag = "TxVodPlayerListener";
    /**
     * The same list object that ThVodPlayer fills through setPlayerListener, so listeners added
     * later are included.
     */
    public List<PlayerListener> listeners;
    public DensityListener densityListener;

    public VodEventListener(List<PlayerListener> listeners) {
        this.listeners = listeners;
    }

    public void setVideoDensityListener(DensityListener listener) {
        this.densityListener = listener;
    }

    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_ERR_HLS_KEY) {
            Logger.i(tag, "PLAY_ERR_NET_DISCONNECT | PLAY_ERR_HLS_KEY");
            // Appends a fixed suffix to the SDK's EVT_MSG text and sends the result to each
            // listener's onError.
            notifyError(param.getString("EVT_MSG") + ",\u5c1d\u8bd5\u5176\u4ed6\u94fe\u63a5\u64ad\u653e");
        } else if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
            Logger.i(tag, "PLAY_EVT_VOD_PLAY_PREPARED");
        } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            Logger.i(tag, "PLAY_EVT_RCV_FIRST_I_FRAME");
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN || event == TXLiveConstants.PLAY_EVT_VOD_LOADING_END) {
            Logger.i(tag, "PLAY_EVT_PLAY_BEGIN | PLAY_EVT_VOD_LOADING_END");
            notifyPlay();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            Logger.i(tag, "PLAY_EVT_PLAY_PROGRESS");
            // The Bundle holds ints, which are widened to long. Unlike getDuration, these are
            // already in milliseconds, so no scaling is needed.
            long playableDuration = param.getInt("EVT_PLAYABLE_DURATION_MS");//缓存在点
            long progress = param.getInt("EVT_PLAY_PROGRESS_MS");//播放在点
            long totalDuration = param.getInt("EVT_PLAY_DURATION_MS");//视频总长度
            // Arguments are passed as total, progress, playable, the order
            // PlayerListener.onProgress expects.
            notifyProgress(totalDuration, progress, playableDuration);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            Logger.i(tag, "PLAY_EVT_PLAY_END");
            notifyCompletion();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            Logger.i(tag, "PLAY_EVT_PLAY_LOADING");
            notifyLoading();
        } else if (event == TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION) {
            // A missing Bundle skips this event. The width and height are EVT_PARAM1 and
            // EVT_PARAM2.
            if (param == null) {
                return;
            }
            int width = param.getInt("EVT_PARAM1");
            int height = param.getInt("EVT_PARAM2");
            notifyDensity(width, height);
        } else {
            // Any event not matched above is logged with its code and goes no further.
            Logger.i(tag, "other = " + event);
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }

    private void notifyDensity(int width, int height) {
        // Only one density listener is held. Setting it again replaces the earlier one.
        if (densityListener != null) {
            densityListener.onMeasureDensity(width, height);
        }
    }

    private void notifyPlay() {
        if (listeners != null) {
            // Each notify method walks the list by index and skips null entries. Listeners are
            // called in the order they were added.
            for (int i = 0; i < listeners.size(); i++) {
                PlayerListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onPlay();
                }
            }
        }
    }

    private void notifyLoading() {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                PlayerListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onLoading();
                }
            }
        }
    }

    private void notifyCompletion() {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                PlayerListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        }
    }

    private void notifyError(String msg) {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                PlayerListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onError(msg);
                }
            }
        }
    }

    private void notifyProgress(long totalDuration, long progress, long playable) {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                PlayerListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onProgress(totalDuration, progress, playable);
                }
            }
        }
    }
}
