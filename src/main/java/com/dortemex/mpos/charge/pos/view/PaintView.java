/*
 * A finger drawing surface. Strokes build in a Path while the finger moves and, on release, are
 * drawn for good into an off-screen bitmap the size of the view. onDraw shows the bitmap, then the
 * stroke in progress, then the hint while nothing has been drawn. The bitmap is made in
 * onSizeChanged, so before layout touches are refused and export is empty. recycleBitmap frees the
 * bitmap, and touches are refused again until the next size change.
 */
package com.dortemex.mpos.charge.pos.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * The signature pad: black strokes on white drawn with a finger, a grey hint until the first stroke. Drawing can
 * be switched off (after the customer confirms); the drawing is kept in a bitmap and exported as PNG.
 */
public class PaintView extends View {
    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Holds the finished strokes, with canvas drawing into it; both are null before layout and
     * after recycleBitmap.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    private String hintText = "";
    /**
     * Set by the first move or release and cleared only through setHasdraw; clear leaves it as it
     * is.
     */
    private boolean hasdraw;
    private boolean iscandraw = true;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stroke.setColor(Color.BLACK);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(6f);
        stroke.setStrokeCap(Paint.Cap.ROUND);
        hint.setColor(Color.LTGRAY);
        hint.setTextSize(40f);
        hint.setTextAlign(Paint.Align.CENTER);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped because createBitmap rejects them.
        if (w > 0 && h > 0) {
            Bitmap old = bitmap;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            // A white fill, so the exported PNG is opaque.
            canvas.drawColor(Color.WHITE);
            // On a resize the old drawing is copied at the top-left corner and cropped if the view
            // shrank.
            if (old != null) canvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        if (bitmap != null) c.drawBitmap(bitmap, 0, 0, null);
        c.drawPath(path, stroke);
        if (!hasdraw) c.drawText(hintText, getWidth() / 2f, getHeight() / 2f, hint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false here refuses the whole gesture, so no move or release of it arrives.
        if (!iscandraw || canvas == null) return false;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(e.getX(), e.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(e.getX(), e.getY());
                // A move marks the pad drawn and hides the hint; a tap without a move is marked at
                // release.
                hasdraw = true;
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(e.getX(), e.getY());
                // The stroke is committed to the bitmap and the path reset, so onDraw does not
                // draw it twice.
                canvas.drawPath(path, stroke);
                path.reset();
                hasdraw = true;
                break;
            default:
                // Other actions, such as cancel, leave the path untouched and are not consumed.
                return false;
        }
        invalidate();
        return true;
    }

    /** Wipes the pad (when allowed or forced). */
    public void clear(boolean force) {
        // Without force, clearing is ignored once drawing is off, so a confirmed signature stays;
        // force wipes it anyway. hasdraw is kept, so the hint stays hidden until
        // setHasdraw(false).
        if (!force && !iscandraw) return;
        path.reset();
        if (canvas != null) canvas.drawColor(Color.WHITE);
        invalidate();
    }

    public boolean isHasdraw() {
        return hasdraw;
    }

    public void setHasdraw(boolean hasdraw) {
        this.hasdraw = hasdraw;
        invalidate();
    }

    public void setIscandraw(boolean iscandraw) {
        this.iscandraw = iscandraw;
    }

    public void setHintText(String text) {
        hintText = text == null ? "" : text;
        invalidate();
    }

    /** The drawing as PNG; empty when the pad has not been laid out. */
    public byte[] saveBmpToPngByte() {
        // Empty before layout or after recycleBitmap.
        if (bitmap == null) return new byte[0];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless; the quality value has no effect on it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public void recycleBitmap() {
        // Afterwards touches are refused and export is empty until the next onSizeChanged builds a
        // new bitmap.
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        bitmap = null;
        canvas = null;
    }
}
