/*
 * A video canvas with no renderer of its own: it keeps the mirror, fill mode, rotation and z-order
 * settings, forwards each change to an inner canvas once one is set, and replays all four onto
 * each canvas that setCanvas attaches. Its own view is a full-size, centred FrameLayout.
 */
package org.jaltavia.sdk.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.VideoCanvas;

public class VideoView2 extends VideoCanvas {
    private boolean pendingZOrderOverlay = false;
    private VideoCanvas canvas = null;

    public VideoView2(Context context) {
        super(context);
    }

    @Override
    protected void createView() {
        container = new FrameLayout(context);
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public void setMirror(boolean isMirrorHorizontal, boolean isMirrorVertical) {
        mirrorHorizontal = isMirrorHorizontal;
        mirrorVertical = isMirrorVertical;
        if (canvas != null) {
            canvas.setMirror(mirrorHorizontal, mirrorVertical);
        }
    }

    @Override
    public void setRenderMode(BRTCDef.BRTCVideoFillMode videoFillMode) {
        fillMode = videoFillMode;
        if (canvas != null) {
            canvas.setRenderMode(fillMode);
        }
    }

    @Override
    public void setRenderRotation(int renderRotation) {
        rotation = renderRotation;
        if (canvas != null) {
            canvas.setRenderRotation(rotation);
        }
    }

    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        if(canvas != null){
            pendingZOrderOverlay = isMediaOverlay;
            canvas.setZOrderMediaOverlay(isMediaOverlay);
        } else {
            // Stored in either case, so the next canvas that setCanvas attaches receives the
            // last value set.
            pendingZOrderOverlay = isMediaOverlay;
        }
    }

    public Context getContext(){
        return context;
    }

    /**
     * Passing null detaches the inner canvas; settings changed meanwhile are kept and replayed
     * onto the next non-null canvas, so a renderer attached late matches the current state.
     */
    public void setCanvas(VideoCanvas cv){
        canvas = cv;
        if(canvas == null){
            return;
        }
        canvas.setMirror(mirrorHorizontal, mirrorVertical);
        canvas.setRenderMode(fillMode);
        canvas.setRenderRotation(rotation);
        canvas.setZOrderMediaOverlay(pendingZOrderOverlay);
    }

    public VideoCanvas getCanvas(){
        return canvas;
    }

    @Override
    protected void updateBackground() {
        // The colour is applied only while showBackground is true; nothing here clears a colour
        // already set.
        if (showBackground) {
            container.setBackgroundColor(-11555586);
        }

    }
}
