package com.dortemex.android.platform.takephoto.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Layer of flaw tags over a photo. Each tag is a coloured dot with its name and a delete button; a tag is dragged to
 * move it, a tap on its dot puts the name on the other side of the dot, a tap on delete hands the tag to the
 * listener set with setTagClick.
 */
public class PictureTagLayoutV2 extends FrameLayout {

    public interface TagClickListener {
        void onTagClick(View tag);
    }

    private static final int DOT_DP = 12;

    private TagClickListener tagClick;

    public PictureTagLayoutV2(Context context) {
        super(context);
    }

    public PictureTagLayoutV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagClick(TagClickListener tagClick) {
        this.tagClick = tagClick;
    }

    /**
     * Adds a tag whose dot centre is at (x, y); the tag's view tag is its index among the tags. side 0 puts the name
     * right of the dot, any other value left of it.
     */
    public void addLab(int x, int y, String name, int side, String color) {
        int tint = Color.parseColor(color);
        float density = getResources().getDisplayMetrics().density;
        int dotSize = (int) (DOT_DP * density);

        LinearLayout tag = new LinearLayout(getContext());
        tag.setOrientation(LinearLayout.HORIZONTAL);
        tag.setGravity(Gravity.CENTER_VERTICAL);

        View dot = new View(getContext());
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(tint);
        round.setStroke((int) density, Color.WHITE);
        dot.setBackground(round);

        TextView label = new TextView(getContext());
        label.setText(name);
        label.setTextColor(tint);
        label.setTextSize(14);
        label.setShadowLayer(2, 1, 1, Color.BLACK);
        label.setPadding((int) (4 * density), 0, (int) (4 * density), 0);

        TextView delete = new TextView(getContext());
        delete.setText("×");
        delete.setTextColor(Color.WHITE);
        delete.setTextSize(16);
        delete.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        delete.setOnClickListener(v -> {
            if (tagClick != null) {
                tagClick.onTagClick(tag);
            }
        });

        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotSize, dotSize);
        if (side == 0) {
            tag.addView(dot, dotParams);
            tag.addView(label);
            tag.addView(delete);
        } else {
            tag.addView(delete);
            tag.addView(label);
            tag.addView(dot, dotParams);
        }
        dot.setOnClickListener(v -> flip(tag, dot));
        tag.setOnTouchListener(new DragListener());
        tag.setTag(getChildCount());
        addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tag.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int dotLeft = side == 0 ? 0 : tag.getMeasuredWidth() - dotSize;
        tag.setX(x - dotLeft - dotSize / 2f);
        tag.setY(y - tag.getMeasuredHeight() / 2f);
    }

    /** Shows or hides the delete buttons of all tags (hidden while the photo is saved). */
    public void showDeleteBt(boolean show) {
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout tag = (LinearLayout) getChildAt(i);
            View delete = tag.getChildAt(tag.getChildAt(0) instanceof TextView ? 0 : 2);
            delete.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Reverses the tag's children so the name moves to the other side while the dot stays where it is. */
    private void flip(LinearLayout tag, View dot) {
        float dotX = tag.getX() + dot.getLeft();
        View[] children = new View[tag.getChildCount()];
        for (int i = 0; i < children.length; i++) {
            children[i] = tag.getChildAt(i);
        }
        tag.removeAllViews();
        for (int i = children.length - 1; i >= 0; i--) {
            tag.addView(children[i]);
        }
        tag.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int dotLeft = tag.getChildAt(0) == dot ? 0 : tag.getMeasuredWidth() - dot.getLayoutParams().width;
        tag.setX(dotX - dotLeft);
    }

    private class DragListener implements OnTouchListener {
        private float downX;
        private float downY;
        private boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX() - v.getX();
                    downY = event.getRawY() - v.getY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float newX = event.getRawX() - downX;
                    float newY = event.getRawY() - downY;
                    if (!dragging && Math.hypot(newX - v.getX(), newY - v.getY()) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        return true;
                    }
                    dragging = true;
                    v.setX(Math.max(0, Math.min(newX, getWidth() - v.getWidth())));
                    v.setY(Math.max(0, Math.min(newY, getHeight() - v.getHeight())));
                    return true;
                default:
                    return dragging;
            }
        }
    }
}
