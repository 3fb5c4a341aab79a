/*
 * Adds a text watermark over an Activity's UI by placing a full-size, transparent FrameLayout
 * whose background is a WatermarkDrawable. A single shared builder holds the text, color, size and
 * rotation. The setters change that shared state and return the builder for chaining. Each show
 * call copies the current values into a new drawable and adds the overlay either to the content
 * container or to the window's decor view. Every call adds another overlay, so calling twice
 * stacks two layers.
 */
package com.dortemex.android.lib.watermark;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Usage:动态添加水印
 */
public class WatermarkBuilder {

    private static WatermarkBuilder instance;

    private String text = "";//显示水印的内容
    private int textColor = 0xaeaeaeae;
    private float textSize = 16f;
    private float rotation = -25f;//水印旋转角度
    /**
     * Default tag placed on the overlay view by the one-argument show methods, so the added layer
     * can be told apart from the Activity's own views.
     */
    private String tag = "waterMarks_tag";

    private WatermarkBuilder() {
    }

    /**
     * Lazily creates the single builder. Because it is shared, values set through it persist into
     * every later show call until they are changed again.
     */
    public static WatermarkBuilder getInstance() {
        if (null == instance)
            synchronized (WatermarkBuilder.class) {
                instance = new WatermarkBuilder();
            }
        return instance;
    }

    public WatermarkBuilder setText(String text) {
        this.text = text;
        return instance;
    }

    public WatermarkBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return instance;
    }

    public WatermarkBuilder setTextSize(float textSize) {
        this.textSize = textSize;
        return instance;
    }

    public WatermarkBuilder setRotation(float rotation) {
        this.rotation = rotation;
        return instance;
    }

    public void showWithRootView(Activity context) {
        showWithRootView(context, text, tag);
    }

    public void showWithDecorView(Activity context) {
        showWithDecorView(context, text, tag);
    }

    /**
     * pattern replaces the stored text for this call only; color, size and rotation still come
     * from the builder. If the content container is missing or anything throws, the stack trace is
     * printed and no overlay is added.
     */
    public void showWithRootView(Activity context, String pattern, String tag) {

        try {
            WatermarkDrawable watermarkDrawable = new WatermarkDrawable();
            watermarkDrawable.text = pattern;
            watermarkDrawable.textColor = textColor;
            watermarkDrawable.textSize = textSize;
            watermarkDrawable.rotation = rotation;

            ViewGroup rootView = (ViewGroup) context.findViewById(android.R.id.content);
            FrameLayout watermarkView = new FrameLayout(context);
            watermarkView.setTag(tag);
            watermarkView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            watermarkView.setBackground(watermarkDrawable);
            rootView.addView(watermarkView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showWithDecorView(Activity context, String pattern, String tag) {

        try {
            WatermarkDrawable watermarkDrawable = new WatermarkDrawable();
            watermarkDrawable.text = pattern;
            watermarkDrawable.textColor = textColor;
            watermarkDrawable.textSize = textSize;
            watermarkDrawable.rotation = rotation;

            FrameLayout watermarkView = new FrameLayout(context);
            watermarkView.setTag(tag);
            watermarkView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            watermarkView.setBackground(watermarkDrawable);

            // The decor view is the window's top-level view, so this overlay sits above everything
            // in the window, not only the android.R.id.content area.
            ViewGroup rootView = (ViewGroup) context.getWindow().getDecorView();
            rootView.addView(watermarkView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
