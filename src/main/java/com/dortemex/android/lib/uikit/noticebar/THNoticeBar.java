/*
 * Shows a notice bar with an icon, message, optional button and optional close control, colored by
 * its type. XML attributes are read into fields first, then initView inflates the layout and
 * applies them; the chained setters later update both the field and the matching child view.
 * Clicking close always hides the bar; once setNoticeBarCloseClickListener is called, the close
 * click also forwards to the caller's listener, and setNoticeBarButtonClickListener forwards
 * button clicks the same way.
 */
package com.dortemex.android.lib.uikit.noticebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.util.DensityUtils;
import com.dortemex.android.lib.uikit.util.DrawableUtils;
import com.dortemex.android.lib.uikit.util.ObjectUtils;
import com.dortemex.android.lib.uikit.textview.THTextView;

/**
 * @Description : 公告栏
 */
public class THNoticeBar extends LinearLayout {
    private String tag = this.getClass().getName();
    // 公告栏类型
    private THNoticeBarType type = THNoticeBarType.TIPS;
    // 公告文字内容
    private String text;
    // 按钮文字
    private String buttonText;
    // 是否支持关闭
    private boolean closeable;

    // ui
    private THTextView iconView;
    private THTextView textView;
    private THTextView buttonView;
    private THTextView closeView;

    /**
     * Invoked only from onCloseClick, which setNoticeBarCloseClickListener wires up; until then
     * the close view uses hideBar.
     */
    private View.OnClickListener closeClickListener;
    private View.OnClickListener buttonClickListener;

    public THNoticeBar(Context context) {
        this(context, null);
    }

    public THNoticeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THNoticeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取属性
        applyAttributes(context, attrs);
        // applyAttributes must run first, because initView reads type, text, buttonText and
        // closeable to build the child views.
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(DensityUtils.dp2px(36f));

        // 引入布局
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_notice_bar, this, true);
        // 初始化控件
        iconView = findViewById(R.id.tv_utlnb_icon);
        textView = findViewById(R.id.tv_utlnb_text);
        buttonView = findViewById(R.id.tv_utlnb_button);
        closeView = findViewById(R.id.tv_utlnb_close);

        // TIPS, and any type other than SUCCEEDED or WARNING, keeps these orange colors and the
        // notice icon.
        int backgroundRes = R.color.orange50;
        int foregroundRes = R.color.orange500;
        String fontRes = getResources().getString(R.string.uikit_icon_mianxing_gonggao);
        // 根据类型进行颜色切换
        switch (type) {
            case SUCCEEDED:
                backgroundRes = R.color.green50;
                foregroundRes = R.color.green600;
                fontRes = getResources().getString(R.string.uikit_icon_mianxing_gouxuan);
                break;
            case WARNING:
                backgroundRes = R.color.red50;
                foregroundRes = R.color.red500;
                fontRes = getResources().getString(R.string.uikit_icon_mianxing_jinggao);
                break;
            default:
                break;
        }

        // The icon is a string shown in a THTextView, so it takes the same foreground color as the
        // message and button.
        iconView.setText(fontRes);
        iconView.setTextColor(getResources().getColor(foregroundRes));
        textView.setTextColor(getResources().getColor(foregroundRes));
        buttonView.setTextColor(getResources().getColor(foregroundRes));

        // 按钮边框背景色
        GradientDrawable drawable = DrawableUtils.getDrawable(
            DensityUtils.dp2px(4f),
            0,
            DensityUtils.dp2px(0.5f),
            getResources().getColor(foregroundRes));
        buttonView.setBackground(drawable);

        // noticebar背景色
        setBackgroundColor(getResources().getColor(backgroundRes));

        // 标题
        textView.setText(text);
        // 按钮
        if (ObjectUtils.checkNotNull(buttonText)) {
            buttonView.setText(buttonText);
            buttonView.setVisibility(View.VISIBLE);
        } else {
            buttonView.setVisibility(View.GONE);
        }

        // 关闭svg
        closeView.setVisibility(closeable ? View.VISIBLE : View.GONE);
        // 添加关闭监听
        closeView.setOnClickListener(this::hideBar);

        // 结尾处理
        if (closeable) {
            closeView.setPadding(DensityUtils.dp2px(12f), 0, DensityUtils.dp2px(12f), 0);
            setPadding(DensityUtils.dp2px(12f), 0, 0, 0);
        } else {
            setPadding(DensityUtils.dp2px(12f), 0, DensityUtils.dp2px(12f), 0);
        }

    }

    private void hideBar(View view) {
        setVisibility(View.GONE);
    }

    /**
     * 设置属性
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        if (context == null || attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.THNoticeBar);

        if (a != null) {
            // 样式
            type = THNoticeBarType.getType(a.getInt(R.styleable.THNoticeBar_uikitNoticeBarType, 0));
            // 文字
            text = a.getString(R.styleable.THNoticeBar_uikitNoticeBarText);
            // 按钮文字
            buttonText = a.getString(R.styleable.THNoticeBar_uikitNoticeBarButtonText);
            // 是否支持关闭
            closeable = a.getBoolean(R.styleable.THNoticeBar_uikitNoticeBarCloseable, false);
            // 回收AttributeSet
            a.recycle();
        }

    }

    /**
     * Repeats the color part of initView for type changes made after construction, and returns
     * early if any of the three views is null.
     */
    private void updateStyle() {
        if (iconView == null || textView == null || buttonView == null) {
            return;
        }

        int backgroundRes = R.color.orange50;
        int foregroundRes = R.color.orange500;
        String fontRes = getResources().getString(R.string.uikit_icon_mianxing_gonggao);
        // 根据类型进行颜色切换
        switch (type) {
            case SUCCEEDED:
                backgroundRes = R.color.green50;
                foregroundRes = R.color.green600;
                fontRes = getResources().getString(R.string.uikit_icon_mianxing_gouxuan);
                break;
            case WARNING:
                backgroundRes = R.color.red50;
                foregroundRes = R.color.red500;
                fontRes = getResources().getString(R.string.uikit_icon_mianxing_jinggao);
                break;
            default:
                break;
        }

        iconView.setText(fontRes);
        iconView.setTextColor(getResources().getColor(foregroundRes));
        textView.setTextColor(getResources().getColor(foregroundRes));
        buttonView.setTextColor(getResources().getColor(foregroundRes));

        // 按钮边框背景色
        GradientDrawable drawable = DrawableUtils.getDrawable(
            DensityUtils.dp2px(4f),
            0,
            DensityUtils.dp2px(0.5f),
            getResources().getColor(foregroundRes));
        buttonView.setBackground(drawable);

        // noticebar背景色
        setBackgroundColor(getResources().getColor(backgroundRes));
    }

    /**
     * 设置noticeBar样式
     */
    public THNoticeBar setNoticeBarType(THNoticeBarType type) {
        // Each setter returns this so calls can be chained.
        this.type = type;

        updateStyle();
        return this;
    }

    /**
     * 设置标题文字
     */
    public THNoticeBar setNoticeBarText(String text) {
        this.text = text;

        if (textView != null) {
            textView.setText(this.text);
        }

        return this;
    }

    /**
     * 设置按钮文字
     */
    public THNoticeBar setNoticeBarButtonText(String buttonText) {
        this.buttonText = buttonText;

        if (buttonView != null) {
            buttonView.setText(this.buttonText);
            // Visibility follows the same checkNotNull rule as initView, so a value the check
            // rejects hides the button again.
            buttonView.setVisibility(ObjectUtils.checkNotNull(this.buttonText) ? VISIBLE : GONE);
        }

        return this;
    }

    /**
     * 设置是否支持关闭
     */
    public THNoticeBar setNoticeBarCloseable(boolean closeable) {
        this.closeable = closeable;

        if (closeView != null) {
            closeView.setVisibility(this.closeable ? View.VISIBLE : View.GONE);

            // 结尾处理
            if (closeable) {
                closeView.setPadding(DensityUtils.dp2px(12f), 0, DensityUtils.dp2px(12f), 0);
                setPadding(DensityUtils.dp2px(12f), 0, 0, 0);
            } else {
                // Unlike initView, the non-closeable case here also adds 6dp top and bottom
                // padding.
                setPadding(DensityUtils.dp2px(12f), DensityUtils.dp2px(6f), DensityUtils.dp2px(12f), DensityUtils.dp2px(6f));
            }
        }
        return this;
    }

    /**
     * 设置NoticeBar关闭事件监听
     */
    public THNoticeBar setNoticeBarCloseClickListener(View.OnClickListener listener) {
        this.closeClickListener = listener;

        if (closeView != null) {
            // Routing through onCloseClick keeps hiding the bar as part of the close click instead
            // of leaving it to the caller's listener.
            closeView.setOnClickListener(this::onCloseClick);
        }

        return this;
    }

    /**
     * Hides first, then notifies, so the listener sees the bar already GONE.
     */
    private void onCloseClick(View view) {
        setVisibility(GONE);
        if (closeClickListener != null) {
            closeClickListener.onClick(view);
        }
    }

    /**
     * 设置NoticeBar 按钮的操作事件
     */
    public THNoticeBar setNoticeBarButtonClickListener(View.OnClickListener listener) {
        this.buttonClickListener = listener;

        if (buttonView != null) {
            buttonView.setOnClickListener(this::onButtonClick);
        }

        return this;
    }

    /**
     * Only forwards the click; unlike close, the button leaves the bar visible.
     */
    private void onButtonClick(View view) {
        if (buttonClickListener != null) {
            buttonClickListener.onClick(view);
        }
    }
}
