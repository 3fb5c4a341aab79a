/*
 * Builds a fixed-height list footer: a horizontally centered row inflated from a layout, with one
 * text view inside. The constructor chain runs initView first, which inflates the layout and sets
 * the default footer string, then applyAttributes, which may replace that string with the XML
 * attribute value. Both steps and any later caller set the text through setFooterText, so the same
 * ObjectUtils.checkNotNull filter applies to all of them.
 */
package com.dortemex.android.lib.uikit.footer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.util.DensityUtils;
import com.dortemex.android.lib.uikit.util.ObjectUtils;
import com.dortemex.android.lib.uikit.textview.THTextView;

/**
 * @Description : 列表默认底部footer
 */
public class THFooterView extends LinearLayout {
    private THTextView textView;

    public THFooterView(Context context) {
        this(context, null);
    }

    public THFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: initView must run first so textView exists and the default text is in
     * place before the XML value can override it.
     */
    public THFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        applyAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is always forced from DensityUtils.dp2px(44f), whatever heightMeasureSpec
        // asks for. The width keeps the result of the LinearLayout measure.
        setMeasuredDimension(getMeasuredWidthAndState(), DensityUtils.dp2px(44f));
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 引入布局
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_footer, this, true);
        // 初始化控件
        textView = findViewById(R.id.tv_utlf_footer);
        // 动态设置文案
        setFooterText(getResources().getString(R.string.uikit_footer_text));
    }

    /**
     * 设置属性
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        // Views created in code have no AttributeSet, so they keep the default string set by
        // initView.
        if (context == null || attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.THFooterView);

        String footerText = "";
        if (a != null) {
            // 文字
            footerText = a.getString(R.styleable.THFooterView_uikitFooterText);
            // 回收AttributeSet
            a.recycle();
        }
        setFooterText(footerText);
    }

    /**
     * A value that ObjectUtils.checkNotNull rejects leaves the current text unchanged rather than
     * clearing it, so a missing XML attribute does not wipe the default.
     */
    public void setFooterText(String footerText) {
        if (ObjectUtils.checkNotNull(footerText)) {
            textView.setText(footerText);
        }
    }
}
