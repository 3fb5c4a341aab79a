/*
 * Builds a title bar by inflating a fixed layout into this LinearLayout: an optional icon, a main
 * title, a subtitle and an optional "more" area made of text and an icon. XML attributes are read
 * once into fields. The fields are then pushed into the child views by bindView. The size level is
 * applied only in the constructor. Every public setter updates one or more fields and calls
 * bindView again, so each change rebinds the whole bar. The setters for the more-info parts also
 * force that area visible. Taps on it go to a listener that can be registered at any time.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.DorteMex.util.ScreenUtils;
import cn.DorteMex.designlibrary.R;

/**
 * 标题栏：左侧图标、主标题、副标题，右侧可选“更多”入口
 */
public class THDesignTitleLayoutView extends LinearLayout {

    /**
     * Title size levels, not typeface weights; setTitleTextSize maps them to sp sizes.
     */
    public static final int FONT_WEIGHT_LARGE = 0;
    public static final int FONT_WEIGHT_MEDIUM = 1;
    public static final int FONT_WEIGHT_SMALL = 2;
    /**
     * These child references are null until inflateView runs.
     */
    private LinearLayout layoutMoreInfo;
    private THDesignIconFontTextView itvMoreInfoIcon;
    private THDesignTextView tvMoreInfo;
    private THDesignTextView tvMainTitle;
    private THDesignTextView tvSubtitle;
    private THDesignIconFontTextView itvTitleIcon;
    private MoreInfoClickListener moreInfoClickListener;

    //标题字号
    private int titleTextSize;
    //标题左侧 图标展示 隐藏控制
    private boolean isShowTitleIcon;
    //标题左侧 图标
    private String titleIcon;
    //主标题
    private String mainTitleText;
    //副标题
    private String subtitleText;
    //是否显示右侧更多  view
    private boolean isShowMoreInfo;
    //右侧更多内容
    private String moreInfoText;
    //右侧更多 图标内容
    private String moreInfoIcon;
    //右侧图标大小  默认 DP8
    private int moreInfoIconSize;
    //右侧图标距离文字间距  默认 0dp
    private int moreInfoIconMarginLeft;

    public THDesignTitleLayoutView(Context context) {
        this(context, null);
    }

    public THDesignTitleLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes are read first, but inflation must come before setTitleTextSize and bindView,
     * since both use the child references.
     */
    public THDesignTitleLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.THDesignTitleLayoutView);

        try {
            // Holds one of the three size levels read from titleTextWeight, and defaults to large.
            titleTextSize = array.getInt(R.styleable.THDesignTitleLayoutView_titleTextWeight, FONT_WEIGHT_LARGE);
            isShowTitleIcon = array.getBoolean(R.styleable.THDesignTitleLayoutView_isShowTitleIcon, false);
            titleIcon = array.getString(R.styleable.THDesignTitleLayoutView_titleIcon);
            mainTitleText = array.getString(R.styleable.THDesignTitleLayoutView_mainTitleText);
            subtitleText = array.getString(R.styleable.THDesignTitleLayoutView_subtitleText);
            isShowMoreInfo = array.getBoolean(R.styleable.THDesignTitleLayoutView_isShowMoreInfo, false);
            moreInfoText = array.getString(R.styleable.THDesignTitleLayoutView_moreInfoText);
            moreInfoIcon = array.getString(R.styleable.THDesignTitleLayoutView_moreInfoIcon);
            // The 8dp default is converted to pixels here, and bindView applies the value as a
            // pixel text size.
            moreInfoIconSize = array.getDimensionPixelSize(R.styleable.THDesignTitleLayoutView_moreInfoIconSize,
                    ScreenUtils.dip2px(context, 8));
            moreInfoIconMarginLeft = array.getDimensionPixelSize(R.styleable.THDesignTitleLayoutView_moreInfoIconMarginLeft, 0);
        } finally {
            array.recycle();
        }
        inflateView(context);
        setTitleTextSize(titleTextSize);
        bindView();
    }

    private void inflateView(Context context) {
        // Inflating with this as the root attaches the children to this view and returns it, so
        // the lookups search this view's own subtree.
        final View inflate = LayoutInflater.from(context).inflate(R.layout.layout_title, this);
        itvTitleIcon = inflate.findViewById(R.id.title_icon);
        tvMainTitle = inflate.findViewById(R.id.tv_main_title);
        tvSubtitle = inflate.findViewById(R.id.tv_subtitle);
        layoutMoreInfo = inflate.findViewById(R.id.layout_more_info);
        tvMoreInfo = inflate.findViewById(R.id.tv_more_info);
        itvMoreInfoIcon = inflate.findViewById(R.id.more_info_icon);

    }

    /**
     * Level 0 gives 18/18/12 sp for icon/title/subtitle, 1 gives 16/16/12 and 2 gives 14/14/10;
     * any other value leaves the sizes from the layout.
     */
    private void setTitleTextSize(int titleTextSize) {
        if (titleTextSize == FONT_WEIGHT_LARGE) {
            itvTitleIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tvMainTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else if (titleTextSize == FONT_WEIGHT_MEDIUM) {
            itvTitleIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tvMainTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else if (titleTextSize == FONT_WEIGHT_SMALL) {
            itvTitleIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvMainTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }
    }

    /**
     * Null and empty titles hide their views instead of showing blank text.
     */
    private void bindView() {

        // isShowTitleIcon comes only from XML, and setTitleIcon does not change it, so a new icon
        // stays hidden if the attribute was false.
        if (isShowTitleIcon) {
            itvTitleIcon.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(titleIcon)) {
                itvTitleIcon.setText(R.string.icon_font_xe6b6);
            } else {
                itvTitleIcon.setText(titleIcon);
            }
        } else {
            itvTitleIcon.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mainTitleText)) {
            tvMainTitle.setVisibility(View.VISIBLE);
            tvMainTitle.setText(mainTitleText);
        } else {
            tvMainTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(subtitleText)) {
            tvSubtitle.setVisibility(View.VISIBLE);
            tvSubtitle.setText(subtitleText);
        } else {
            tvSubtitle.setVisibility(View.GONE);
        }

        if (isShowMoreInfo) {
            layoutMoreInfo.setVisibility(View.VISIBLE);
            itvMoreInfoIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, moreInfoIconSize);
            // Fresh params are built on every bind, replacing the icon's existing ones, and only
            // the left margin is set from the field.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.leftMargin = moreInfoIconMarginLeft;
            itvMoreInfoIcon.setLayoutParams(param);
            // Null or empty text falls back to "更多", and an empty icon falls back to a default
            // string resource.
            if (TextUtils.isEmpty(moreInfoText)) {
                tvMoreInfo.setText("更多");
            } else {
                tvMoreInfo.setText(moreInfoText);
            }
            if (TextUtils.isEmpty(moreInfoIcon)) {
                itvMoreInfoIcon.setText(R.string.icon_font_xe7a4);
            } else {
                itvMoreInfoIcon.setText(moreInfoIcon);
            }
            // The handler is recreated on each bind and reads the listener field at tap time, so a
            // listener set after binding still receives taps.
            layoutMoreInfo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreInfoClickListener != null) {
                        moreInfoClickListener.setMoreInfoClickListener();
                    }
                }
            });
        } else {
            // Hiding keeps the stored text, icon and size, so showing the area again restores
            // them.
            layoutMoreInfo.setVisibility(View.GONE);
        }

    }

    public void setTitleIcon(String titleIcon) {
        this.titleIcon = titleIcon;
        bindView();
    }

    public void setMainTitleText(String mainTitleText) {
        this.mainTitleText = mainTitleText;
        bindView();
    }

    public void setSubtitleText(String subtitleText) {
        this.subtitleText = subtitleText;
        bindView();
    }

    public void isShowMoreInfoView(boolean isShowMoreInfo) {
        this.isShowMoreInfo = isShowMoreInfo;
        bindView();
    }

    /**
     * Setting the text also turns the more-info area on.
     */
    public void setMoreInfoText(String moreInfoText) {
        this.moreInfoText = moreInfoText;
        isShowMoreInfo = true;
        bindView();
    }


    public void setMoreInfoIcon(String moreInfoIcon) {
        this.moreInfoIcon = moreInfoIcon;
        isShowMoreInfo = true;
        // bindView sets this text again right after, replacing an empty value with the default
        // icon.
        itvMoreInfoIcon.setText(moreInfoIcon);
        bindView();
    }

    /**
     * The size is in pixels, because bindView applies it with COMPLEX_UNIT_PX.
     */
    public void setMoreInfoIcon(String moreInfoIcon, int size) {
        this.moreInfoIcon = moreInfoIcon;
        this.moreInfoIconSize = size;
        isShowMoreInfo = true;
        bindView();
    }

    public void setMoreInfoIcon(String moreInfoIcon, int size, int moreMargin) {
        this.moreInfoIcon = moreInfoIcon;
        this.moreInfoIconSize = size;
        this.moreInfoIconMarginLeft = moreMargin;
        isShowMoreInfo = true;
        bindView();
    }

    /**
     * Sets the text, icon, pixel size and pixel margin together, with a single rebind.
     */
    public void setMoreInfo(String moreInfoText, String moreInfoIcon, int size, int margin) {
        this.moreInfoText = moreInfoText;
        this.moreInfoIcon = moreInfoIcon;
        this.moreInfoIconSize = size;
        this.moreInfoIconMarginLeft = margin;
        isShowMoreInfo = true;
        bindView();
    }

    /**
     * No rebind is needed, since the click handler reads this field when the area is tapped.
     */
    public void setMoreInfoClickListener(MoreInfoClickListener listener) {
        moreInfoClickListener = listener;
    }

    /**
     * Called with no arguments each time the more-info area is tapped while it is visible.
     */
    public interface MoreInfoClickListener {
        void setMoreInfoClickListener();
    }

}
