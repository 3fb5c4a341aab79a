/*
 * Draws a faint full-circle track with an orange arc over it. setProgress clamps the value and
 * redraws, and onDraw turns progress into a sweep angle starting at the top.
 */
package com.dortemex.android.platform.video.recorder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring around the record button that fills clockwise with the recording progress (0 to 100).
 */
public class CircularProgressBar extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp in pixels, shared by both paints; e.g. 12px at density 3.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(stroke);
        track.setColor(Color.argb(0x80, 0xFF, 0xFF, 0xFF));
        bar.setStyle(Paint.Style.STROKE);
        bar.setStrokeWidth(stroke);
        bar.setColor(Color.rgb(0xFF, 0x73, 0x29));
    }

    public void setProgress(float progress) {
        // Clamped to 0..100, e.g. 130 becomes 100 and -5 becomes 0, so the sweep never exceeds one
        // turn.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke so the stroke stays inside the view; a 12px stroke puts the
        // oval 6px in from each edge.
        float inset = track.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, track);
        // Starts at -90 degrees (12 o'clock) and sweeps clockwise; progress 25 gives 90 degrees,
        // ending at 3 o'clock.
        canvas.drawArc(bounds, -90, 360 * progress / 100, false, bar);
    }
}
