/*
 * Builds and shows a custom alert dialog through a fluent chain. The constructor captures the
 * default display, and builder() inflates the layout, creates the Dialog and sizes its background.
 * The setters then fill in texts, icon and button handlers, and record which parts were requested
 * in the show flags. No setter makes anything visible; show() calls updateVisibility(), which
 * turns the flags into view visibility and supplies a default title or a default closing button
 * when none was set. Every view and the Dialog are created in builder(), so it must run before the
 * other setters and show(); setBackGroundRate just does nothing in that case.
 */
package com.dortemex.android.platform.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 弹框
 */
@Deprecated
public class AlertDialogBuilder {
    /**
     * Context the layout is inflated with and the Dialog is created on.
     */
    private Context context;
    private Dialog dialog;
    private LinearLayout bgLayout;
    private LinearLayout iconLayout;
    private ImageView iconView;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_pos;
    private Button btn_neg;

    private Button btn_unit;

    /**
     * Default display from the window service; its width is the base for the background width in
     * builder() and setBackGroundRate.
     */
    private Display display;

    /**
     * Show flags are set true by the matching setters and read only by updateVisibility() at show
     * time. They are never reset, so a part requested once stays requested for later show() calls.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;
    private boolean showUnitBtn = false;

    public AlertDialogBuilder(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @SuppressLint("ResourceType")
    public AlertDialogBuilder builder() {
        // 获取Dialog布局
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.platform_dialog_view_alertdialog, null);

        // 获取自定义Dialog布局中的控件
        bgLayout = view.findViewById(R.id.lLayout_bg);
        iconLayout = view.findViewById(R.id.ll_icon);
        iconView = view.findViewById(R.id.iv_icon);

        txt_title = view.findViewById(R.id.txt_title);
        // Title, message and both main buttons start hidden; updateVisibility() reveals only those
        // whose flags were set.
        txt_title.setVisibility(View.GONE);
        txt_msg = view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);

        btn_neg = view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);

        btn_pos = view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);

        btn_unit = view.findViewById(R.id.btn_unit);

        //用touch来设置按钮背景
        View.OnTouchListener btn_ontouch = (button, motionEvent) -> {

            // A pressed button gets a grey background. Release and cancel both restore a fully
            // transparent one, so dragging off the button does not leave the press colour.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                button.setBackgroundColor(Color.parseColor("#DFDFDF"));
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                button.setBackgroundColor(Color.parseColor("#00000000"));
            } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                button.setBackgroundColor(Color.parseColor("#00000000"));
            }
            // Returning false leaves the event unconsumed, so the button still gets its normal
            // click handling.
            return false;
        };
        btn_pos.setOnTouchListener(btn_ontouch);
        btn_neg.setOnTouchListener(btn_ontouch);
        btn_unit.setOnTouchListener(btn_ontouch);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // The background width is set after the content view: 85% of the display width with
        // wrapped height. For example, a 1080 px display gives (int)(1080*0.85) = 918 px.
        dialog.setContentView(view);

        // 调整dialog背景大小
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * 设置背景宽
     * @param rate 宽比例
     */
    public AlertDialogBuilder setBackGroundRate(float rate) {
        // The rate must lie strictly between 0.4 and 1, otherwise the call is ignored. For
        // example, 0.9 on a 1080 px display gives 972 px, while 0.3 or 1.0 keep the current width.
        if (bgLayout != null && rate < 1 && rate > 0.4) {
            bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * rate), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        showTitle = true;
        // Only the exact empty string gets the default title text; any other value, including
        // null, is passed to setText as is.
        if ("".equals(title)) {
            txt_title.setText("标题");
        } else {
            txt_title.setText(title);
        }
        return this;
    }

    public AlertDialogBuilder setMsg(String msg) {
        showMsg = true;
        if ("".equals(msg)) {
            txt_msg.setText("");
        } else {
            txt_msg.setText(msg);
        }
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialogBuilder setCancelListener(DialogInterface.OnCancelListener cancelListener){
        dialog.setOnCancelListener(cancelListener);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text) {
        showPosBtn = true;
        // TextUtils.isEmpty treats null and empty alike, so either one gets the default label.
        if (TextUtils.isEmpty(text)) {
            btn_pos.setText("确定");
        } else {
            btn_pos.setText(text);
        }
        // This overload only closes the dialog, and it replaces any earlier click listener on the
        // button.
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text,final View.OnClickListener listener) {
        showPosBtn = true;
        if (TextUtils.isEmpty(text)) {
            btn_pos.setText("确定");
        } else {
            btn_pos.setText(text);
        }
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs. An exception thrown by the
                // listener is caught and printed instead of leaving the click handler.
                dialog.dismiss();
                try {
                    listener.onClick(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return this;
    }

    public AlertDialogBuilder setPositiveButton(final View.OnClickListener listener) {
        showPosBtn = true;
        // This overload always uses its own fixed label. Exceptions from the listener are not
        // caught here.
        btn_pos.setText("立即添加");
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        return this;
    }

    public AlertDialogBuilder setNegativeButton(final View.OnClickListener listener) {
        showNegBtn = true;
        // Fixed label. A null listener is allowed, and the button then only dismisses.
        btn_neg.setText("跳过");
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }
    public AlertDialogBuilder setNegativeButton(String text) {
        showNegBtn = true;
        // Only the exact empty string maps to the default label here.
        if ("".equals(text)) {
            btn_neg.setText("取消");
        } else {
            btn_neg.setText(text);
        }
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }
    /**
     * 设置图标
     */
    public AlertDialogBuilder setIcon(int res){
        // A non-zero resource id shows the icon row with that image; zero hides the row.
        if(res!=0){
            if(iconLayout!=null){
                iconLayout.setVisibility(View.VISIBLE);
                iconView.setImageResource(res);
            }
        }else{
            iconLayout.setVisibility(View.GONE);
        }

        return this;
    }

    public AlertDialogBuilder setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        if ("".equals(text)) {
            btn_neg.setText("取消");
        } else {
            btn_neg.setText(text);
        }
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public AlertDialogBuilder setUnitButton(final View.OnClickListener listener) {
        showUnitBtn = true;
        // Fixed label; the button is revealed only through showUnitBtn when show() runs.
        btn_unit.setText("work环境");
        btn_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    private void updateVisibility() {

        // With neither title nor message requested, a default title is shown, so the top of the
        // dialog is not blank.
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

        // With no positive or negative button requested, the positive button appears with a
        // default label and a handler that only dismisses. This way at least one closing button is
        // shown.
        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText("确定");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // This and the next two branches cover the remaining positive/negative combinations,
        // showing exactly the buttons whose flags were set.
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
     * Visibility is settled here rather than in the setters, so the order of setter calls does not
     * affect which parts appear.
     */
    public void show() {
        updateVisibility();
        dialog.show();
    }
}
