/*
 * A video canvas that places a SurfaceView-backed TXCloudVideoView in a FrameLayout container and
 * sizes the surface itself. In fit mode it centres a box with the video's aspect ratio; in any
 * other mode it fills the container. The layout is recomputed when the fill mode, rotation or
 * video size changes, or when the container's bounds move. All view changes are posted through
 * handler. Mirror settings are only stored.
 */
package org.jaltavia.sdk.adapter.trtc;

import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.baijiayun.utils.LogUtil;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.VideoCanvas;

class TXCanvas extends VideoCanvas {
    private FrameLayout container;
    private SurfaceView surfaceView;

    private int videoWidth;
    private int videoHeight;

    TXCanvas(Context context) {
        super(context);
    }

    @Override
    protected void createView() {
        // The surface is created first because TXCloudVideoView wraps it. The stored mirror, fill
        // mode and rotation are then replayed. Layout updates posted before the surface is in a
        // container find no layout params and do nothing.
        surfaceView = new SurfaceView(context);
        renderView = new TXCloudVideoView(surfaceView);
        setMirror(isMirror, isReal);
        setRenderMode(fillMode);
        setRenderRotation(rotation);
    }

    @Override
    public void setMirror(boolean isMirror, boolean isReal) {
        // TRTC 13 draws mirror, fill mode and rotation by the render params the engine adapter
        // gives TRTCCloud; the canvas keeps them for its own layout.
        LogUtil.i("BRTCTXCanvas", "setMirror: " + isMirror);
        this.isMirror = isMirror;
        this.isReal = isReal;
    }

    @Override
    public void setRenderMode(BRTCDef.BRTCVideoFillMode mode) {
        fillMode = mode;
        updateLayout();
    }

    @Override
    public void setRenderRotation(int degree) {
        rotation = degree;
        updateLayout();
    }

    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        // Removing every child and adding the surface back applies the new z-order. Any other view
        // in the container is removed as well. The container must already be set by
        // attachToContainer.
        handler.post(new Runnable() {
            @Override
            public void run() {
                surfaceView.setZOrderMediaOverlay(isMediaOverlay);
                container.removeAllViews();
                container.addView(surfaceView, surfaceView.getLayoutParams());
            }
        });
    }

    void attachToContainer(View v) {
        // The view must be a FrameLayout, or the cast throws ClassCastException. The surface is
        // added on the handler later, while the layout listener is attached right away.
        container = (FrameLayout) v;
        handler.post(() -> addSurfaceToContainer());
        container.addOnLayoutChangeListener((v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onLayoutChange(v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
    }

    private void addSurfaceToContainer() {
        container.addView(surfaceView);
    }

    private void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a real change of bounds triggers a relayout.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom)
            updateLayout();
    }

    void setVideoSize(int width, int height) {
        int oldWidth = videoWidth;
        int oldHeight = videoHeight;
        videoWidth = width;
        videoHeight = height;

        // Reporting the same size again causes no relayout.
        if (oldWidth != videoWidth || oldHeight != videoHeight) {
            updateLayout();
        }
    }

    private void updateLayout() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                // Until the surface has been added to the container it has no params, and the
                // update is skipped.
                if (params == null) return;
                // The rotation is not part of the size calculation. Any mode other than Fit
                // stretches the surface to fill the container.
                if (fillMode == BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fit) {
                    Pair<Integer, Integer> size = computeFitSize();
                    params.width = size.first;
                    params.height = size.second;
                    params.gravity = Gravity.CENTER;
                }
                else {
                    params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                }

                surfaceView.setLayoutParams(params);
            }
        });
    }

    // Largest size with the video's aspect ratio that fits into the container
    private Pair<Integer, Integer> computeFitSize() {
        // Before any video size is known, fit mode uses the whole container.
        if (videoWidth == 0 || videoHeight == 0)
            return new Pair<>(container.getWidth(), container.getHeight());

        int containerWidth = container.getWidth();
        int containerHeight = container.getHeight();
        // The smaller scale keeps both sides inside the container. Example: a 1080x1920 container
        // with 640x360 video gives scales 1.6875 and 5.33. Taking 1.6875 yields 1080x607, with
        // 607.5 truncated.
        float ratio = Math.min(containerWidth * 1.0f / videoWidth, containerHeight * 1.0f / videoHeight);
        int width = (int) (videoWidth * ratio);
        int height = (int) (videoHeight * ratio);

        return new Pair<>(width, height);
    }


}
