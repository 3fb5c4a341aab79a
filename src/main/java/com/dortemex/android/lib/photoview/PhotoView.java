/*
 * Three matrices make up the drawing: base fits the drawable into the view, user holds the pinch,
 * double-tap and drag changes, and draw is base followed by user. apply rebuilds draw after every
 * change and first moves user so that the picture is centred on any axis where it is smaller than
 * the view, with no gap at the edges otherwise. fit rebuilds base whenever the drawable or the
 * view size changes.
 */
package com.dortemex.android.lib.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view for previews: the picture fits the view, pinch zooms it (1x to 4x), a double tap toggles 2x,
 * and a zoomed picture can be dragged within its bounds.
 */
public class PhotoView extends AppCompatImageView {
    /**
     * Upper limit of the user scale relative to the fitted size; the lower limit is 1, the fitted
     * size itself.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix base = new Matrix();
    private final Matrix user = new Matrix();
    private final Matrix draw = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX is required for setImageMatrix to take effect.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Above 1.01 counts as zoomed and goes back to 1x; otherwise it goes to 2x around
                // the tap. From 3x, the factor passed is 1/3.
                float target = getScale() > 1.01f ? 1f : 2f;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances are the previous position minus the current one, so negating
                // them moves the picture with the finger; apply then clamps it to the edges.
                user.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    /**
     * Reads the scale from user only, so 1 means the fitted size however much base scaled the
     * picture; x and y stay equal because zoomBy scales both alike.
     */
    public float getScale() {
        float[] values = new float[9];
        user.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float x, float y) {
        float scale = getScale();
        // Clamps the resulting scale to 1 to 4: scale 3 with factor 2 gives 4, applied as
        // postScale 4/3 around the focus.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        user.postScale(target / scale, target / scale, x, y);
        apply();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to both detectors, and it counts as handled if either one used it.
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // let a pager swipe only while the picture is not zoomed
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f);
        }
        // Unhandled events fall through to the normal view handling, such as click listeners.
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (user == null) {
            // called from the parent constructor before the fields exist; onSizeChanged fits it later
            return;
        }
        // A new picture starts unzoomed.
        user.reset();
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        base.reset();
        // Without a drawable, a laid-out size or positive intrinsic dimensions, base stays the
        // identity.
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // CENTER keeps the aspect ratio: a 200x100 image in a 400x400 view scales by 2 to
            // 400x200, placed 100 down.
            base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private void apply() {
        Drawable d = getDrawable();
        if (d != null) {
            draw.set(base);
            draw.postConcat(user);
            RectF bounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            draw.mapRect(bounds);
            float dx = 0;
            float dy = 0;
            // Smaller than the view, the picture is centred; larger, any edge that leaves a gap is
            // pulled back. In a 400-wide view, an 800-wide picture with its left edge at 50 gets
            // dx = -50.
            if (bounds.width() <= getWidth()) {
                dx = (getWidth() - bounds.width()) / 2 - bounds.left;
            } else if (bounds.left > 0) {
                dx = -bounds.left;
            } else if (bounds.right < getWidth()) {
                dx = getWidth() - bounds.right;
            }
            if (bounds.height() <= getHeight()) {
                dy = (getHeight() - bounds.height()) / 2 - bounds.top;
            } else if (bounds.top > 0) {
                dy = -bounds.top;
            } else if (bounds.bottom < getHeight()) {
                dy = getHeight() - bounds.bottom;
            }
            // The correction goes into user, so the next gesture starts from the clamped position;
            // draw is then rebuilt with it.
            user.postTranslate(dx, dy);
            draw.set(base);
            draw.postConcat(user);
        }
        setImageMatrix(draw);
    }
}
