/*
 * Wraps a VloudViewRenderer as a VideoCanvas. createView builds the renderer, and setViewContainer
 * places it inside a FrameLayout. Each setter stores its value on the calling thread and applies
 * it to the renderer through handler.post, so view work runs on the handler's thread in the order
 * it was posted. Fill mode and rotation touch the renderer only after a container has been set;
 * before that they are only stored. The renderer is initialised when it attaches to a window and
 * released when it detaches. attachedToWindow makes sure each of these transitions posts only one
 * task.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baijiayun.Logging;
import com.baijiayun.RendererCommon;
import com.baijiayun.utils.LogUtil;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.VideoCanvas;
import org.jaltavia.webrtc.sdk.VloudViewRenderer;

class VloudCanvas extends VideoCanvas {

    /**
     * Records the last attach state that was seen, so a repeated attach or detach event posts no
     * second init or release.
     */
    private boolean attachedToWindow = false;
    /**
     * Stays null until setViewContainer receives a FrameLayout. While it is null, the render mode,
     * rotation and z-order paths store their values and do no view work.
     */
    private FrameLayout viewContainer;
    private boolean mirrorHorizontal;
    private boolean mirrorVertical;
    /**
     * Holds the last requested z-order. addSurfaceView applies it to the renderer, and
     * applyZOrderMediaOverlay compares new values against it.
     */
    private boolean zOrderMediaOverlay;
    private String canvasName;

    VloudCanvas(Context context, String canvasName) {
        super(context);
        this.canvasName = canvasName;
    }

    public String getAttachedName() {
        return canvasName;
    }

    @Override
    protected void createView() {
        // Replaces renderView. The attach listener below is registered only on this new renderer.
        renderView = new VloudViewRenderer(context);
        renderView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                LogUtil.i("BRTCVloudCanvas", "onViewAttachedToWindow(" + canvasName + ")");
                handleViewAttached();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                LogUtil.i("BRTCVloudCanvas", "onViewDetachedFromWindow(" + canvasName + ")");
                handleViewDetached();
            }
        });
        // Re-applies the stored settings to the new renderer. setMirror posts its update even
        // without a container, but fill mode and rotation return early until setViewContainer has
        // run.
        setMirror(mirrorHorizontal, mirrorVertical);
        setRenderMode(renderMode);
        setRenderRotation(renderRotation);
    }

    @Override
    public void setMirror(final boolean mirrorHorizontal, final boolean mirrorVertical) {
        this.mirrorHorizontal = mirrorHorizontal;
        this.mirrorVertical = mirrorVertical;
        // The renderer is read now, so the posted task updates the renderer that was current at
        // call time, even if renderView changes first.
        final VloudViewRenderer render = (VloudViewRenderer) renderView;
        handler.post(() -> {
            render.setMirror(mirrorHorizontal);
            render.setMirrorVertically(mirrorVertical);
            render.requestLayout();
        });
    }

    @Override
    public void setRenderMode(BRTCDef.BRTCVideoFillMode renderMode) {
        this.renderMode = renderMode;
        if (viewContainer == null) {
            return;
        }
        VloudViewRenderer vloudViewRenderer = (VloudViewRenderer) renderView;
        handler.post(() -> {
            // Only Fill maps to SCALE_ASPECT_FILL. Every other fill mode, Fit included, falls
            // through to SCALE_ASPECT_FIT.
            switch (renderMode) {
                case BRTCVideoFillMode_Fill:
                    vloudViewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                    break;
                default:
                    vloudViewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                    break;
            }
            vloudViewRenderer.requestLayout();
        });
    }

    @Override
    public void setRenderRotation(int renderRotation) {
        this.renderRotation = renderRotation;
        if (viewContainer == null) {
            return;
        }
        VloudViewRenderer vloudViewRenderer = (VloudViewRenderer) renderView;
        // The int is used as an enum ordinal. An index outside values() throws
        // ArrayIndexOutOfBoundsException here on the calling thread, before anything is posted.
        BRTCDef.BRTCVideoRotation rotation = BRTCDef.BRTCVideoRotation.values()[renderRotation];
        handler.post(() -> {
            switch (rotation) {
                case BRTCVideoRotation_0:
                    vloudViewRenderer.setRotation(0);
                    break;
                case BRTCVideoRotation_90:
                    vloudViewRenderer.setRotation(90);
                    break;
                case BRTCVideoRotation_180:
                    vloudViewRenderer.setRotation(180);
                    break;
                case BRTCVideoRotation_270:
                    vloudViewRenderer.setRotation(270);
                    break;
                default:
                    vloudViewRenderer.setRotation(0);
                    break;
            }
            vloudViewRenderer.requestLayout();
        });
    }

    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        // Both the comparison and the re-add run inside the posted task, so they see
        // zOrderMediaOverlay as left by earlier posted calls.
        handler.post(() -> applyZOrderMediaOverlay(isMediaOverlay));
    }

    private void applyZOrderMediaOverlay(boolean isMediaOverlay) {
        // The surface is only re-added when the value actually changes. Without a container the
        // value is only stored.
        if (viewContainer != null && Boolean.compare(isMediaOverlay, zOrderMediaOverlay) != 0) {
            VloudViewRenderer renderer = (VloudViewRenderer) this.renderView;
            renderer.setZOrderMediaOverlay(isMediaOverlay);
            // Re-add the surface so the new z-order takes effect
            viewContainer.removeAllViews();
            // Re-adding with the renderer's own layout params keeps the margins that
            // addSurfaceView chose.
            viewContainer.addView(renderer, renderer.getLayoutParams());
            LogUtil.i("BRTCVloudCanvas", "setZOrderMediaOverlay(" + canvasName + "), remove and add surface view. FrameLayout: " + viewContainer + " surface:" + renderer);
        }
        // The value is stored even when no container exists, so a later addSurfaceView applies it.
        zOrderMediaOverlay = isMediaOverlay;
    }

    void setViewContainer(View view) {
        // A null or non-FrameLayout view is ignored, and any previous container stays in use.
        if (view == null || !(view instanceof FrameLayout)) {
            return;
        }
        viewContainer = (FrameLayout) view;
        // The add is posted, so it runs after any view work already queued. It uses viewContainer
        // as it is when the task runs.
        handler.post(this::addSurfaceView);
    }

    private void addSurfaceView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // withMargin is inherited from VideoCanvas. When it is set, the renderer is inset by 10
        // pixels on every side.
        if (withMargin) {
            params.bottomMargin = 10;
            params.topMargin = 10;
            params.leftMargin = 10;
            params.rightMargin = 10;
        }
        VloudViewRenderer renderer = (VloudViewRenderer) renderView;
        // The z-order is set before addView, so the renderer carries it from its first attach to
        // the container.
        renderer.setZOrderMediaOverlay(zOrderMediaOverlay);
        viewContainer.addView(renderView, params);
        LogUtil.i("BRTCVloudCanvas", "setViewContainer(" + canvasName + "), add surface view. FrameLayout: " + viewContainer + " surface:" + renderer);
    }

    void clearViews() {
        // Posting keeps the removal ordered after any pending addSurfaceView from
        // setViewContainer.
        handler.post(this::clearAllViews);
    }

    private void clearAllViews() {
        // viewContainer is not reset to null, so later mode and rotation changes are still applied
        // to the detached renderer.
        if (viewContainer != null) {
            viewContainer.removeAllViews();
            LogUtil.i("BRTCVloudCanvas", "clearAllViews(" + canvasName + "), remove surface view. FrameLayout: " + viewContainer + " surface:" + renderView);
        }
    }

    private void initRenderer(VloudViewRenderer renderer) {
        if (renderer != null) {
            LogUtil.i("BRTCVloudCanvas", "init VloudViewRenderer(" + canvasName + ")");
            // Both callbacks only log, sending the same text to Logging.report and to LogUtil.
            renderer.init(new RendererCommon.RendererEvents() {
                @Override
                public void onFirstFrameRendered() {
                    String eventLog = "onFirstFrameRendered(" + canvasName + ")";
                    Logging.report(Logging.Severity.LS_INFO, "BRTCVloudCanvas", eventLog);
                    LogUtil.i("BRTCVloudCanvas", eventLog);
                }

                @Override
                public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                    String eventLog = "onFrameResolutionChanged(" + canvasName + ")(" + videoWidth + "x" + videoHeight + "," + rotation + ")";
                    Logging.report(Logging.Severity.LS_INFO, "BRTCVloudCanvas", eventLog);
                    LogUtil.i("BRTCVloudCanvas", eventLog);
                }
            });
        }
    }

    private void releaseRenderer(VloudViewRenderer renderer) {
        if (renderer != null) {
            LogUtil.i("BRTCVloudCanvas", "release VloudViewRenderer(" + canvasName + ")");
            renderer.release();
        }
    }

    private void handleViewAttached() {
        // Only the first attach after a detach posts init. The flag is set right away, not when
        // the task runs, so a detach that arrives before init has run still posts release, which
        // runs after init.
        if (!attachedToWindow) {
            handler.post(this::initRendererOnAttach);
            attachedToWindow = true;
        }
    }

    private void initRendererOnAttach() {
        initRenderer((VloudViewRenderer) this.renderView);
    }

    private void handleViewDetached() {
        // Release is posted only if an attach was recorded, so a detach with no matching attach
        // does nothing.
        if (attachedToWindow) {
            handler.post(this::releaseRendererOnDetach);
            attachedToWindow = false;
        }
    }

    private void releaseRendererOnDetach() {
        releaseRenderer((VloudViewRenderer) this.renderView);
    }
}
