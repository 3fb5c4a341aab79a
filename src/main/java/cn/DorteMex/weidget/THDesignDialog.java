/*
 * Builds a template alert dialog with an optional top image, title, plain or HTML content and a
 * row or column of text buttons. Builder setters only record values; addButton appends to four
 * parallel lists (text, color, style flag, listener), so index i in each describes button i.
 * create inflates the layout, makes the dialog with the MyDialogStyleBottom theme, shows or hides
 * each part by what was set, then adds one generated button per entry with a thin divider between
 * neighbours. Putting a picture into the image view is left to OnFromNetPictureListener.
 */
package cn.DorteMex.weidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.DorteMex.util.ColorUtils;
import cn.DorteMex.util.ScreenUtils;
import cn.DorteMex.designlibrary.R;

import java.util.ArrayList;
import java.util.List;

public class THDesignDialog extends Dialog {

    /**
     * Called during create with the content ImageView; in create the image URL is only checked for
     * emptiness, so the picture comes from this callback.
     */
    public interface OnFromNetPictureListener {
        /**
         * @param view imageView for the net picture
         */
        void getFromNetPictureView(ImageView view);
    }

    public static class Builder {
        private Activity mActivity;
        private String mTitle;
        private String mContent;
        private String mContentImgUrl;
        //0: 横向按钮； 1： 垂直按钮
        private int mButtonLayoutOrientation;
        /**
         * Filled only by addButton, all four together, so they stay the same length.
         */
        private List<String> mButtonTexts;
        private List<String> mButtonColors;
        private List<Boolean> mButtonTvStyles;
        private OnFromNetPictureListener mFromNetPictureListener;
        private List<OnCancelListener> mButtonListeners;

        //mContent 是否是HTML格式 默认纯文本
        private boolean isHTML;

        /**
         * Shows the image area even when no URL is set.
         */
        private boolean mHasImg;

        /**
         * Image height factor against a 270dp base; values of 0 or below, including the default
         * -1, keep the layout's own image size.
         */
        private float mImgRatio = -1f;

        private boolean mFakeBoldText;

        /**
         * Buttons default to a horizontal row.
         */
        public Builder(@Nullable Activity owner) {
            mActivity = owner;
            mButtonLayoutOrientation = LinearLayout.HORIZONTAL;
            mButtonTexts = new ArrayList<>();
            mButtonColors = new ArrayList<>();
            mButtonTvStyles = new ArrayList<>();
            mButtonListeners = new ArrayList<>();
        }

        /**
         * No listener is set here, so one registered earlier through another setter stays in
         * place.
         */
        public Builder setContentImgUrl(String url, float imgRatio) {
            this.mContentImgUrl = url;
            this.mImgRatio = imgRatio;
            return this;
        }

        public Builder setContentImgUrl(String url, OnFromNetPictureListener listener) {
            this.mContentImgUrl = url;
            this.mFromNetPictureListener = listener;
            return this;
        }

        /**
         * 指定图片范围，同时要listener(需要获取imageView对象)
         */
        public Builder setContentImg(boolean outSizeContentImg, OnFromNetPictureListener listener) {
            this.mHasImg = outSizeContentImg;
            this.mFromNetPictureListener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setFakeBoldText(boolean isBold) {
            mFakeBoldText = isBold;
            return this;
        }

        public Builder setContent(String content) {
            mContent = content;
            return this;
        }

        public Builder setContent(String content, boolean isHTML) {
            mContent = content;
            this.isHTML = isHTML;
            return this;
        }

        public Builder setButtonLayoutOrientation(int mButtonLayoutOrientation) {
            this.mButtonLayoutOrientation = mButtonLayoutOrientation;
            return this;
        }

        public Builder addButton(String btnText, OnCancelListener dialogInterfaceOnClickListener) {
            // Null or empty text adds nothing to any list, so the indices stay aligned.
            if (TextUtils.isEmpty(btnText)) {
                return this;
            }
            mButtonTexts.add(btnText);
            // Color is stored as a string and parsed only in create.
            mButtonColors.add("#333333");
            mButtonTvStyles.add(false);
            mButtonListeners.add(dialogInterfaceOnClickListener);
            return this;
        }

        public Builder addButton(String btnText, String color, boolean textStyle, OnCancelListener dialogInterfaceOnClickListener) {
            if (TextUtils.isEmpty(btnText)) {
                return this;
            }
            mButtonTexts.add(btnText);
            // An empty color falls back to the same default as the short overload.
            mButtonColors.add(TextUtils.isEmpty(color) ? "#333333" : color);
            mButtonTvStyles.add(textStyle);
            mButtonListeners.add(dialogInterfaceOnClickListener);
            return this;
        }

        public THDesignDialog create() {
            // Inflated without a parent, so the WRAP_CONTENT params passed to setContentView size
            // the root.
            final View layout = LayoutInflater.from(mActivity).inflate(R.layout.dialog_th_design_template, null);

            final THDesignDialog dialog = new THDesignDialog(mActivity, R.style.MyDialogStyleBottom);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setOwnerActivity(mActivity);

            ImageView ivContentHint = layout.findViewById(R.id.iv_dialog_common_alert_content_hint);
            LinearLayout contentLayout = layout.findViewById(R.id.ll_content);
            TextView tvTitle = layout.findViewById(R.id.tv_dialog_common_alert_title);
            TextView tvContent = layout.findViewById(R.id.tv_dialog_common_alert_content);
            View mViewBottom = layout.findViewById(R.id.view_dialog_common_alert_bottom);
            LinearLayout mLLButtonLayout = layout.findViewById(R.id.ll_dialog_common_alert_btn);

            // With an image, the content area gets the half background drawable instead of the
            // full one.
            if (!TextUtils.isEmpty(mContentImgUrl) || mHasImg) {
                if (mImgRatio > 0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivContentHint.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Height is 270dp in pixels times the ratio, e.g. at density 2.0 a ratio of
                    // 0.5 gives 540 × 0.5 = 270 px.
                    layoutParams.height = (int) (ScreenUtils.dip2px(mActivity, 270.0f) * mImgRatio);
                    ivContentHint.setLayoutParams(layoutParams);
                }
                ivContentHint.setVisibility(View.VISIBLE);
                if (mFromNetPictureListener != null) {
                    mFromNetPictureListener.getFromNetPictureView(ivContentHint);
                }
                contentLayout.setBackgroundResource(R.drawable.shape_common_alert_dialog_half_bg);
            } else {
                ivContentHint.setVisibility(View.GONE);
                contentLayout.setBackgroundResource(R.drawable.shape_common_alert_dialog_bg);
            }

            boolean hasTitle = !TextUtils.isEmpty(this.mTitle);
            if (hasTitle) {
                tvTitle.setText(mTitle);
            }
            tvTitle.setVisibility(hasTitle ? View.VISIBLE : View.GONE);

            boolean hasContent = !TextUtils.isEmpty(mContent);
            if (hasContent) {
                if (isHTML) {
                    tvContent.setText(Html.fromHtml(mContent));
                } else {
                    tvContent.setText(mContent);
                }
            }
            tvContent.setVisibility(hasContent ? View.VISIBLE : View.GONE);

            // The bottom view shows only for a horizontal row with at least one button.
            if (mButtonTexts.isEmpty() || mButtonLayoutOrientation != LinearLayout.HORIZONTAL) {
                mViewBottom.setVisibility(View.GONE);
            } else {
                mViewBottom.setVisibility(View.VISIBLE);
            }

            if (!mButtonTexts.isEmpty()) {
                mLLButtonLayout.setOrientation(mButtonLayoutOrientation);
                for (int i = 0; i < mButtonTexts.size(); i++) {
                    // Because the lists were filled together, the size checks below hold for each
                    // index.
                    THDesignTextView tvBtn = getButton(mButtonLayoutOrientation, mButtonTvStyles.get(i));
                    tvBtn.setText(mButtonTexts.get(i));
                    if (i < mButtonColors.size()) {
                        // The color string is parsed with ued_blackblue7 passed as the fallback
                        // color.
                        tvBtn.setTextColor(ColorUtils.parseColor(mButtonColors.get(i), ContextCompat.getColor(mActivity, R.color.ued_blackblue7)));
                    }
                    if (i < mButtonListeners.size()) {
                        final OnCancelListener listener = mButtonListeners.get(i);
                        // A button whose listener is null only dismisses the dialog. Otherwise the
                        // listener runs before dismiss.
                        tvBtn.setOnClickListener(v -> {
                            if (listener != null) {
                                listener.onCancel(dialog);
                            }
                            dialog.dismiss();
                        });
                    }
                    mLLButtonLayout.addView(tvBtn);
                    // Dividers go only between buttons, e.g. three buttons get two dividers.
                    if (i != mButtonTexts.size() - 1) {
                        mLLButtonLayout.addView(getBtnDivider(mButtonLayoutOrientation));
                    }
                }
            }
            return dialog;
        }

        private THDesignTextView getButton(int orientation, boolean isStyle) {
            THDesignTextView button = new THDesignTextView(mActivity);
            if (orientation == LinearLayout.HORIZONTAL) {
                // Horizontal buttons have weight 1, so they share the row width equally; vertical
                // ones take the full width. Both are 44dp tall.
                button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mActivity, 44), 1));
            } else {
                button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mActivity, 44)));
            }
            button.setGravity(Gravity.CENTER);
            // The style flag switches the weight and the font style value together.
            button.setFontWeight(isStyle ? THDesignTextView.FONT_WEIGHT_MEDIUM : THDesignTextView.FONT_WEIGHT_REGULAR);
            button.setFontStyle(isStyle ? 2 : 1);
            button.setLineHeightDp(24);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            return button;
        }

        private View getBtnDivider(int orientation) {
            View view = new View(mActivity);
            // A 0.5dp line in colorEEEEEE, thin along the button axis and stretched across the
            // other.
            view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorEEEEEE));
            if (orientation == LinearLayout.HORIZONTAL) {
                view.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dip2px(mActivity, 0.5f), ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mActivity, 0.5f)));
            }
            return view;
        }
    }

    /**
     * Cancelable form for subclasses; create itself uses the themed constructor.
     */
    protected THDesignDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public THDesignDialog(@NonNull Context context) {
        super(context);
    }

    public THDesignDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
