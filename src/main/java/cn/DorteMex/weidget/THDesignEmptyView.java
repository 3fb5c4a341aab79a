/*
 * Shows an empty-state panel with an icon, an optional title, content text and a button, all
 * inflated into this centered LinearLayout. The constructor reads the XML attributes into fields,
 * falling back to 14sp text and two design colors, and recycles the TypedArray. It then calls
 * init, which inflates the layout and has initStyle push those fields onto the child views. Each
 * public setter updates its field and reapplies the matching style method, so the fields hold the
 * values every later refresh uses. Button clicks go to the listener set through setButtonListener,
 * if there is one.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import cn.DorteMex.util.ScreenUtils;
import cn.DorteMex.designlibrary.R;

/**
 * @description 优化为设计系统的空视图
 */

public class THDesignEmptyView extends LinearLayout {

    /**
     * Integer values of the iconEmptyStyle attribute; setEmptyIconStyle maps each one to a
     * built-in drawable.
     */
    @IntDef({StyleType.ARTICLE, StyleType.Gift, StyleType.CARWASH, StyleType.CARPRODUCT, StyleType.CARSTYLE, StyleType.NETWOORKERROR})
    public @interface StyleType {
        int ARTICLE = 0;//文章空页样式
        int Gift = 1;//赠品空页样式
        int CARWASH = 2;
        int CARPRODUCT = 3;//车品为空样式
        int CARSTYLE = 4;//还没有选中车型样式
        int NETWOORKERROR = 5;//网络错误样式
    }

    /**
     * Assigned by inflateView while the constructor runs, so every setter can use them once
     * construction has finished.
     */
    private ImageView icon_empty;
    private THDesignTextView txt_title;
    private THDesignTextView txt_content;
    private THDesignButtonView btn_empty;

    private Context context;
    private ClickDataListener mListener;

    /**
     * These defaults need a Context, so they are final instance fields set in the constructor,
     * before any attribute read that falls back to them.
     */
    private final int DEFAULT_TEXT_SIZE;  //默认字体大小
    private final int DEFAULT_TITLE_COLOR;
    private final int DEFAULT_CONTENT_COLOR;
    //图片样式
    int styleType;
    //标题字体大小
    private int titleSize;
    //内容字体大小
    private int contentSize;
    //标题文案内容
    private String txtTitle;
    //内容文案
    private String txtContent;
    //标题是否显示
    private boolean isTitleShow;
    //标题颜色
    private int mTitleColor;
    //内容颜色
    private int mContentColor;
    //按钮内容
    private String buttonText;

    /**
     * Passes defStyleAttr 0; values come only from the attributes of the layout tag.
     */
    public THDesignEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // All reads happen inside try so that the TypedArray is recycled in finally even if a read
        // throws.
        TypedArray typearray = context.obtainStyledAttributes(attrs, R.styleable.THDesignEmptyView);
        // 14sp converted to pixels, because the size attributes are read as pixel dimensions.
        DEFAULT_TEXT_SIZE = ScreenUtils.sp2px(context, 14);
        DEFAULT_TITLE_COLOR = ContextCompat.getColor(context, R.color.ued_blackblue6);
        DEFAULT_CONTENT_COLOR = ContextCompat.getColor(context, R.color.ued_blackblue7);
        try {
            // Falls back to 0, which is ARTICLE; values outside 0 to 5 also end up with the
            // article icon through the default branch of the switch.
            styleType = typearray.getInt(R.styleable.THDesignEmptyView_iconEmptyStyle, 0);
            titleSize = typearray.getDimensionPixelSize(R.styleable.THDesignEmptyView_titleTextSize, DEFAULT_TEXT_SIZE);
            contentSize = typearray.getDimensionPixelSize(R.styleable.THDesignEmptyView_contentTextSize, DEFAULT_TEXT_SIZE);
            // txtTitle, txtContent and buttonText stay null when their attribute is missing, and
            // are passed to the child views as is.
            txtTitle = typearray.getString(R.styleable.THDesignEmptyView_txtTitle);
            txtContent = typearray.getString(R.styleable.THDesignEmptyView_txtContent);
            // The title is hidden unless titleShow is set to true.
            isTitleShow = typearray.getBoolean(R.styleable.THDesignEmptyView_titleShow, false);
            mTitleColor = typearray.getColor(R.styleable.THDesignEmptyView_titleColor, DEFAULT_TITLE_COLOR);
            mContentColor = typearray.getColor(R.styleable.THDesignEmptyView_contentColor, DEFAULT_CONTENT_COLOR);
            buttonText = typearray.getString(R.styleable.THDesignEmptyView_buttonText);
        } finally {
            typearray.recycle();
        }
        // Must come after the attribute reads, since initStyle applies the fields they fill.
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        inflateView(context);
        initStyle();
    }

    private void inflateView(Context context) {
        // Inflating with this as the root attaches the layout's children here, so the lookups
        // below search those children.
        View view = inflate(context, R.layout.layout_design_empty, this);
        icon_empty = view.findViewById(R.id.icon_empty);
        txt_title = view.findViewById(R.id.txt_title);
        txt_content = view.findViewById(R.id.txt_content);
        btn_empty = view.findViewById(R.id.btn_empty);
        // mListener is read at click time, so the listener can be set or replaced at any point
        // after construction; clicks with no listener do nothing.
        btn_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.clickButton();
                }
            }
        });
    }

    private void initStyle(){
        setEmptyIconStyle();
        setTitleTextStyle(txtTitle);
        setContentTextStyle(txtContent);
        btn_empty.setText(buttonText);
    }

    /**
     * Reapplies every title property each time, so all title setters go through here and
     * visibility always follows isTitleShow.
     */
    private void setTitleTextStyle(String text) {
        txt_title.setText(text);
        txt_title.setLineHeightDp(22);
        txt_title.setFontWeight(THDesignTextView.FONT_WEIGHT_MEDIUM);
        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
        txt_title.setTextColor(mTitleColor);
        txt_title.setVisibility(isTitleShow?View.VISIBLE:View.GONE);
    }
    /**
     * Unlike the title, the content has no visibility switch; it keeps whatever visibility the
     * layout gives it.
     */
    private void setContentTextStyle(String text) {
        txt_content.setText(text);
        txt_content.setLineHeightDp(22);
        txt_content.setFontWeight(THDesignTextView.FONT_WEIGHT_REGULAR);
        txt_content.setTextSize(TypedValue.COMPLEX_UNIT_PX,contentSize);
        txt_content.setTextColor(mContentColor);
    }

    /**
     * Any value not matched by a case gets the article drawable, the same as ARTICLE.
     */
    private void setEmptyIconStyle() {
        switch (styleType) {
            case StyleType.ARTICLE:
                icon_empty.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_empty_article));
                break;
            case StyleType.Gift:
                icon_empty.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_empty_gift));
                break;
            case StyleType.CARWASH:
                icon_empty.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_empty_car_wash));
                break;
            case StyleType.CARPRODUCT:
                icon_empty.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_empty_car_product));
                break;
            case StyleType.CARSTYLE:
                icon_empty.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_empty_car));
                break;
            case StyleType.NETWOORKERROR:
                icon_empty.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_empty_network_error));
                break;
            default:
                icon_empty.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_empty_article));
        }
    }

    //图片内容
    public void setIconEmpty(Drawable drawable) {
        // Does not change styleType; a later setIconStyle with the current style returns early and
        // keeps this drawable, while a different style replaces it.
        icon_empty.setImageDrawable(drawable);
    }

    //图片样式
    public void setIconStyle(int style) {
        //样式不变
        if(styleType == style) return;
        styleType = style;
        setEmptyIconStyle();
    }

    //标题内容
    public void setTitleText(String title) {
        // Has no equality check, so it restyles the title on every call.
        txtTitle = title;
        setTitleTextStyle(txtTitle);
    }

    //标题样式
    public void setTitleColor(int color) {
        //颜色不变
        if(mTitleColor == color) return;
        mTitleColor = color;
        setTitleTextStyle(txtTitle);
    }

    //标题开关
    public void setTitleShow(boolean isShow){
        // Applied through a full restyle of the title, which sets VISIBLE or GONE.
        isTitleShow = isShow;
        setTitleTextStyle(txtTitle);
    }

    //内容文案
    public void setContentText(String content) {
        txtContent = content;
        setContentTextStyle(txtContent);
    }

    //内容颜色
    public void setContentColor(int color) {
        //颜色不变
        if(mContentColor == color) return;
        mContentColor = color;
        setContentTextStyle(txtContent);
    }

    //按钮内容
    public void setButtonText(String text) {
        buttonText = text;
        btn_empty.setText(buttonText);
    }

    //按钮点击
    public void setButtonListener(ClickDataListener listener) {
        // Passing null removes the listener; the click handler checks for null.
        this.mListener = listener;
    }
    //监听
    public interface ClickDataListener {
        void clickButton();
    }
}
