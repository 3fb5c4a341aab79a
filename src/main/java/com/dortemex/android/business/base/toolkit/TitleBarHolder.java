/*
 * Looks up the views of a shared title bar layout once and exposes them as public fields, so
 * screens can set text, icons and visibility without repeating findViewById. Building the holder
 * also gives the back, popup and tv areas a touch highlight.
 */
package com.dortemex.android.business.base.toolkit;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dortemex.android.business.base.R;
import com.dortemex.android.platform.tool.ui.TouchHighlightListener;

public class TitleBarHolder {

    private int tag = 0;

    /**
     * A field stays null when the given view has no child with the matching id, so callers must
     * check it before use.
     */
    public View rootView;
    public TextView backText;
    public ImageView backIcon;
    public RelativeLayout backLayout;
    public TextView titleText;
    public ImageView popupIcon;
    public LinearLayout popupLayout;
    public TextView tvText;
    public TextView askText;
    public TextView unreadNumText;
    public ToggleButton switchToggle;
    public View statusBar;
    public RelativeLayout contentLayout;
    public LinearLayout titleLayout;
    public ImageView titleIcon;
    public TextView extraTitleText;
    public View lineView;

    /**
     * view must be the title bar root or a parent that contains it. Each cast throws
     * ClassCastException if an id resolves to a view of another type.
     */
    public TitleBarHolder(View view) {
        this.rootView = view;
        this.backText = (TextView) rootView.findViewById(R.id.tv_back_text);
        this.backIcon = (ImageView) rootView.findViewById(R.id.back);
        this.backLayout = (RelativeLayout) rootView.findViewById(R.id.ll_back);
        this.titleText = (TextView) rootView.findViewById(R.id.title);
        this.popupIcon = (ImageView) rootView.findViewById(R.id.popup_btn);
        this.popupLayout = (LinearLayout) rootView.findViewById(R.id.ll_popup_btn);
        this.tvText = (TextView) rootView.findViewById(R.id.tv);
        this.askText = (TextView) rootView.findViewById(R.id.tv_ask);
        this.unreadNumText = (TextView) rootView.findViewById(R.id.tv_unread_num);
        this.switchToggle = (ToggleButton) rootView.findViewById(R.id.tb_switch);
        this.statusBar = rootView.findViewById(R.id.status_bar);
        this.contentLayout = (RelativeLayout) rootView.findViewById(R.id.view);
        this.titleLayout = (LinearLayout) rootView.findViewById(R.id.ll_title);
        this.titleIcon = (ImageView) rootView.findViewById(R.id.iv_title);
        this.extraTitleText = (TextView) rootView.findViewById(R.id.tv_extra_title);
        this.lineView = rootView.findViewById(R.id.view_line);
        // Runs after all the lookups because setTouchListeners reads the fields assigned above.
        setTouchListeners();
    }

    /**
     * 设置点击效果
     */
    private void setTouchListeners() {
        // A single listener with one highlight colour is shared by all three views.
        TouchHighlightListener touchListener = new TouchHighlightListener("#30171a25");
        // The null checks let layouts that omit the back, popup or tv view still use this holder.
        if (backLayout != null) {backLayout.setOnTouchListener(touchListener);}
        if (popupLayout != null) {popupLayout.setOnTouchListener(touchListener);}
        if (tvText != null) {tvText.setOnTouchListener(touchListener);}
    }

}
