/*
 * Draws a picture fitted to the view, then every sticker in list order, then a frame around the
 * selected sticker. Touches change the selected sticker's fields directly: one finger shifts its
 * centre by the finger's movement, and two fingers scale it by the ratio of finger distances and
 * turn it by the change in their angle. The last* fields hold the previous positions between
 * events.
 */
package com.dortemex.android.platform.takephoto.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture with stickers on it. A touch selects the sticker under the finger; one finger moves it, two
 * fingers scale and rotate it. The selected one is framed until save().
 */
public class OperateView extends View {
    private final Bitmap picture;
    private final List<StickerObject> stickers = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF pictureFrame = new RectF();
    private StickerObject selected;
    private float lastX;
    private float lastY;
    private float lastDistance;
    private float lastAngle;

    public OperateView(Context context, Bitmap picture) {
        super(context);
        this.picture = picture;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    public void addItem(StickerObject sticker) {
        stickers.add(sticker);
        // The new sticker is selected at once, so it is framed and can be dragged or deleted
        // without a tap first.
        selected = sticker;
        invalidate();
    }

    /**
     * Whether a sticker is selected (and so can be deleted).
     */
    public boolean isModify() {
        return selected != null;
    }

    public void delItem() {
        stickers.remove(selected);
        selected = null;
        invalidate();
    }

    /**
     * Ends editing: nothing stays selected, so the picture draws without frames.
     */
    public void save() {
        selected = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (picture != null) {
            // Fits the picture into the view keeping its aspect ratio, drawn from the top-left: a
            // 2000x1000 picture in a 1000x800 view gets scale min(0.5, 0.8) = 0.5, a 1000x500
            // frame.
            float scale = Math.min((float) getWidth() / picture.getWidth(), (float) getHeight() / picture.getHeight());
            pictureFrame.set(0, 0, picture.getWidth() * scale, picture.getHeight() * scale);
            canvas.drawBitmap(picture, null, pictureFrame, null);
        }
        for (StickerObject sticker : stickers) {
            sticker.draw(canvas);
        }
        if (selected != null) {
            float halfWidth = selected.bitmap.getWidth() * selected.scale / 2;
            float halfHeight = selected.bitmap.getHeight() * selected.scale / 2;
            // Rotating the canvas about the sticker centre makes the axis-aligned rectangle match
            // the sticker's rotated bounds; restore keeps the rotation off later draws.
            canvas.save();
            canvas.rotate(selected.rotation, selected.centerX, selected.centerY);
            canvas.drawRect(selected.centerX - halfWidth, selected.centerY - halfHeight, selected.centerX + halfWidth, selected.centerY + halfHeight, framePaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected = null;
                // Searches from the last-drawn sticker so the one on top wins where stickers
                // overlap; a touch on empty space leaves nothing selected.
                for (int i = stickers.size() - 1; i >= 0 && selected == null; i--) {
                    if (stickers.get(i).contains(event.getX(), event.getY())) {
                        selected = stickers.get(i);
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    break;
                }
                if (event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    float angle = angle(event);
                    if (lastDistance > 0) {
                        // Scale follows the ratio of finger distances with a floor of 0.2:
                        // spreading from 100 to 150 px turns 1.0 into 1.5, while pinching a 0.3
                        // sticker from 100 to 50 px gives 0.15, raised to 0.2. The lastDistance
                        // check avoids dividing by zero.
                        selected.scale = Math.max(0.2f, selected.scale * distance / lastDistance);
                    }
                    selected.rotation += angle - lastAngle;
                    lastDistance = distance;
                    lastAngle = angle;
                } else {
                    selected.centerX += event.getX() - lastX;
                    selected.centerY += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, the single-finger baseline moves to the finger
                // that stays, so the next move does not shift the sticker by the gap between the
                // fingers.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
