/*
 * SurfaceViewRenderer subclass whose one-argument init fills in the shared EGL context and the
 * drawing defaults.
 */
package org.jaltavia.webrtc.sdk;

import android.content.Context;
import android.util.AttributeSet;

import com.baijiayun.EglBase;
import com.baijiayun.GlRectDrawer;
import com.baijiayun.RendererCommon;
import com.baijiayun.SurfaceViewRenderer;

/**
 * 采集或播放视频时，用于渲染的控件
 */
public class VloudViewRenderer extends SurfaceViewRenderer {

    public VloudViewRenderer(Context context) {
        super(context);
    }

    public VloudViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Renders with VloudClient's shared EglBase context, a plain EGL config and a new
     * GlRectDrawer, so callers supply only the event callbacks.
     */
    public void init(RendererCommon.RendererEvents rendererEvents) {
        init(VloudClient.getEglBase().getEglBaseContext(), rendererEvents,
                EglBase.CONFIG_PLAIN, new GlRectDrawer());
    }

}
