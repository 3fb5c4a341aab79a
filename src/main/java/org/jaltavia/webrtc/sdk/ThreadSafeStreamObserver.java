/*
 * Relays stream events to a replaceable VloudStreamListener, guarding the delegate with a private
 * lock that is held while each callback runs. setDelegate may be called at any time, including
 * with null. Each forward re-checks the delegate under the lock and silently drops the event when
 * none is set. onStreamFailed works differently: it filters by stream and error code before
 * anything reaches the delegate, and in one case only logs.
 */
package org.jaltavia.webrtc.sdk;

import com.baijiayun.utils.LogUtil;

import org.jaltavia.webrtc.sdk.report.StatsReport;

public class ThreadSafeStreamObserver extends VloudStreamListener {
    /**
     * Starts as null, so events that arrive before the first setDelegate are dropped. It is only
     * read or written while holding lock.
     */
    private VloudStreamListener delegate;
    /**
     * Shared by setDelegate and every forward, so a swap waits for a running callback, and the
     * delegate never sees two callbacks at once from different threads.
     */
    private final Object lock = new Object();

    /**
     * Passing null detaches the listener; later events are then discarded by the null checks in
     * each forward.
     */
    void setDelegate(VloudStreamListener delegate) {
        synchronized (lock) {
            this.delegate = delegate;
        }
    }

    @Override
    public void onVideoTrackAdded(VloudStream stream) {
        synchronized (lock) {
            // Checked inside the lock, so a concurrent setDelegate(null) cannot clear the delegate
            // between the check and the call.
            if (delegate != null) {
                delegate.onVideoTrackAdded(stream);
            }
        }
    }

    @Override
    public void onVideoTrackRemoved(VloudStream stream) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onVideoTrackRemoved(stream);
            }
        }
    }

    @Override
    public void onAudioTrackAdded(VloudStream stream) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onAudioTrackAdded(stream);
            }
        }
    }

    @Override
    public void onAudioTrackRemoved(VloudStream stream) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onAudioTrackRemoved(stream);
            }
        }
    }

    @Override
    public void onStreamAVStateChange(VloudStream stream, boolean hasAudio, boolean hasVideo) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onStreamAVStateChange(stream, hasAudio, hasVideo);
            }
        }
    }

    @Override
    public void onStreamConnectionChange(VloudStream stream, VloudStreamImp.ConnectionState state) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onStreamConnectionChange(stream, state);
            }
        }
    }

    @Override
    public void onStreamReport(VloudStream stream, StatsReport statsReport) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onStreamReport(stream, statsReport);
            }
        }
    }

    @Override
    public void onStreamAudioReport(VloudStream stream, StatsReport statsReport) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onStreamAudioReport(stream, statsReport);
            }
        }
    }

    @Override
    public void onStreamStateChange(VloudStream stream, VloudStreamImp.StreamState state) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onStreamStateChange(stream, state);
            }
        }
    }

    @Override
    public void onAnalyzeData(VloudStream stream, String data) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onAnalyzeData(stream, data);
            }
        }
    }

    @Override
    public void onStartAnalyze(VloudStream stream, String data) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onStartAnalyze(stream, data);
            }
        }
    }

    @Override
    public void onStopAnalyze(VloudStream stream, String data) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onStopAnalyze(stream, data);
            }
        }
    }

    @Override
    public void onAnalyzeError(VloudStream stream, String data) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onAnalyzeError(stream, data);
            }
        }
    }

    @Override
    public void onStreamBridgeStateChange(VloudStream stream, boolean isActive) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onStreamBridgeStateChange(stream, isActive);
            }
        }
    }

    @Override
    public void onStreamFailed(VloudStream stream, int errorCode, String reason) {
        // A null stream ends the call; nothing is forwarded or logged.
        if (stream != null) {
            // Only this error code reaches the delegate, and the lock is taken only on this path.
            if (errorCode == 2817) {
                synchronized (lock) {
                    if (delegate != null) {
                        delegate.onStreamFailed(stream, errorCode, reason);
                    }
                }
            } else if (errorCode == 64769) {
                LogUtil.w("DefaultStreamObserver",
                        "VldStream(" + stream.getUserId() + ") warning! code: " + errorCode + ", " + "message: " + reason);
            }
        }
    }

    @Override
    public void onRecvSEIMsg(VloudStream stream, byte[] userInfo) {
        // The SEI byte array reference goes to the delegate as received; no copy is made here.
        synchronized (lock) {
            if (delegate != null) {
                delegate.onRecvSEIMsg(stream, userInfo);
            }
        }
    }

    @Override
    public void onFirstVideoFrame(VloudStream stream, long e, int scheam_type, int isMediaPlayer) {
        synchronized (lock) {
            if (delegate != null) {
                // The timing and flag arguments are passed through untouched; this wrapper does
                // not interpret them.
                delegate.onFirstVideoFrame(stream, e, scheam_type, isMediaPlayer);
            }
        }
    }

    @Override
    public void onFirstAudioFrame(VloudStream stream, long e) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onFirstAudioFrame(stream, e);
            }
        }
    }

    @Override
    public void onSendFirstLocalVideoFrame() {
        synchronized (lock) {
            if (delegate != null) {
                // There is no stream argument here, so the delegate receives only the
                // notification.
                delegate.onSendFirstLocalVideoFrame();
            }
        }
    }

    @Override
    public void onSendFirstLocalAudioFrame() {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onSendFirstLocalAudioFrame();
            }
        }
    }
}
