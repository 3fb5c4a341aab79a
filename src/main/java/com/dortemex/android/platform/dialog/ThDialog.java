/*
 * Confirm dialog with an optional title, an optional message, a positive button and an optional
 * negative button. Chained setters store text, colours, font weights, style configs, listeners and
 * the cancel flag in fields. bindData then finds the views and applies these values in a fixed
 * order: weights, button colours, title and message visibility with a default message size, button
 * text and clicks, the two style configs, and finally the cancel flag. Because the style configs
 * come late, their non-zero values override the earlier defaults. Button taps go to the matching
 * ButtonClickListener, or dismiss the dialog when none is set.
 */
package com.dortemex.android.platform.dialog;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.dialog.base.ViewHolder;
import com.dortemex.android.lib.dialog.view.textview.AutoAdaptTextView;
import com.dortemex.android.lib.util.AppContextUtils;
import com.dortemex.android.lib.util.FormatUtils;
import com.dortemex.android.lib.util.ScreenUtils2;
import com.dortemex.android.platform.dialog.style.TextAttributes;
import com.dortemex.android.platform.dialog.style.TextStyle;
import com.dortemex.android.platform.dialog.style.TextStyleApplier;

/**
 * @ClassName : ThDialog
 * @Description : 带标题、信息和确定/取消按钮的对话框
 **/
public class ThDialog extends BaseDialog {

    private TextView titleView;
    private TextView msgView;
    private Space    gapView;
    private AutoAdaptTextView     negButton;
    private AutoAdaptTextView     posButton;
    private View                  lineView;
    private CharSequence          msg;
    private String                posText;
    private String                negText;
    private String                title;
    /**
     * Holds either an Integer colour or a String for Color.parseColor, whichever setter ran last.
     * Any other value is ignored when the views are bound.
     */
    private Object                posColor;
    private Object                negColor;
    private ButtonClickListener   posListener;
    private ButtonClickListener   negListener;
    /**
     * Passed to setCancelable only at the end of bindData. It stays false when setCancel is never
     * called.
     */
    private boolean               pendingCancelable;
    private TextAttributes        titleConfig;
    private TextStyle msgConfig;

    // 两个按钮粗细
    private int posNegBtnWeight;
    // 标题粗细
    private int titleWeight;

    public static ThDialog newInstance() {
        ThDialog dialog = new ThDialog();
        dialog.configs(-1,
                R.layout.platform_dialog_layout_th_dialog,
                (int) (ScreenUtils2.getScreenWidth(AppContextUtils.getApplicationContext()) * 0.7),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                LayoutIndexs.Center,
                null);
        return dialog;
    }

    /**
     * 设置标题粗细
     * @param weight 粗细值
     */
    public ThDialog setTitleWeight(int weight) {
        titleWeight = weight;
        return this;
    }

    /**
     * 设置确定和取消按钮粗细
     * @param weight 粗细值
     */
    public ThDialog setPosAndNegBtnWeight(int weight) {
        posNegBtnWeight = weight;
        return this;
    }

    public ThDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ThDialog setPosButtonColor(int color) {
        this.posColor = color;
        return this;
    }

    public ThDialog setNegButtonColor(int color) {
        this.negColor = color;
        return this;
    }

    public ThDialog setPosButtonColor(String color) {
        this.posColor = color;
        return this;
    }

    public ThDialog setNegButtonColor(String color) {
        this.negColor = color;
        return this;
    }

    public ThDialog setMsg(CharSequence msg) {
        this.msg = msg;
        return this;
    }

    public ThDialog setPositiveButton(String posText, ButtonClickListener posListener) {
        this.posText = posText;
        this.posListener = posListener;
        return this;
    }

    public ThDialog setNegativeButton(String negText, ButtonClickListener negListener) {
        this.negText = negText;
        this.negListener = negListener;
        return this;
    }

    public ThDialog setCancel(boolean cancelable) {
        this.pendingCancelable = cancelable;
        return this;
    }

    @Override
    protected void bindData(ViewHolder holder) {
        titleView = holder.getTextView(R.id.tvTitle);
        msgView = holder.getTextView(R.id.tvMsg);
        gapView = (Space) holder.getView(R.id.gap);
        lineView = holder.getView(R.id.lineV);
        negButton = (AutoAdaptTextView) holder.getView(R.id.btNeg);
        posButton = (AutoAdaptTextView) holder.getView(R.id.btPos);
        Typeface typeface;
        // 标题粗细设置
        if (titleWeight != 0) {
            // From API 28 the title uses the default family at the exact weight, so 500 gives a
            // medium face. Older versions fall back to bold for any non-zero value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                typeface = Typeface.create((Typeface) null, titleWeight, false);
            } else {
                typeface = Typeface.defaultFromStyle(Typeface.BOLD);
            }
            titleView.setTypeface(typeface);
        }
        // 确定和取消按钮粗细设置
        if (posNegBtnWeight != 0) {
            // Same weight rule as the title, applied to both buttons with one shared typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                typeface = Typeface.create((Typeface) null, posNegBtnWeight, false);
            } else {
                typeface = Typeface.defaultFromStyle(Typeface.BOLD);
            }

            if (posButton != null) {
                posButton.setTypeface(typeface);
            }

            if (negButton != null) {
                negButton.setTypeface(typeface);
            }
        }

        if (negColor != null) {
            if (negColor instanceof Integer) {
                negButton.setTextColor((Integer) negColor);
            } else if (negColor instanceof String) {
                // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB, and throws
                // IllegalArgumentException on text it cannot parse.
                negButton.setTextColor(Color.parseColor((String) negColor));
            }
        }
        if (posColor != null) {
            if (posColor instanceof Integer) {
                posButton.setTextColor((Integer) posColor);
            } else if (posColor instanceof String) {
                posButton.setTextColor(Color.parseColor((String) posColor));
            }
        }
        // The gap spacer is shown only when the title is hidden, so exactly one of the two is
        // visible.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            gapView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            gapView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(msg)) {
            msgView.setVisibility(View.GONE);
        } else {
            msgView.setVisibility(View.VISIBLE);
            msgView.setText(msg);
            // This check reads the title visibility set just above, so it must stay after the
            // title step. With no title and digits-only text that FormatUtils.isDigit accepts, the
            // size is 18 sp. With any title, or with text such as "12a", it is 14 sp.
            if (titleView.getVisibility() == View.GONE && FormatUtils.isDigit(msg.toString())) {
                // 无标题且信息为纯数字时使用大字号
                msgView.setTextSize(18);
            } else {
                msgView.setTextSize(14);
            }
        }

        // The positive button is always visible, and a null posText leaves it blank.
        posButton.setText(posText);
        posButton.setOnClickListener(this::onPositiveClick);

        // An empty negative text hides both the button and the divider line. The text and click
        // handler are still set on the hidden button below.
        if (TextUtils.isEmpty(negText)) {
            lineView.setVisibility(View.GONE);
            negButton.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
            negButton.setVisibility(View.VISIBLE);
        }

        negButton.setText(negText);
        negButton.setOnClickListener(this::onNegativeClick);

        // Zero in any title style value means unset, which leaves the earlier defaults in place.
        if (titleConfig != null) {
            if (titleConfig.align() != 0) {
                titleView.setTextAlignment(titleConfig.align());
            }
            if (titleConfig.color() != 0) {
                titleView.setTextColor(titleConfig.color());
            }
            if (titleConfig.size() != 0) {
                titleView.setTextSize(titleConfig.size());
            }
        }

        // Because msgConfig is typed TextStyle, this block runs whenever a message style is set.
        // Below API 17 only centre, start and end alignments are mapped to gravity, and other
        // values are ignored.
        if (msgConfig != null && msgConfig instanceof TextStyle) {
            if (msgConfig.align() != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    msgView.setTextAlignment(msgConfig.align());
                } else {
                    if (View.TEXT_ALIGNMENT_CENTER == msgConfig.align()) {
                        msgView.setGravity(Gravity.CENTER);
                    } else if (View.TEXT_ALIGNMENT_TEXT_START == msgConfig.align()) {
                        msgView.setGravity(Gravity.LEFT);
                    } else if (View.TEXT_ALIGNMENT_TEXT_END == msgConfig.align()) {
                        msgView.setGravity(Gravity.RIGHT);
                    }
                }
            }
            if (msgConfig.color() != 0) {
                msgView.setTextColor(msgConfig.color());
            }
            // A non-zero size here replaces the 14 or 18 sp chosen above.
            if (msgConfig.size() != 0) {
                msgView.setTextSize(msgConfig.size());
            }
        }
        // For a TextStyleApplier the message row is forced visible even when msg is empty. The
        // same attributes are applied again, and then the applier receives the TextView itself for
        // further styling.
        if (msgConfig != null && msgConfig instanceof TextStyleApplier) {
            msgView.setVisibility(View.VISIBLE);
            if (msgConfig.align() != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    msgView.setTextAlignment(msgConfig.align());
                } else {
                    if (View.TEXT_ALIGNMENT_CENTER == msgConfig.align()) {
                        msgView.setGravity(Gravity.CENTER);
                    } else if (View.TEXT_ALIGNMENT_TEXT_START == msgConfig.align()) {
                        msgView.setGravity(Gravity.LEFT);
                    } else if (View.TEXT_ALIGNMENT_TEXT_END == msgConfig.align()) {
                        msgView.setGravity(Gravity.RIGHT);
                    }
                }
            }
            if (msgConfig.color() != 0) {
                msgView.setTextColor(msgConfig.color());
            }
            if (msgConfig.size() != 0) {
                msgView.setTextSize(msgConfig.size());
            }
            ((TextStyleApplier) msgConfig).view(msgView);
        }

        // Applied last, after all views are bound, using the value stored by setCancel.
        setCancelable(pendingCancelable);

    }

    private void onPositiveClick(View v) {
        // With a listener set, the dialog does not close itself, and the listener must dismiss it.
        // Without one, the tap dismisses with state loss allowed, so it does not throw after the
        // host's state has been saved.
        if (posListener != null) {
            posListener.onClick(ThDialog.this);
        } else {
            dismissAllowingStateLoss();
        }
    }

    private void onNegativeClick(View v) {
        if (negListener != null) {
            negListener.onClick(ThDialog.this);
        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * 标题样式配置；
     *
     * @param titleConfig 标题样式
     */
    public ThDialog setTitleConfig(TextAttributes titleConfig) {
        this.titleConfig = titleConfig;
        return this;
    }

    /**
     * 配置信息样式配置
     *
     * @param textAttrs 信息样式
     */
    public ThDialog setMsgConfig(TextStyle textAttrs) {
        this.msgConfig = textAttrs;
        return this;
    }

    /**
     * Receives the dialog so the handler can dismiss it when it chooses.
     */
    public interface ButtonClickListener {
        void onClick(BaseDialog dialog);
    }
}
