// Stand-in for the BaijiaYun WebRTC fork (com.baijiayun, native vloud_so): a plain class that lets the RTC wrapper (org.jaltavia) run.
package com.baijiayun;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** A surface that shows the frames given to it (frames are counted, not drawn, on this stand-in). */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private String resourceName;
    private RendererCommon.RendererEvents events;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private boolean mirror;
    private boolean mirrorVertically;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;
    private boolean firstFrame = true;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The EGL context, config and drawer are ignored here, while WebRTC's renderer builds its
     * drawing thread from them.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents, int[] configAttributes, GlRectDrawer drawer) {
        events = rendererEvents;
        firstFrame = true;
    }

    public void release() {
        events = null;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String name) {
        resourceName = name;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setMirrorVertically(boolean mirrorVertically) {
        this.mirrorVertically = mirrorVertically;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    /**
     * Frames are never drawn here, so the mirror and scaling settings change nothing. Only the
     * first-frame and size events that WebRTC also sends are raised.
     */
    @Override
    public void onFrame(VideoFrame frame) {
        RendererCommon.RendererEvents listener = events;
        if (listener == null) {
            return;
        }
        if (firstFrame) {
            firstFrame = false;
            listener.onFirstFrameRendered();
        }
        if (frame.getRotatedWidth() != frameWidth || frame.getRotatedHeight() != frameHeight || frame.getRotation() != frameRotation) {
            frameWidth = frame.getRotatedWidth();
            frameHeight = frame.getRotatedHeight();
            frameRotation = frame.getRotation();
            listener.onFrameResolutionChanged(frame.getBuffer().getWidth(), frame.getBuffer().getHeight(), frameRotation);
        }
    }
}
