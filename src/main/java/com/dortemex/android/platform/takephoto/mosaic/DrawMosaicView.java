/*
 * Keeps strokes in picture pixels and draws the picture fitted into the view's top-left corner.
 * Each stroke is painted with a brush whose shader is the mosaic bitmap, so a stroke shows the
 * mosaic in place. Touches are converted from view to picture pixels with the same fit scale used
 * for drawing, so getMosaicBitmap can replay the strokes at scale 1 on a copy of the full picture.
 */
package com.dortemex.android.platform.takephoto.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture and paints its mosaic where the finger goes: each stroke, as wide as the brush, reveals the
 * pixelated copy.
 */
public class DrawMosaicView extends View {
    private static final class Stroke {
        final Path path = new Path();
        /**
         * The width is in picture pixels and is fixed when the stroke starts.
         */
        final float width;

        Stroke(float width) {
            this.width = width;
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private Bitmap background;
    private Bitmap mosaic;
    private int brushWidth = 20;

    public DrawMosaicView(Context context) {
        super(context);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setMosaicBackgroundResource(Bitmap background) {
        this.background = background;
        invalidate();
    }

    public void setMosaicResource(Bitmap mosaic) {
        this.mosaic = mosaic;
        // The shader places the mosaic at the picture's origin in picture pixels, so it lines up
        // when the mosaic and the picture are the same size; CLAMP repeats the mosaic's edge
        // pixels beyond its bounds.
        brush.setShader(new BitmapShader(mosaic, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        invalidate();
    }

    public void setMosaicBrushWidth(int width) {
        // A new width affects only strokes started afterwards.
        this.brushWidth = width;
    }

    public void clear() {
        strokes.clear();
        invalidate();
    }

    /**
     * The picture with the painted mosaic, at the picture's own size.
     */
    public Bitmap getMosaicBitmap() {
        if (background == null) {
            return null;
        }
        // A mutable copy is drawn on, so the picture being shown stays unchanged.
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        drawStrokes(new Canvas(result), 1f);
        return result;
    }

    private float scale() {
        // This is a fit-inside scale that keeps the aspect ratio; before layout (width 0) it is 1.
        // For example, a 1080x1500 view and a 2160x3000 picture give min(0.5, 0.5) = 0.5.
        return background == null || getWidth() == 0 ? 1f : Math.min((float) getWidth() / background.getWidth(), (float) getHeight() / background.getHeight());
    }

    private void drawStrokes(Canvas canvas, float pictureToCanvas) {
        if (mosaic == null) {
            return;
        }
        for (Stroke stroke : strokes) {
            canvas.save();
            // Strokes are stored in picture pixels, and scaling the canvas maps them onto the
            // fitted picture on screen.
            canvas.scale(pictureToCanvas, pictureToCanvas);
            brush.setStrokeWidth(stroke.width);
            canvas.drawPath(stroke.path, brush);
            canvas.restore();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (background == null) {
            return;
        }
        float scale = scale();
        frame.set(0, 0, background.getWidth() * scale, background.getHeight() * scale);
        canvas.drawBitmap(background, null, frame, null);
        drawStrokes(canvas, scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (background == null) {
            return false;
        }
        float scale = scale();
        // With scale 0.5, a touch at (100, 200) becomes (200, 400) on the picture.
        float x = event.getX() / scale;
        float y = event.getY() / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The brush width is in view pixels, so it is divided by the scale: 20 at scale
                // 0.5 becomes 40 picture pixels and still looks 20 wide on screen.
                Stroke stroke = new Stroke(brushWidth / scale);
                stroke.path.moveTo(x, y);
                strokes.add(stroke);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no stroke in progress is ignored.
                if (!strokes.isEmpty()) {
                    strokes.get(strokes.size() - 1).path.lineTo(x, y);
                }
                break;
            default:
                break;
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view; up and cancel add
        // nothing.
        return true;
    }
}
