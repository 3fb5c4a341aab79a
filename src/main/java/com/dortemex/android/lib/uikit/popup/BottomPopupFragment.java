package com.dortemex.android.lib.uikit.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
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

/**
 * @name 底部弹框View
 */
public class BottomPopupFragment extends DialogFragment  implements PopupDisplay{

    /** 弹框主内容视图 */
    protected View contentView;
    /** 弹框标题  两个选项单独使用*/
    protected String title;
    /** 图标  两个选项单独使用*/
    protected String iconText;
    /** (icon/text)左侧按钮类型, 两个选项单独使用 */
    protected THBottomPopupLeftBtnType leftBtnType;
    /** (x/text)右侧按钮类型, 两个选项单独使用*/
    protected THBottomPopupRightBtnType rightBtnType;
    /** title类型 */
    protected THBottomPopupTitleType titleType;
    /** 左侧按钮点击事件, 两个选项单独使用 */
    protected View.OnClickListener leftClickListener;
    /** 右侧按钮点击事件, 两个选项单独使用 */
    protected View.OnClickListener rightClickListener;
    /** icon点击事件, 两个选项单独使用 */
    protected View.OnClickListener iconClickListener;
    /** 选项点击事件 */
    protected BottomPopupBuilder.ChooseListener selectListener;
    /** 选项流 */
    protected List<String> items;
    /** 背景色 */
    protected  int backgroundColor;
    /** 背景 */
    protected  GradientDrawable background;
    /** 背景资源 */
    protected  int backgroundRes;
    /** 是否允许点击外部时自动关闭*/
    protected  boolean cancelableOutside;
    /** 是否允许手动关闭*/
    protected  boolean cancelable;
    /** 弹窗消失时触发时间 */
    protected DialogInterface.OnDismissListener dismissListener;
    /** 弹窗按键事件 */
    protected DialogInterface.OnKeyListener keyListener;
    /** 弹窗显示时触发 */
    protected DialogInterface.OnShowListener showListener;
    protected DialogInterface.OnCancelListener cancelListener;


    protected ConstraintLayout titleLayout;
    protected LinearLayout contextView;
    protected RelativeLayout titleBar;
    protected THTextView leftButton;
    protected THTextView rightButton;
    protected TextView titleText;
    protected THTextView titleIcon;
    protected RecyclerView chooseList;
    protected SegmentAdapter adapter;
    protected LinearLayout baseLayout;

    private Window window;

    /** 供系统恢复实例时使用 */
    public BottomPopupFragment() {
    }

    /**
     * 初始化弹窗
     * @param contentView 主内容视图
     *  title 弹框标题
     *  iconText 弹框图标
     *  leftBtnType (icon/text)左侧按钮类型
     *  rightBtnType (x/text)右侧按钮类型
     *  titleType title类型
     *  leftClickListener 左侧按钮点击事件
     *  rightClickListener 右侧按钮点击事件
     *  iconClickListener  icon点击事件
     *  selectListener 选项点击事件
     *  items 选项流
     *  backgroundColor 背景色
     *  background 背景
     *  backgroundRes 背景资源
     *  cancelableOutside 是否允许点击外部时自动关闭
     *  cancelable 是否允许手动关闭
     *  dismissListener 弹窗消失时触发时间
     *  keyListener 弹窗按键事件
     *  showListener 弹窗显示时触发
     *  cancelListener 弹窗取消时触发
     *
     */

    public BottomPopupFragment(View contentView, String title, String iconText,
                               THBottomPopupLeftBtnType leftBtnType, THBottomPopupRightBtnType rightBtnType,
                                THBottomPopupTitleType titleType, View.OnClickListener leftClickListener,
                                View.OnClickListener rightClickListener, View.OnClickListener iconClickListener,
                                BottomPopupBuilder.ChooseListener selectListener, List<String> items, int backgroundColor,
                                GradientDrawable background, int backgroundRes, boolean cancelableOutside,
                                boolean cancelable, DialogInterface.OnDismissListener dismissListener,
                                DialogInterface.OnKeyListener keyListener, DialogInterface.OnShowListener showListener,
                                DialogInterface.OnCancelListener cancelListener) {
        // Only stores the options; views are created and configured later, in onCreateView.
        this.contentView = contentView;
        this.title = title;
        this.iconText = iconText;
        this.leftBtnType = leftBtnType;
        this.rightBtnType = rightBtnType;
        this.titleType = titleType;
        this.leftClickListener = leftClickListener;
        this.rightClickListener = rightClickListener;
        this.iconClickListener = iconClickListener;
        this.selectListener = selectListener;
        this.items = items;
        this.backgroundColor = backgroundColor;
        this.background = background;
        this.backgroundRes = backgroundRes;
        this.cancelableOutside = cancelableOutside;
        this.cancelable = cancelable;
        this.dismissListener = dismissListener;
        this.keyListener = keyListener;
        this.showListener = showListener;
        this.cancelListener =  cancelListener;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is applied in onCreate so it is in place before onCreateDialog builds the
        // dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.THBottomPopup);
        // An instance the system restores has lost its content and callbacks, so it closes.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window is saved here because adjustHeight, called later from onCreateView, changes
        // its height. DialogFragment builds the dialog before it inflates the view, so the field
        // is already set by then.
        window = dialog.getWindow();
        // With the decor padding removed, the full-width sheet reaches both screen edges and the
        // bottom edge.
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.THBottomPopup_BottomToTopAnim;
        window.setAttributes(layoutParams);
        dialog.setCanceledOnTouchOutside(cancelableOutside);
        // This goes through the fragment rather than the dialog, so DialogFragment applies the
        // setting to its dialog.
        setCancelable(cancelable);
        if (keyListener != null){
            dialog.setOnKeyListener(keyListener);
        }
        if (showListener != null) {
            dialog.setOnShowListener(showListener);
        }
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        return dialog;

    }

    /**
     * Because DialogFragment receives the dialog's dismiss callback itself, the caller's listener
     * is forwarded here after the fragment's own handling.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.uikit_tuhu_layout_popup_bottom, container, false);
        contextView = (LinearLayout) view.findViewById(R.id.ll_popup_bottom_context_view);
        baseLayout = (LinearLayout) view.findViewById(R.id.ll_popup_base);
        titleLayout = (ConstraintLayout) view.findViewById(R.id.cl_popup_bottom_title_view);
        titleBar = (RelativeLayout) view.findViewById(R.id.rl_popup_bottom_title);
        leftButton = (THTextView) view.findViewById(R.id.tv_popup_bottom_btn_left);
        rightButton = (THTextView) view.findViewById(R.id.tv_popup_bottom_btn_right);
        titleText = (TextView) view.findViewById(R.id.tv_popup_bottom_title_text);
        titleIcon = (THTextView) view.findViewById(R.id.tv_popup_bottom_title_icon);
        chooseList = (RecyclerView) view.findViewById(R.id.rv_lutpb_popup_bottom_title_choose);

        // This 6dp value is the corner radius of the segment list background.
        int rectHeightPx = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        chooseList.setBackground(DrawableUtils.getDrawable(rectHeightPx, ColorPalette.getInstance().getGray50(),
                0,0));


        // The adapter keeps only the first two items. A null list or a list with fewer than two
        // items shows no segments.
        adapter = new SegmentAdapter(items, getContext());
        if (selectListener != null) {
            adapter.setOnClickListener(selectListener);
        }
        // Two spans fit the two segments side by side. Scrolling is off in both directions, so the
        // grid only lays them out.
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
        chooseList.setAdapter(adapter);
        // This must run after every view above is found, because it sets their visibility, text
        // and listeners.
        setupViews();

        // 装载内容视图
        if (contentView != null) {
            // A view can have only one parent, and addView would throw otherwise, so it is
            // detached from its old parent first.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            contextView.addView(contentView);
            // Measured only once the content is attached, so the height includes it.
            adjustHeight();
        }

        //设置圆角背景
        int radiusPx = (int) this.getResources().getDimension(R.dimen.uikit_th_corner_dp_8);
        // In GradientDrawable order the first four values are the x/y radii of the top-left and
        // top-right corners. Only the top of the bottom sheet is rounded.
        float[] radius = new float[]{radiusPx, radiusPx, radiusPx, radiusPx,
                0f,0f,0f,0f};
        // Background priority: a resource id wins, then the given drawable, then the color. A
        // color of 0 falls back to white, so 0 cannot select a transparent fill.
        if(backgroundRes == 0){
            GradientDrawable drawable;
            if(ObjectUtils.checkNull(background)){
                drawable = DrawableUtils.getDrawable(radius, backgroundColor==0?
                        ColorPalette.getInstance().getWhite100():backgroundColor,0,0);
            } else {
                drawable = DrawableUtils.getDrawable(background, radius,0,0);
            }
            view.setBackground(drawable);
        } else {
            view.setBackgroundResource(backgroundRes);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void dismiss(){
        // Avoids the IllegalStateException a plain dismiss throws after the host's state has been
        // saved.
        super.dismissAllowingStateLoss();
    }

    private void setupViews(){

        // Read once per view creation, so a later theme change does not restyle an open popup.
        int themeColor = THThemeColorManager.getInstance().themeColor;

        // 默认文字标题
        if (titleType == THBottomPopupTitleType.TEXT_WITH_ICON) {
            titleBar.setVisibility(View.VISIBLE);
            titleIcon.setVisibility(View.VISIBLE);
            chooseList.setVisibility(View.GONE);
        }

        // 选择标题
        else if (titleType == THBottomPopupTitleType.CHOOSE) {
            titleBar.setVisibility(View.GONE);
            chooseList.setVisibility(View.VISIBLE);
        }

        // 设置标题
        if (title != null) {
            titleText.setText(title);
        }

        // 设置标题icon
        if (iconText != null) {
            titleIcon.setText(iconText);
        }

        // 设置最左侧按钮样式. 默认取消
        if(leftBtnType == THBottomPopupLeftBtnType.TEXT){
            leftButton.setText("取消");
            leftButton.setTextColor(getResources().getColor(R.color.gray500));
        }else if(leftBtnType == THBottomPopupLeftBtnType.ARROW){
            leftButton.setCustomFontStyle(THFontStyle.TUHU_ICONFONT);
            leftButton.setText(getString(R.string.uikit_icon_xianxing_jiantou_zhizuo));
            leftButton.setTextColor(getResources().getColor(R.color.gray600));
        }else {
            leftButton.setVisibility(View.GONE);
        }

        // 设置最右侧按钮样式. 默认确定
        if(rightBtnType == THBottomPopupRightBtnType.TEXT ){
            rightButton.setText("确定");
            rightButton.setTextColor(themeColor);
        }else if(rightBtnType == THBottomPopupRightBtnType.CROSS){
            rightButton.setCustomFontStyle(THFontStyle.TUHU_ICONFONT);
            rightButton.setText(getString(R.string.uikit_icon_xianxing_guanbi));
            rightButton.setTextColor(getResources().getColor(R.color.gray600));
        }else {
            rightButton.setVisibility(View.GONE);
        }

        // With no listener a button is only shown and does nothing when tapped.
        if(leftClickListener != null){
            leftButton.setOnClickListener(leftClickListener);
        }

        if(rightClickListener != null){
            rightButton.setOnClickListener(rightClickListener);
        }

        if(iconClickListener != null){
            titleIcon.setOnClickListener(iconClickListener);
        }

    }

    /**
     * 调整主视图高度. 最大不超过屏幕高度80%
     */
    private void adjustHeight(){
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED specs with size 0 measure the natural height, free of any parent limit.
        baseLayout.measure(w, h);
        titleLayout.measure(w, h);
        int height = baseLayout.getMeasuredHeight();
        titleLayout.getMeasuredHeight();

        // Uses the whole display height, not the activity's. Example: 2400px tall gives a cap of
        // 1920px.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int maxHeight = (int) (dm.heightPixels * 0.80);
        if(height > maxHeight){
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.height = maxHeight;
            window.setAttributes(layoutParams);
            // A zero height with weight 1 makes the content fill only what remains under the
            // title, so it stays within the capped window.
            contextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0,1));
        } else {
            contextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void show(Activity activity) {
        // Hosts that are null or not a FragmentActivity are ignored without showing anything.
        if(activity == null || !(activity instanceof FragmentActivity)){
            return;
        }
        show(((FragmentActivity) activity).getSupportFragmentManager());

    }

    public void show(FragmentManager manager) {
        Fragment fragment = manager.findFragmentByTag(getClass().getSimpleName());
        if (fragment != null && fragment != this) {
            manager.beginTransaction().remove(fragment).commit();
        }
        // Guards against showing the same instance twice. The tag is the simple class name, shared
        // by every instance of this class.
        if(!isAdded()) {
            super.show(manager, getClass().getSimpleName());
        }
    }
}
