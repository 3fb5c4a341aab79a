/*
 * Builds and shows a custom dialog through chained calls. builder() inflates the layout, hides the
 * title, the message and the two main buttons, wires a press-highlight listener and creates the
 * Dialog. The setters then fill in text and listeners and record show flags, and show() turns
 * those flags into visibility before showing. builder() must run before any setter, dismiss(),
 * isShowing() or show(), because they use the views and the Dialog it creates. Every button click
 * listener set here dismisses the dialog before the caller's listener runs.
 */
package com.dortemex.android.platform.tool;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自定义AlertDialog
 */

@Deprecated
public class AlertDialogBuilder {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private Button btn_unit;
    /**
     * The show flags are set by the setters and read only by applyVisibility when show() runs, so
     * the order of setter calls does not change which parts appear.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;
    private boolean showUnitBtn = false;
    private Display display;
    private ImageView iconView;
    private LinearLayout iconLayout;

    /**
     * Only the default display is kept here; no views exist until builder() is called.
     */
    public AlertDialogBuilder(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /** 加载自定义布局，初始化界面 */
    public AlertDialogBuilder builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.platform_tool_view_alertdialog, null);
        // 设置背景布局
        lLayout_bg = view.findViewById(R.id.lLayout_bg);
        // 设置标题的icon
        iconLayout = view.findViewById(R.id.ll_icon);
        iconView = view.findViewById(R.id.iv_icon);
        // 获取标题
        txt_title = view.findViewById(R.id.txt_title);
        // The title, the message and the positive and negative buttons start hidden so that
        // applyVisibility decides which appear. The work-environment button is not hidden here and
        // keeps the visibility its layout gives it.
        txt_title.setVisibility(View.GONE);
        // 获取消息
        txt_msg = view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        // 获取左侧按钮
        btn_neg = view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        // 获取右侧按钮
        btn_pos = view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        // 获取work环境按钮
        btn_unit = view.findViewById(R.id.btn_unit);

        // 点击效果
        OnTouchListener touchListener =
                (v, event) -> {
                    // A press paints the pressed colour, and both release and cancel restore the
                    // clear colour, so an interrupted touch does not leave the button highlighted.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) { // 按下效果
                        v.setBackgroundColor(Color.parseColor("#DFDFDF"));
                    } else if (event.getAction() == MotionEvent.ACTION_UP) { // 离开效果
                        v.setBackgroundColor(Color.parseColor("#00000000"));
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) { // 取消效果
                        v.setBackgroundColor(Color.parseColor("#00000000"));
                    }
                    // Returning false leaves the touch unconsumed, so the button's click listener
                    // still fires after the highlight changes.
                    return false;
                };
        btn_pos.setOnTouchListener(touchListener);
        btn_neg.setOnTouchListener(touchListener);
        btn_unit.setOnTouchListener(touchListener);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.platform_tool_AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(
                new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), LayoutParams.WRAP_CONTENT));
        return this;
    }

    public void dismiss(){
        dialog.dismiss();
    }

    public boolean isShowing(){
        return dialog.isShowing();
    }

    /**
     * 设置背景大小,如果不设置,采用默认的
     * rate默认为0.85,最大不能超过1.0
     *
     * @param rate
     * @return
     */
    public AlertDialogBuilder setBackGroundRate(float rate){
        // Rates outside the open range 0.4 to 1 are ignored, as is any call made before builder().
        // A rate of 0.9 on a 1080-pixel display gives 972 pixels, while 1.0 or 0.4 leave the width
        // unchanged.
        if(lLayout_bg != null && rate < 1f && rate > 0.4){
            lLayout_bg.setLayoutParams(
                    new FrameLayout.LayoutParams((int) (display.getWidth() * rate), LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    /**
     * 设置标题
     *
     * @param title
     * @return
     */
    public AlertDialogBuilder setTitle(CharSequence title) {
        showTitle = true;
        // Only the empty String gets the fixed default title; null or any other text goes to
        // setText unchanged.
        if ("".equals(title)) {
            txt_title.setText("标题");
        } else {
            txt_title.setText(title);
        }
        return this;
    }

    /**
     * 设置消息
     *
     * @param msg
     * @return
     */
    public AlertDialogBuilder setMsg(String msg) {
        showMsg = true;
        if ("".equals(msg)) {
            txt_msg.setText("");
        } else {
            txt_msg.setText(msg);
        }
        return this;
    }

    /**
     * 设置dialog是否可关闭
     *
     * @param cancel
     * @return
     */
    public AlertDialogBuilder setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * 监听dialog被取消
     *
     * @param cancelListener
     * @return
     */
    public AlertDialogBuilder setCancelListener(OnCancelListener cancelListener) {
        dialog.setOnCancelListener(cancelListener);
        return this;
    }

    /** 设置右按钮默认取消 */
    public AlertDialogBuilder setPositiveButton(String title) {
        showPosBtn = true;
        // TextUtils.isEmpty treats null and "" alike, so both get the default label. The
        // negative-button setters compare with "" only, so a null title there is passed to
        // setText.
        if (TextUtils.isEmpty(title)) {
            btn_pos.setText("确定");
        } else {
            btn_pos.setText(title);
        }
        btn_pos.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        return this;
    }

    /**
     * 设置右按钮
     *
     * @param title
     * @param listener
     * @return
     */
    public AlertDialogBuilder setPositiveButton(String title, final OnClickListener listener) {
        showPosBtn = true;
        if (TextUtils.isEmpty(title)) {
            btn_pos.setText("确定");
        } else {
            btn_pos.setText(title);
        }
        btn_pos.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the listener runs. A null listener only closes
                        // the dialog.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                });
        return this;
    }

    /**
     * A fixed label replaces a caller-supplied title, and the dialog is dismissed before the
     * listener is called.
     */
    public AlertDialogBuilder setPositiveButton( final OnClickListener listener) {
        showPosBtn = true;
        btn_pos.setText("立即添加");
        btn_pos.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        listener.onClick(v);
                    }
                });
        return this;
    }

    /**
     * An icon id of 0 hides the icon row; any other id shows the row and sets that image once
     * builder() has run.
     */
    public AlertDialogBuilder setIcon(int icon){
        if(icon != 0){
            if(iconLayout != null){
                iconLayout.setVisibility(View.VISIBLE);
                iconView.setImageResource(icon);
            }
        }else{
            iconLayout.setVisibility(View.GONE);
        }

        return this;
    }

    /** 设置左按钮 */
    public AlertDialogBuilder setNegativeButton(final OnClickListener listener) {
        showNegBtn = true;
        btn_neg.setText("跳过");
        btn_neg.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if(listener != null){
                            listener.onClick(v);
                        }
                    }
                });
        return this;
    }

    /** 设置左按钮 */
    public AlertDialogBuilder setNegativeButton(String title) {
        showNegBtn = true;
        if ("".equals(title)) {
            btn_neg.setText("取消");
        } else {
            btn_neg.setText(title);
        }
        btn_neg.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        return this;
    }

    /**
     * 设置左按钮
     *
     * @param title
     * @param listener
     * @return
     */
    public AlertDialogBuilder setNegativeButton(String title, final OnClickListener listener) {
        showNegBtn = true;
        if ("".equals(title)) {
            btn_neg.setText("取消");
        } else {
            btn_neg.setText(title);
        }
        btn_neg.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if(listener != null){
                            listener.onClick(v);
                        }
                    }
                });
        return this;
    }

    /**
     * 设置work环境按钮
     *
     * @param listener
     * @return
     */
    public AlertDialogBuilder setUnitButton(final OnClickListener listener) {
        // The flag makes applyVisibility show this third button; its click also dismisses the
        // dialog before calling the optional listener.
        showUnitBtn = true;
        btn_unit.setText("work环境");
        btn_unit.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if(listener != null){
                            listener.onClick(v);
                        }
                    }
                });
        return this;
    }

    /** 设置显示的View,此处可以根据显示的内容来自己设置view的显示，如果都没有内容，默认给一个按钮 */
    private void applyVisibility() {
        // With neither a title nor a message requested, the title row still appears with a fixed
        // default text, so at least one of the two rows is always shown.
        if (!showTitle && !showMsg) {
            txt_title.setText("提示");
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }

        // This fallback runs at show time, so it overwrites nothing a caller set. It covers a
        // dialog with no positive or negative button call: setTitle and setMsg alone yield a
        // single positive button with the default label that only dismisses.
        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText("确定");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
        }

        // The three branches below cover every other combination of the two flags, so each
        // requested button becomes visible and unrequested ones stay hidden from builder().
        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_neg.setVisibility(View.VISIBLE);
        }

        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
        }

        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
        }

        if(showUnitBtn){
            btn_unit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Visibility is applied just before showing, so setters may be called in any order after
     * builder().
     */
    public void show() {
        applyVisibility();
        dialog.show();
    }

}
