/*
 * Renders a bottom-anchored popup as a plain Dialog, the path used for activities that are not a
 * FragmentActivity. The constructor stores every setting, configures the window and listeners in
 * applyWindowConfig, then inflates the layout in initViews. initViews calls bindData to fill the
 * title and buttons. When a custom view is given, it also calls adjustHeight to cap the window at
 * 80% of the screen height. All view work happens at construction, so show only displays what was
 * already built and ignores its activity argument.
 */
package com.dortemex.android.lib.uikit.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.ColorPalette;
import com.dortemex.android.lib.uikit.color.THThemeColorManager;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupLeftBtnType;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupRightBtnType;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupTitleType;
import com.dortemex.android.lib.uikit.textview.THFontStyle;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.DrawableUtils;
import com.dortemex.android.lib.uikit.util.ObjectUtils;

import java.util.List;

public class BottomPopupDialog extends Dialog implements PopupDisplay {

    /**
     * Assigned in applyWindowConfig and read again by adjustHeight, so the window must be
     * configured before the views are built.
     */
    private Window window;
    protected LinearLayout basePanel, contextView;
    protected ConstraintLayout titleView;
    protected RelativeLayout titleLayout;
    protected THTextView leftButton, rightButton, titleIcon;
    protected TextView titleTextView;
    protected RecyclerView chooseList;
    protected SegmentAdapter chooseAdapter;

    protected View customView;
    protected String titleText, titleIconText;
    protected THBottomPopupLeftBtnType leftBtnType;
    protected THBottomPopupRightBtnType rightBtnType;
    protected THBottomPopupTitleType titleType;
    protected View.OnClickListener leftBtnClick, rightBtnClick, titleIconClick;
    protected BottomPopupBuilder.ChooseListener chooseClick;
    protected List<String> chooseItems;
    protected int backgroundColor;
    protected GradientDrawable backgroundDrawable;
    protected int backgroundResource;
    protected boolean canceledOnTouchOutside;
    protected boolean cancelable;
    protected DialogInterface.OnDismissListener onDismissListener;
    protected DialogInterface.OnKeyListener onKeyListener;
    protected DialogInterface.OnShowListener onShowListener;
    protected DialogInterface.OnCancelListener onCancelListener;

    public BottomPopupDialog(Context context, View customView, String titleText, String titleIconText,
                             THBottomPopupLeftBtnType leftBtnType, THBottomPopupRightBtnType rightBtnType,
                             THBottomPopupTitleType titleType, View.OnClickListener leftBtnClick,
                             View.OnClickListener rightBtnClick, View.OnClickListener titleIconClick,
                             BottomPopupBuilder.ChooseListener chooseClick, List<String> chooseItems,
                             int backgroundColor, GradientDrawable backgroundDrawable,
                             int backgroundResource, boolean canceledOnTouchOutside, boolean cancelable,
                             DialogInterface.OnDismissListener onDismissListener,DialogInterface.OnKeyListener onKeyListener,DialogInterface.OnShowListener onShowListener,DialogInterface.OnCancelListener onCancelListener) {
        // The dialog attaches to this context for its whole life; show never supplies another one.
        super(context);
        this.customView = customView;
        this.titleText = titleText;
        this.titleIconText = titleIconText;
        this.leftBtnType = leftBtnType;
        this.rightBtnType = rightBtnType;
        this.titleType = titleType;
        this.leftBtnClick = leftBtnClick;
        this.rightBtnClick = rightBtnClick;
        this.titleIconClick = titleIconClick;
        this.chooseClick = chooseClick;
        this.chooseItems = chooseItems;
        this.backgroundColor = backgroundColor;
        this.backgroundDrawable = backgroundDrawable;
        this.backgroundResource = backgroundResource;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.cancelable = cancelable;
        this.onDismissListener = onDismissListener;
        this.onKeyListener = onKeyListener;
        this.onShowListener = onShowListener;
        this.onCancelListener = onCancelListener;
        // Order matters: adjustHeight, reached from initViews, writes through the window field
        // that applyWindowConfig assigns, so swapping these calls would dereference null.
        applyWindowConfig();
        initViews();
    }

    /**
     * 应用 Window 配置
     */
    private void applyWindowConfig() {
        window = getWindow();
        // Clearing the decor padding and using MATCH_PARENT width lets the panel reach both screen
        // edges, while BOTTOM gravity pins it to the bottom.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        // Applies the enter and exit animations defined by this style.
        params.windowAnimations = R.style.THBottomPopup_BottomToTopAnim;
        window.setAttributes(params);
        // A transparent window background leaves only the rootView background visible, so its
        // rounded top corners show through.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setCancelable(cancelable);
        // Each listener is installed only when given; a null one leaves the Dialog without that
        // listener rather than clearing anything.
        if (onDismissListener != null) {
            setOnDismissListener(onDismissListener);
        }
        if (onKeyListener != null) {
            setOnKeyListener(onKeyListener);
        }
        if (onShowListener != null) {
            setOnShowListener(onShowListener);
        }
        if (onCancelListener != null) {
            setOnCancelListener(onCancelListener);
        }
    }

    private void initViews() {
        // Inflating with a null parent drops the root's layout_ attributes, so the window params
        // set earlier decide the size instead.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_popup_bottom, null, false);
        contextView = rootView.findViewById(R.id.ll_popup_bottom_context_view);

        basePanel = rootView.findViewById(R.id.ll_popup_base);
        titleView = rootView.findViewById(R.id.cl_popup_bottom_title_view);
        titleLayout = rootView.findViewById(R.id.rl_popup_bottom_title);
        leftButton = rootView.findViewById(R.id.tv_popup_bottom_btn_left);
        rightButton = rootView.findViewById(R.id.tv_popup_bottom_btn_right);
        titleTextView = rootView.findViewById(R.id.tv_popup_bottom_title_text);
        titleIcon = rootView.findViewById(R.id.tv_popup_bottom_title_icon);
        chooseList = rootView.findViewById(R.id.rv_lutpb_popup_bottom_title_choose);

        // 6dp is converted to pixels and truncated, e.g. 18px at density 3.0, and used as the
        // corner radius of the choose list background.
        int radius = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 6, getContext().getResources().getDisplayMetrics()
        );
        chooseList.setBackground(DrawableUtils.getDrawable(radius, ColorPalette.getInstance().getGray50(), 0, 0));
        // The adapter is created and attached whatever the title type is; bindData only decides
        // whether the list is visible.
        chooseAdapter = new SegmentAdapter(chooseItems, getContext());
        if (chooseClick != null) {
            chooseAdapter.setOnClickListener(chooseClick);
        }
        // Two columns, so five items take three rows; both scroll directions are disabled, so the
        // list cannot scroll inside the popup.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        chooseList.setLayoutManager(gridLayoutManager);
        chooseList.setAdapter(chooseAdapter);
        bindData();
        // 设置自定义内容
        if (customView != null) {
            // A view that still has a parent cannot be added elsewhere, so it is detached from
            // its former parent first.
            ViewGroup parent = (ViewGroup) customView.getParent();
            if (parent != null) {
                parent.removeView(customView);
            }
            // adjustHeight measures basePanel, so it has to run after this add for the custom
            // view's height to be counted.
            contextView.addView(customView);
            adjustHeight();
        }
        // 顶部圆角
        int radiusDp = (int) getContext().getResources().getDimension(R.dimen.uikit_th_corner_dp_8);
        // Eight radius values as x/y pairs per corner: the first four round the two top corners
        // and the bottom stays square.
        float[] cornerArray = {radiusDp, radiusDp, radiusDp, radiusDp, 0, 0, 0, 0};
        // Priority is a nonzero backgroundResource, then backgroundDrawable, then backgroundColor,
        // then white.
        if (backgroundResource == 0) {
            //若未指定backgroundResource，则检查是dialog是否需要自定义背景色
            GradientDrawable drawable;
            if (ObjectUtils.checkNull(backgroundDrawable)) {//若未自定义背景Drawable,再检查是否自定义背景色，否则赋默认白色
                // A color of 0 is both the unset default and Color.TRANSPARENT, and falls back to
                // white; any other value, e.g. 0xFFEEEEEE, is used as is.
                int backgroundColor1 = backgroundColor == Color.TRANSPARENT ? ColorPalette.getInstance().getWhite100() : backgroundColor;
                drawable = DrawableUtils.getDrawable(cornerArray, backgroundColor1, 0, 0);
            } else {
                drawable = DrawableUtils.getDrawable(backgroundDrawable, cornerArray, 0, 0);
            }
            rootView.setBackground(drawable);
        } else {
            rootView.setBackgroundResource(backgroundResource);
        }


        setContentView(rootView);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show(Activity activity) {
        super.show();
    }

    private void bindData() {
        // The theme color is read once, while the dialog is built, so a later theme change does
        // not recolor an existing dialog.
        int themeColor = THThemeColorManager.getInstance().themeColor;
        // For any other title type, including null, both branches are skipped and the title and
        // list keep the visibility set in the layout XML.
        if (titleType == THBottomPopupTitleType.TEXT_WITH_ICON) {
            titleLayout.setVisibility(View.VISIBLE);
            titleIcon.setVisibility(View.VISIBLE);
            chooseList.setVisibility(View.GONE);
        } else if (titleType == THBottomPopupTitleType.CHOOSE) {
            titleLayout.setVisibility(View.GONE);
            chooseList.setVisibility(View.VISIBLE);
        }

        // Null text or icon leaves whatever the layout provides.
        if (titleText != null) {
            titleTextView.setText(titleText);
        }
        if (titleIconText != null) {
            titleIcon.setText(titleIconText);
        }
        // TEXT shows a cancel label in gray500 and ARROW an icon-font glyph in gray600; any other
        // value, including null, hides the button.
        if (leftBtnType == THBottomPopupLeftBtnType.TEXT) {
            leftButton.setText("取消");
            leftButton.setTextColor(getContext().getResources().getColor(R.color.gray500));
        } else if (leftBtnType == THBottomPopupLeftBtnType.ARROW) {
            leftButton.setCustomFontStyle(THFontStyle.TUHU_ICONFONT);
            leftButton.setText(getContext().getString(R.string.uikit_icon_xianxing_jiantou_zhizuo));
            leftButton.setTextColor(getContext().getResources().getColor(R.color.gray600));
        } else {
            leftButton.setVisibility(View.GONE);
        }

        // TEXT shows a confirm label in the theme color and CROSS an icon-font close glyph in
        // gray600; anything else hides the button.
        if (rightBtnType == THBottomPopupRightBtnType.TEXT) {
            rightButton.setText("确定");
            rightButton.setTextColor(themeColor);
        } else if (rightBtnType == THBottomPopupRightBtnType.CROSS) {
            rightButton.setCustomFontStyle(THFontStyle.TUHU_ICONFONT);
            rightButton.setText(getContext().getString(R.string.uikit_icon_xianxing_guanbi));
            rightButton.setTextColor(getContext().getResources().getColor(R.color.gray600));
        } else {
            rightButton.setVisibility(View.GONE);
        }
        // This class sets no other click handling, so closing the dialog from a button is left to
        // the given listener.
        if (leftBtnClick != null) {
            leftButton.setOnClickListener(leftBtnClick);
        }
        if (rightBtnClick != null) {
            rightButton.setOnClickListener(rightBtnClick);
        }
        if (titleIconClick != null) {
            titleIcon.setOnClickListener(titleIconClick);
        }
    }

    /**
     * 在显示之前，设置自定义内容时，需要根据内容调整高度
     */
    private void adjustHeight() {
        // 不限制尺寸进行测量
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED specs let basePanel report its full natural height, including the custom
        // view, instead of a height clipped by a parent.
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // 计算基础面板高度
        basePanel.measure(widthMeasureSpec, heightMeasureSpec);
        int basePanelHeight = basePanel.getMeasuredHeight();

        // 计算标题视图高度
        titleView.measure(widthMeasureSpec, heightMeasureSpec);
        int titleHeight = titleView.getMeasuredHeight();

        // 内容区域最大高度（屏幕高度的比例）
        int maxContentHeight = (int) (Resources.getSystem().getDisplayMetrics().heightPixels * 0.8);

        // 实际基础面板最大高度
        int maxHeight = maxContentHeight;
        // The cap is 80% of the system display height, e.g. 1920px on a 2400px screen; a 2100px
        // panel is clamped, while a 1500px one keeps wrap-content sizing.
        if (basePanelHeight > maxHeight) {
            // 内容高度超过最大高度，设置固定高度
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = maxHeight;
            // A fixed window height plus a zero-height, weight-1 content area makes the content
            // fill only the space left over, so the rest of the panel stays in view.
            window.setAttributes(params);
            // 内容区域占满剩余高度
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0,
                    1.0f
            );
            contextView.setLayoutParams(contentParams);
        } else {
            // 内容高度未超过最大高度，使用包裹内容高度
            contextView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
        }
    }

}
