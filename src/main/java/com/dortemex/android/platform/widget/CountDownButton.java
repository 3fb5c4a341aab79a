/*
 * Button that, on each click, first runs any listener the caller set, then disables itself and
 * counts down once per second in its text. It restores the original label when the count finishes
 * or when forceStopCountDown is called. The caller's listener is kept in a field rather than
 * installed, because the view's real click handler is always handleClick.
 */
package com.dortemex.android.platform.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

public class CountDownButton extends AppCompatButton {

    private OnClickListener clickListener;

    private String countDownFormat = "接收短信大约需要%s秒";

    private String savedText;

    private int countDownSeconds = 60;

    private int remainingSeconds = 0;

    private int disabledTextColor = 0xFF979797;


    public CountDownButton(Context context) {
        super(context);
        init();
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // The disabled state shows the fixed grey, while the enabled state keeps whatever text
        // colour the button had at construction. A later setTextColor call replaces this whole
        // list.
        int[] colors = {disabledTextColor, getCurrentTextColor()};
        int[][] states = {{-android.R.attr.state_enabled}, {android.R.attr.state_enabled}};
        ColorStateList colorList = new ColorStateList(states, colors);
        setTextColor(colorList);


        super.setOnClickListener(this::handleClick);
    }

    private void handleClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
        startCountDown();
    }

    public void startCountDown() {
        setEnabled(false);
        savedText = getText().toString();
        remainingSeconds = countDownSeconds;
        setText(String.format(countDownFormat, remainingSeconds));

        // With the default of 60, the text shows 60, then 59 down to 0 one second apart. The label
        // returns one second after 0 shows, about 61 seconds in all.
        postDelayed(tickRunnable, 1000);
    }

    public void forceStopCountDown() {
        removeCallbacks(tickRunnable);
        remainingSeconds = 0;
        restoreButton();
    }

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (remainingSeconds == 0) {
                restoreButton();
            } else {
                remainingSeconds--;
                setText(String.format(countDownFormat, remainingSeconds));
                postDelayed(this, 1000);
            }
        }
    };

    private void restoreButton() {
        setText(savedText);
        setEnabled(true);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }
}
