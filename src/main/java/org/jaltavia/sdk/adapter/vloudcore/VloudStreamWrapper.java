/*
 * Holds the state of one user stream. A Stream model carries the ids and the mute and has-media
 * flags, and a list of canvases supplies the views that render frames as VideoSinks on the
 * underlying VloudStream. Canvases and a first-render sink can be registered before any
 * VloudStream exists. setVloudStream attaches them all when a stream arrives and detaches them
 * when it is set to null. The canvas list and render settings are guarded by stateLock. The state
 * and flag accessors synchronize on the object itself, which is a separate monitor. Fill mode and
 * mirror mode are pushed to existing canvases on change and applied to each new canvas.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import com.baijiayun.VideoSink;
import com.baijiayun.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.VideoCanvas;
import org.jaltavia.sdk.adapter.InternalConstant;
import org.jaltavia.sdk.model.stats.Stream;
import org.jaltavia.webrtc.sdk.VloudStream;

class VloudStreamWrapper {

    private final Stream brtcStream;
    /**
     * Guards canvasList, firstRenderSink and vloudStream changes. It is distinct from the object
     * monitor used by the synchronized accessors.
     */
    private final Object stateLock = new Object();
    /**
     * Null until setVloudStream is called. While it is null, sinks are only recorded, and
     * addRenderSink and removeRenderSink do nothing and return false.
     */
    private VloudStream vloudStream;
    private final List<VideoCanvas> canvasList = new ArrayList<>();
    /**
     * At most one extra sink, managed by setFirstRenderCallback and attached to the stream
     * alongside the canvas views.
     */
    private VideoSink firstRenderSink;
    private BRTCDef.BRTCVideoStreamType streamType;
    private BRTCDef.BRTCVideoFillMode renderMode;
    private boolean sendSubscribe;
    private boolean sendPublish;
    private boolean manualUnSubStream;
    private InternalConstant.BRTC_VIDEO_MIRROR_MODE mirrorMode = InternalConstant.BRTC_VIDEO_MIRROR_MODE.NONE;
    private BRTCDef.BRTCStreamState streamState = BRTCDef.BRTCStreamState.Inited;

    public VloudStreamWrapper(String userId, String streamId) {
        brtcStream = new Stream(userId, streamId);
        renderMode = BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fit;
        streamType = BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig;
        LogUtil.i("BRTCVloudStream", "Ctor, uid=" + userId + ", streamId=" + streamId);
    }

    /**
     * Callers in this class hold stateLock when they call this.
     */
    private boolean addRenderSink(VideoSink videoSink) {
        if (vloudStream != null) {
            vloudStream.addRender(videoSink);
            return true;
        }
        return false;
    }

    private boolean removeRenderSink(VideoSink videoSink) {
        if (vloudStream != null) {
            vloudStream.removeRender(videoSink);
            return true;
        }
        return false;
    }

    public void setCanvasList(List<VideoCanvas> list) {
        synchronized (stateLock) {
            // Appends with no duplicate check. It does not attach the canvases' views to the
            // stream or apply fill or mirror mode; setVloudStream attaches them later.
            canvasList.addAll(list);
        }
    }

    public List<VideoCanvas> getCanvasList() {
        // Returns the live list without taking stateLock.
        return canvasList;
    }

    public void setVloudStream(VloudStream stream) {
        synchronized (stateLock) {
            // Passing the current stream does nothing. Passing null detaches every canvas view and
            // the first-render sink from the current stream before the field is cleared.
            if (vloudStream != stream) {
                if (stream != null) {
                    for (VideoCanvas canvas : canvasList) {
                        if(null != canvas){
                             // Each canvas view is cast to VideoSink, so a view of another type
                             // throws ClassCastException here.
                             stream.addRender((VideoSink) canvas.getView());
                        }

                    }
                    if (firstRenderSink != null) {
                        stream.addRender(firstRenderSink);
                    }
                } else {
                    for (VideoCanvas canvas : canvasList) {
                        if(null != canvas){
                            vloudStream.removeRender((VideoSink) canvas.getView());
                        }
                    }
                    if (firstRenderSink != null) {
                        vloudStream.removeRender(firstRenderSink);
                    }
                }
                vloudStream = stream;
            }
        }
    }

    public VloudStream getVloudStream() {
        return vloudStream;
    }

    public Stream getBRTCStream() {
        return brtcStream;
    }

    public void setRenderMode(BRTCDef.BRTCVideoFillMode renderMode) {
        synchronized (stateLock) {
            // Canvases are updated only when the mode changes. Canvases added later get the stored
            // mode in addRenderCanvas.
            if (this.renderMode != renderMode) {
                this.renderMode = renderMode;
                for (VideoCanvas canvas : canvasList) {
                    canvas.setRenderMode(renderMode);
                }
            }
        }
    }

    /**
     * Rotation is not stored here, so a canvas added later does not receive it.
     */
    public void setRenderRotation(int renderRotation) {
        synchronized (stateLock) {
            for (VideoCanvas canvas : canvasList) {
                if (null != canvas) {
                    canvas.setRenderRotation(renderRotation);
                }
            }
        }
    }

    public VideoCanvas findCanvas(VideoCanvas videoCanvas) {
        // Matches by reference. stateLock is reentrant, so callers that already hold it can call
        // this.
        synchronized (stateLock) {
            for (VideoCanvas canvas : canvasList) {
                if (videoCanvas == canvas) {
                    return canvas;
                }
            }
        }
        return null;
    }

    public void clearAllCanvas() {
        synchronized (stateLock) {
            LogUtil.i("BRTCVloudStream", "Clear all canvas for stream " + getStreamId());
            for (VideoCanvas canvas : canvasList) {
                if (null != canvas) {
                    // The view is detached from the stream now, while clearViews removes it from
                    // its container in a posted task.
                    removeRenderSink((VideoSink) canvas.getView());
                    if (canvas instanceof VloudCanvas) {
                        ((VloudCanvas) canvas).clearViews();
                    }
                }
            }
            canvasList.clear();
            if (firstRenderSink != null) {
                removeRenderSink(firstRenderSink);
                firstRenderSink = null;
            }
        }
    }

    public int addRenderCanvas(VideoCanvas videoCanvas) {
        synchronized (stateLock) {
            // A canvas that is already listed leaves the list unchanged, and its size is returned.
            if (null != findCanvas(videoCanvas)) {
                LogUtil.w("BRTCVloudStream", "Does not need to add this canvas since it exist in the list");
                return canvasList.size();
            }
            // Only a VloudCanvas with a created view is accepted. Null fails the instanceof test
            // and takes the error branch.
            if (videoCanvas instanceof VloudCanvas && videoCanvas.getView() != null) {
                if (videoCanvas.getRenderMode() != renderMode) {
                    videoCanvas.setRenderMode(renderMode);
                }
                // Maps the stored mode to two flags. For example, HORIZONTAL_VERTICAL gives (true,
                // true), VERTICAL gives (false, true), and NONE gives (false, false).
                videoCanvas.setMirror(mirrorMode == InternalConstant.BRTC_VIDEO_MIRROR_MODE.HORIZONTAL || mirrorMode == InternalConstant.BRTC_VIDEO_MIRROR_MODE.HORIZONTAL_VERTICAL, mirrorMode == InternalConstant.BRTC_VIDEO_MIRROR_MODE.VERTICAL || mirrorMode == InternalConstant.BRTC_VIDEO_MIRROR_MODE.HORIZONTAL_VERTICAL);
                // If no VloudStream is set yet, nothing is attached now. The canvas is still
                // listed, so setVloudStream attaches it later.
                addRenderSink((VideoSink) videoCanvas.getView());
                canvasList.add(videoCanvas);
            } else {
                LogUtil.e("BRTCVloudStream", "Cannot add due to invalid canvas object (null or wrong type)");
            }
        }
        // The size is read after stateLock is released.
        return canvasList.size();
    }

    public int removeRenderCanvas(VideoCanvas videoCanvas) {
        synchronized (stateLock) {
            if (null != videoCanvas) {
                if (null != findCanvas(videoCanvas)) {
                    // Only canvases found in the list are detached and removed. An unknown canvas
                    // leaves the list unchanged.
                    removeRenderSink((VideoSink) videoCanvas.getView());
                    if (videoCanvas instanceof VloudCanvas) {
                        ((VloudCanvas) videoCanvas).clearViews();
                    }
                    canvasList.remove(videoCanvas);
                }
            }
        }
        return canvasList.size();
    }

    public void setFirstRenderCallback(VideoSink videoSink) {
        synchronized (stateLock) {
            // A new sink replaces the old one, which is first removed from the stream. Passing
            // null just clears the current sink.
            if (this.firstRenderSink != videoSink) {
                if (this.firstRenderSink != null) {
                    removeRenderSink(this.firstRenderSink);
                    this.firstRenderSink = null;
                }
                if (videoSink != null) {
                    this.firstRenderSink = videoSink;
                    addRenderSink(firstRenderSink);
                }
            }
        }
    }

    public void renderCanvas(VideoCanvas videoCanvas, VideoSink videoSink) {
        try {
            addRenderCanvas(videoCanvas);
            // If setFirstRenderCallback throws, the canvas added on the line before stays in the
            // list.
            setFirstRenderCallback(videoSink);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void setMirrorMode(InternalConstant.BRTC_VIDEO_MIRROR_MODE mirrorMode, boolean force) {
        // With force set, the current mode is pushed to every canvas again even when it has not
        // changed.
        if (mirrorMode == this.mirrorMode && !force) {
            return;
        }
        LogUtil.i("BRTCVloudStream", "Update video view mirror mode from " + this.mirrorMode + " to " + mirrorMode);
        // The mode field is written outside stateLock. Only the loop over canvases is guarded.
        this.mirrorMode = mirrorMode;
        boolean mirrorHorizontal = mirrorMode == InternalConstant.BRTC_VIDEO_MIRROR_MODE.HORIZONTAL || mirrorMode == InternalConstant.BRTC_VIDEO_MIRROR_MODE.HORIZONTAL_VERTICAL;
        boolean mirrorVertical = mirrorMode == InternalConstant.BRTC_VIDEO_MIRROR_MODE.VERTICAL || mirrorMode == InternalConstant.BRTC_VIDEO_MIRROR_MODE.HORIZONTAL_VERTICAL;
        synchronized (stateLock) {
            for (VideoCanvas canvas : canvasList) {
                if (canvas != null) {
                    canvas.setMirror(mirrorHorizontal, mirrorVertical);
                }
            }
        }
    }

    public InternalConstant.BRTC_VIDEO_MIRROR_MODE getMirrorMode() {
        return mirrorMode;
    }

    public boolean isConnect() {
        return streamState == BRTCDef.BRTCStreamState.Connected;
    }

    public void setStreamType(BRTCDef.BRTCVideoStreamType streamType) {
        this.streamType = streamType;
    }

    public BRTCDef.BRTCVideoStreamType getStreamType() {
        return streamType;
    }

    public boolean isMainStream() {
        // Big and Small both count as main streams. Any other type, Sub included, does not.
        return streamType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig || streamType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSmall;
    }

    public boolean isSubStream() {
        return streamType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub;
    }

    /**
     * Synchronizes on the wrapper itself, not on stateLock.
     */
    synchronized public BRTCDef.BRTCStreamState getStreamState() {
        return streamState;
    }

    synchronized public void setStreamState(BRTCDef.BRTCStreamState state) {
        streamState = state;
    }

    synchronized public boolean isMutedVideo() {
        return brtcStream.isMuteVideo();
    }

    synchronized public void setMutedVideo(boolean isMuted) {
        this.brtcStream.setMuteVideo(isMuted);
    }

    synchronized public boolean isMutedAudio() {
        return brtcStream.isMuteAudio();
    }

    synchronized public void setMutedAudio(boolean isMuted) {
        this.brtcStream.setMuteAudio(isMuted);
    }

    public String getUserId() {
        return brtcStream.getUserId();
    }

    public String getStreamId() {
        return brtcStream.getStreamId();
    }

    synchronized public void setHasVideo(boolean hasVideo) {
        brtcStream.setHasVideo(hasVideo);
    }

    synchronized public boolean hasVideo() {
        return brtcStream.isHasVideo();
    }

    synchronized public void setHasAudio(boolean hasAudio) {
        brtcStream.setHasAudio(hasAudio);
    }

    synchronized public boolean hasAudio() {
        return brtcStream.isHasAudio();
    }

    synchronized public void setSendSubscribe(boolean subscribe) {
        sendSubscribe = subscribe;
    }

    synchronized public boolean isSendSubscribe() {
        return sendSubscribe;
    }

    synchronized public void setSendPublish(boolean publish) {
        this.sendPublish = publish;
    }

    synchronized public boolean isSendPublish() {
        return sendPublish;
    }

    synchronized public void setIsManualUnSubStream(boolean manualUnSubStream) {
        this.manualUnSubStream = manualUnSubStream;
    }

    synchronized public boolean isManualUnSubStream() {
        return manualUnSubStream;
    }
}
