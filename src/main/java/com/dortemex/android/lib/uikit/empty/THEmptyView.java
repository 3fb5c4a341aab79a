/*
 * A vertical, centered LinearLayout that inflates a picture, a text and a button, and shows a
 * default image and message for one empty-page state. Configuration comes from layout attributes
 * in initialize or from the chained setters, and is held in the fields as plain ints and strings.
 * refreshContent turns statusType and pictureSizeType into a text and a drawable, preferring
 * emptyText when it is non-empty. setStatusType and setPictureSize call refreshContent, while the
 * text, picture-visibility and button setters change their child view directly.
 */
package com.dortemex.android.lib.uikit.empty;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.button.THButton;

/**
 * describe THEmptyView 空状态View
 *
 */
public class THEmptyView extends LinearLayout {
    //图片View
    private ImageView pictureView;
    //文案View
    private TextView textView;
    //按钮
    private THButton actionButton;
    //配置p1 状态类型
    private int statusType;
    //配置p2 图片的大小
    private int pictureSizeType;
    //配置p3 是否展示图片
    private boolean showPicture;
    //文案，如果没设置就显示默认文案
    private String emptyText;
    //按钮text
    private String buttonText;


    public THEmptyView(Context context) {
        this(context, null);
    }

    public THEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    /**
     * @param context
     * @param attrs
     * @description
     * <pre>
     *     1、初始化，各种东西的都在这里做初始化赋值处理
     * </pre>
     */
    private void initialize(Context context, AttributeSet attrs) {
        // attachToRoot true adds the inflated children straight into this layout, so findViewById
        // on this finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_empty, this, true);
        actionButton = findViewById(R.id.btn_empty);
        pictureView = findViewById(R.id.iv_empty_pic);
        textView = findViewById(R.id.tv_empty_text);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        // Without attrs, as when built in code, the fields keep Java defaults: statusType 0
        // (NETWORK), pictureSizeType 0, showPicture false and no texts, so the picture starts
        // hidden.
        if (context != null && attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.THEmpty);
            if (array != null) {
                // From XML the defaults differ: CONTENT status, picture size value 1 and a visible
                // picture.
                statusType = array.getInt(R.styleable.THEmpty_statusType, THEmptyStatusType.CONTENT.getValue());
                pictureSizeType = array.getInt(R.styleable.THEmpty_pictureSizeType, 1);
                emptyText = array.getString(R.styleable.THEmpty_emptyStateText);
                buttonText = array.getString(R.styleable.THEmpty_emptyStateBtnText);
                showPicture = array.getBoolean(R.styleable.THEmpty_isShowPicture, true);
                array.recycle();
            }
        }
        //按钮只在配置了按钮文案时展示
        setButton(buttonText, null);
        setIsShowPicture(showPicture);
        // This runs last so the text and drawable reflect the attributes just read.
        refreshContent();
    }

    /**
     * @description
     * 只是建议外部调用的时候用这个方法给类型，根据属性值配置即可
     * @param statusType
     */
    public THEmptyView setStatusType(THEmptyStatusType statusType) {
        // A null type keeps the previous value but still refreshes.
        if (statusType != null) {
            this.statusType = statusType.getValue();
        }
        refreshContent();
        return this;
    }

    /**
     * @description
     * 设置图片尺寸
     * @param pictureSize
     */
    public THEmptyView setPictureSize(THEmptyPictureSizeType pictureSize) {
        if (pictureSize != null) {
            this.pictureSizeType = pictureSize.getValue();
        }
        refreshContent();
        return this;
    }

    /**
     * @description
     * 设置图片是否展示
     * @param showPicture
     */
    public THEmptyView setIsShowPicture(boolean showPicture) {
        //防止当View并没有被创建掉用这个方法的，此时pictureView为null
        if (pictureView != null) {
            int visibility = showPicture ? View.VISIBLE : View.GONE;
            pictureView.setVisibility(visibility);
        }
        return this;
    }

    /**
     * @description
     * 设置emptyText
     * @param emptyText
     */
    public THEmptyView setEmptyText(String emptyText) {
        // Null or empty text is ignored, so this cannot restore the default message. It sets the
        // view directly without refreshContent, and later refreshes keep using the stored
        // emptyText.
        if (textView != null && emptyText != null && !"".equals(emptyText)) {
            this.emptyText = emptyText;
            textView.setText(emptyText);
        }
        return this;
    }

    /**
     * @description
     * 设置buttonText和buttonClickListener
     * @param buttonText
     * @param buttonClickListener
     */
    public THEmptyView setButton(String buttonText, OnClickListener buttonClickListener) {
        // The text is applied before the listener, and both setters do nothing if the button was
        // not found in the layout.
        setButtonText(buttonText);
        setButtonListener(buttonClickListener);
        return this;
    }

    /**
     * @description
     * 设置buttonText
     * @param buttonText
     */
    public THEmptyView setButtonText(String buttonText) {
        if (actionButton != null) {
            this.actionButton.setText(buttonText);
            // Only null hides the button; an empty string still shows an empty button.
            this.actionButton.setVisibility(buttonText != null ? VISIBLE : GONE);
        }
        return this;
    }


    /**
     * @description
     * 保留有单独设置buttonText的按钮设置
     * @param buttonClickListener
     */
    public THEmptyView setButtonListener(OnClickListener buttonClickListener) {
        if (actionButton != null) {
            this.actionButton.setOnClickListener(buttonClickListener);
        }
        return this;
    }

    /**
     * @description
     * <pre>
     *      1、在内部刷新显示，这里才能刷新我们的ImageView和TextView
     *      2、此方法只在布局文件的属性值，或者显式调用了setAttr的方法中被调用
     * </pre>
     */
    private void refreshContent() {
        // A statusType outside 0 to 4 matches no branch, which leaves text empty and resID 0.
        String text = "";
        int resID = 0;
        if (statusType == THEmptyStatusType.NETWORK.getValue()) {
            // Each branch picks its text the same way: emptyText if non-empty, otherwise the
            // state's default string. It uses the _full drawable only when pictureSizeType equals
            // FULL's value, and _half otherwise.
            text = (emptyText != null && !"".equals(emptyText)) ? emptyText : getResources().getString(R.string.uikit_empty_text_network);
            resID = (pictureSizeType == THEmptyPictureSizeType.FULL.getValue()) ? R.drawable.uikit_empty_network_full : R.drawable.uikit_empty_network_half;
        } else if (statusType == THEmptyStatusType.CONTENT.getValue()) {
            text = (emptyText != null && !"".equals(emptyText)) ? emptyText : getResources().getString(R.string.uikit_empty_text_content);
            resID = (pictureSizeType == THEmptyPictureSizeType.FULL.getValue()) ? R.drawable.uikit_empty_content_full : R.drawable.uikit_empty_content_half;
        } else if (statusType == THEmptyStatusType.PERMISSION.getValue()) {
            text = (emptyText != null && !"".equals(emptyText)) ? emptyText : getResources().getString(R.string.uikit_empty_text_permission);
            resID = (pictureSizeType == THEmptyPictureSizeType.FULL.getValue()) ? R.drawable.uikit_empty_permission_full : R.drawable.uikit_empty_permission_half;
        } else if (statusType == THEmptyStatusType.MALFUNCTION.getValue()) {
            text = (emptyText != null && !"".equals(emptyText)) ? emptyText : getResources().getString(R.string.uikit_empty_text_malfunction);
            resID = (pictureSizeType == THEmptyPictureSizeType.FULL.getValue()) ? R.drawable.uikit_empty_malfunction_full : R.drawable.uikit_empty_malfunction_half;
        } else if (statusType == THEmptyStatusType.OTHER.getValue()) {
            text = (emptyText != null && !"".equals(emptyText)) ? emptyText : getResources().getString(R.string.uikit_empty_text_other);
            resID = (pictureSizeType == THEmptyPictureSizeType.FULL.getValue()) ? R.drawable.uikit_empty_other_full : R.drawable.uikit_empty_other_half;
        }
        //设置TextView的内容
        if (textView != null) {
            textView.setText(text);
        }
        //设置ImageView需要的图片和宽高
        if (pictureView != null) {
            int targetPx;
            // FULL yields a 160dp square and any other size a 60dp square; at density 3.0 that is
            // 480px or 180px.
            if (pictureSizeType == THEmptyPictureSizeType.FULL.getValue()) {
                targetPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160f, getResources().getDisplayMetrics());
            } else {
                targetPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, getResources().getDisplayMetrics());
            }
            // New LayoutParams replace those from the inflated layout, so any margins or weight
            // set in the layout file are not kept.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(targetPx, targetPx);
            pictureView.setLayoutParams(params);
            pictureView.setImageDrawable(getResources().getDrawable(resID));
        }
    }
}
