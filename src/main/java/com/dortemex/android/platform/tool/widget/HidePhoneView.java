/*
 * Horizontal row that shows a phone number masked by UiUtils.hidePhone and, beside it, either a
 * text button or an image that dials the number. The constructor reads XML attributes into fields,
 * and setupView then builds the children from them once, so later setters only touch views that
 * already exist. Dialing goes through the IPlatformToolService returned by THServiceManager and
 * passes the page name and user id given to their setters. At build time and each time the number
 * is set, the whole row is hidden if the number is empty.
 */
package com.dortemex.android.platform.tool.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dortemex.android.lib.util.DimenUtils;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.util.app.UiUtils;
import com.dortemex.android.lib.widget.TagView;
import com.dortemex.android.platform.tool.R;
import com.dortemex.android.platform.tool.service.IPlatformToolService;

/**
 * 隐号类
 */
public class HidePhoneView extends LinearLayout {
    private Context context;

    /**
     * 手机号
     */
    private String phoneNo;
    /**
     * 页面名称
     */
    private String pageName;
    /**
     * 用户id
     */
    private String cusUserId;

    private TextView phoneText;
    private TagView tagView;
    private ImageView imageView;

    /**
     * text的样式（目前只支持粗体，输入"bold"即为粗体）
     */
    private String textStyle;
    private String btnText;
    private boolean showBtn;
    private Drawable btDrawable;
    /**
     * 手机号字体颜色
     */
    private int textColor;
    private int gravity;
    /**
     * 按钮是否需要框样式
     */
    private boolean btnNeedBg;
    /**
     * 查看按钮字体颜色
     */
    private int btnTextColor;

    public HidePhoneView(Context context) {
        this(context, null);
    }

    public HidePhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attributes missing from the XML get the defaults given here: the button shown with a
        // frame, both colors gray33 and gravity 0. With null attrs, as from the one-argument
        // constructor, every field takes its default and the strings stay null.
        TypedArray ta = this.context.obtainStyledAttributes(attrs, R.styleable.HidePhoneView);
        phoneNo = ta.getString(R.styleable.HidePhoneView_phoneNo);
        textStyle = ta.getString(R.styleable.HidePhoneView_textStyle);
        btnText = ta.getString(R.styleable.HidePhoneView_btnText);
        showBtn = ta.getBoolean(R.styleable.HidePhoneView_showBtn, true);
        btDrawable = ta.getDrawable(R.styleable.HidePhoneView_btDrawable);
        textColor = ta.getColor(R.styleable.HidePhoneView_hidePhoneViewTextColor, ContextCompat.getColor(this.context, R.color.platform_tool_gray33));
        gravity = ta.getInt(R.styleable.HidePhoneView_hpv_gravity, 0);
        btnNeedBg = ta.getBoolean(R.styleable.HidePhoneView_btnNeedBg, true);
        btnTextColor = ta.getColor(R.styleable.HidePhoneView_btnTextColor, ContextCompat.getColor(this.context, R.color.platform_tool_gray33));
        // Every attribute is read before recycle, and setupView runs afterwards because it builds
        // the children from these fields.
        ta.recycle();
        setupView();
    }

    public void setBtnTextColor(int btnTextColor) {
        this.btnTextColor = btnTextColor;
        if (tagView != null) {
            tagView.setTagTextColor(this.btnTextColor);
        }
    }

    private void setupView() {
        setOrientation(HORIZONTAL);
        int g;
        // Maps the attribute to horizontal gravity: 0 centers, 1 gives END and any other value
        // gives START. For example, 1 combined with CENTER_VERTICAL below right-aligns the row in
        // left-to-right layouts and centers it vertically.
        if (gravity == 0) {
            g = Gravity.CENTER;
        } else if (gravity == 1) {
            g = Gravity.END;
        } else {
            g = Gravity.START;
        }
        setGravity(g | Gravity.CENTER_VERTICAL);

        //手机号TextView
        phoneText = new TextView(context);
        // Only the exact string "bold" turns on fake bold, and the same check below applies it to
        // the button text as well.
        if (!TextUtils.isEmpty(textStyle) && textStyle.equals("bold")) {
            phoneText.getPaint().setFakeBoldText(true);
        }
        phoneText.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        phoneText.setText(UiUtils.hidePhone(phoneNo));
        phoneText.setTextColor(textColor);
        addView(phoneText);

        //手机号与按钮之间的间距
        Space space = new Space(context);
        // The 8 dp gap is added even when no button or image follows.
        space.setLayoutParams(new LayoutParams(DimenUtils.dip2px(8), ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(space);

        // The text button takes priority, and the drawable is used only when showBtn is false. If
        // both are off, the row holds just the number. tagView stays null unless this branch runs,
        // which is why its setters check for null.
        if (showBtn) {
            tagView = new TagView(context);
            // The framed style uses a thin gray border, a light fill, small padding and size 10
            // text, while the unframed style uses size 14 text.
            if (btnNeedBg) {
                tagView.setCornerRadius(DimenUtils.dip2px(2));
                tagView.setStrokeWidth(1);
                tagView.setTagStrokeColor(ContextCompat.getColor(context, R.color.platform_tool_gray_99));
                tagView.setBackgroundNormalColor(Color.parseColor("#F7F7F7"));
                tagView.setPadding(DimenUtils.dip2px(4), DimenUtils.dip2px(2), DimenUtils.dip2px(4), DimenUtils.dip2px(2));
                tagView.setTextSize(10);
            } else {
                tagView.setTextSize(14);
            }
            if (!TextUtils.isEmpty(textStyle) && textStyle.equals("bold")) {
                tagView.getPaint().setFakeBoldText(true);
            }
            // A missing or empty btnText falls back to the label 查看.
            tagView.setText(TextUtils.isEmpty(btnText) ? "查看" : btnText);
            tagView.setTagTextColor(btnTextColor);
            addView(tagView);
            tagView.setOnClickListener(this::onBtnClick);
        } else if (NullCheckUtils.checkNotNull(btDrawable)) {
            imageView = new ImageView(context);
            imageView.setImageDrawable(btDrawable);
            imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(imageView);
            imageView.setOnClickListener(this::onImageClick);
        }
        // Hides the row straight away when the XML gave no number.
        updateVisibility();
    }


    private void onBtnClick(View v) {
        dial();
    }

    private void onImageClick(View v) {
        dial();
    }

    /**
     * 拨号
     */
    private void dial() {
        // pageName and cusUserId are null unless their setters ran before the click, and all four
        // values are passed to the service as they are.
        THServiceManager.get(IPlatformToolService.class).callPhone(context, pageName, cusUserId, phoneNo);
    }

    /**
     * 设置手机号前缀和手机号
     *
     * @param prefix  prefix
     * @param phoneNo phoneNo
     */
    public void setPrefixAndPhoneNo(String prefix, String phoneNo) {
        this.phoneNo = phoneNo;
        // The prefix is joined directly before the masked number with no separator. It is not
        // stored, so a later setPhoneNo drops it.
        phoneText.setText(String.format("%s%s", prefix, UiUtils.hidePhone(phoneNo)));
        updateVisibility();
    }

    /**
     * 设置手机号
     *
     * @param phoneNo phoneNo
     */
    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
        phoneText.setText(UiUtils.hidePhone(phoneNo));
        updateVisibility();
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * 设置页面名称
     *
     * @param pageName pageName
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getCusUserId() {
        return cusUserId;
    }

    /**
     * 设置用户id
     *
     * @param cusUserId cusUserId
     */
    public void setCusUserId(String cusUserId) {
        this.cusUserId = cusUserId;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
        // An empty or null label is stored but not shown, so the button keeps its previous text.
        if (!TextUtils.isEmpty(this.btnText) && tagView != null) {
            tagView.setText(this.btnText);
        }
    }

    public boolean isShowBtn() {
        return showBtn;
    }

    public void setShowBtn(boolean showBtn) {
        this.showBtn = showBtn;
        // Only toggles a button that already exists. If none was built at construction, only the
        // flag changes and no button appears.
        if (tagView != null) {
            tagView.setVisibility(this.showBtn ? VISIBLE : GONE);
        }
    }

    private void updateVisibility() {
        // A null or empty number hides the whole row, including the button.
        if (TextUtils.isEmpty(phoneNo)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }
}
