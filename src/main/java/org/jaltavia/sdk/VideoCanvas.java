package org.jaltavia.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A place a video is drawn. Each engine has its own kind; the app's VideoView2 holds one. The
 * constructor calls createView, and view changes are posted to the main thread through handler.
 */
public abstract class VideoCanvas {

    protected Context context;
    protected Handler handler;
    /** The engine's render view (null for a canvas that only holds a container). */
    protected View renderView;
    protected FrameLayout container;
    protected BRTCDef.BRTCVideoFillMode fillMode = BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fill;
    protected BRTCDef.BRTCVideoFillMode renderMode = BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fill;
    protected int rotation;
    protected int renderRotation;
    protected boolean isMirror;
    protected boolean isReal;
    protected boolean mirrorHorizontal;
    protected boolean mirrorVertical;
    protected boolean showBackground;
    protected boolean withMargin;

    public VideoCanvas(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        createView();
    }

    protected abstract void createView();

    public abstract void setMirror(boolean mirrorHorizontal, boolean mirrorVertical);

    public abstract void setRenderMode(BRTCDef.BRTCVideoFillMode mode);

    public abstract void setRenderRotation(int rotation);

    public abstract void setZOrderMediaOverlay(boolean isMediaOverlay);

    public BRTCDef.BRTCVideoFillMode getRenderMode() {
        return renderMode;
    }

    /** The view to put on screen: the render view, else the container. */
    public View getView() {
        return renderView != null ? renderView : container;
    }

    /** Shows a coloured background behind the video (a debugging aid). */
    public void setEnableVideoColored(boolean enable) {
        showBackground = enable;
        updateBackground();
    }

    protected void updateBackground() {
    }
}
