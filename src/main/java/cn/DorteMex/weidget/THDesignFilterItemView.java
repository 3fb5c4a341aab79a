/*
 * Implements a clickable filter chip whose reaction to clicks is set by an action type and whose
 * look is set by an action state. Styles are stored in itemStyleMap by state. setActionState looks
 * up the style for the state and, if one is found, setStyle applies its icons, images, text color,
 * background and padding. setActionType clears the map and registers only a default style for the
 * current state. Styles for other states must therefore be added with addItemStyle after the type
 * is set, or state changes keep the old look. onClick works out the next state from type and
 * current state, reports the old and new states to the callback, then applies the new one.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import cn.DorteMex.util.ScreenUtils;
import cn.DorteMex.designlibrary.R;

import java.util.HashMap;

/**
 * @description 设计系统选中选项View
 */

public class THDesignFilterItemView extends LinearLayout implements View.OnClickListener{
    /**
     * The type decides the state transitions in onClick and the default icons in
     * setupWithDefaultStyle; cancel and segment get no default icon.
     */
    @IntDef({ActionType.cancel, ActionType.segment, ActionType.dropDown, ActionType.delete, ActionType.sort, ActionType.filter})
    public @interface ActionType {
        int cancel     = 0; // 不可选状态
        int segment    = 1; // 可选状态（单纯展示）
        int dropDown   = 2; // 筛选状态（点击展开筛选）
        int delete     = 3; // 删除状态（点击删除）
        int sort       = 4; // 排序状态
        int filter     = 5; // 条件筛选（点击进入筛选页面）
    }

    /**
     * States are the keys of itemStyleMap and of each FilterItemStyle.
     */
    @IntDef({ActionState.normal, ActionState.activated, ActionState.selected, ActionState.selected_asc, ActionState.selected_desc})
    public @interface ActionState {
        int normal        = 0; //默认状态
        int activated     = 1; //激活状态
        int selected      = 2; //选中状态
        int selected_asc  = 3; //选中状态（升序）
        int selected_desc = 4; //选中状态（降序）
    }

    /**
     * Converted with sp2px in the constructor, while the icon size below uses dip2px.
     */
    private static final int DEFAULT_TEXT_SIZE = 14;//dp
    private static final int DEFAULT_ICON_SIZE = 16;//dp
    /**
     * In dp; setStyle applies it on the left and right only when the style has a background or
     * withPadding is true.
     */
    private static final int DEFAULT_HORIZONTAL_PADDING = 8;

    private THDesignIconFontTextView iconLeftTv;
    private THDesignIconFontTextView iconRightTv;
    private ImageView imgLeftIv;
    private ImageView imgRightIv;
    private THDesignTextView textTv;
    private ImageView imgIv;

    /**
     * Both start at 0, that is cancel and normal, until set.
     */
    private int actionType;
    private int actionState;
    /**
     * Read only when a dropDown or filter chip leaves the activated state, to choose between
     * selected and normal.
     */
    private boolean hasSelected;
    /**
     * Read only in setStyle, so a change takes effect the next time a style is applied.
     */
    private boolean withPadding;
    private boolean clickSortAscDefault                               = true;
    private String text;
    /**
     * Holds one style per state; adding a second style for the same state replaces the first.
     */
    private final HashMap<Integer, FilterItemStyle> itemStyleMap = new HashMap<>();

    public THDesignFilterItemView(Context context) {
        this(context, null);
    }

    public THDesignFilterItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Does not read attrs. It applies default sizes, shows empty text because text is still null,
     * and handles its own clicks. No style is applied until setActionType, or addItemStyle
     * followed by setActionState, is called.
     */
    public THDesignFilterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);

        inflateView(context);

        setIconSizePx(ScreenUtils.dip2px(context, DEFAULT_ICON_SIZE));
        setTextSizePx(ScreenUtils.sp2px(context, DEFAULT_TEXT_SIZE));

        setText(text);

        setOnClickListener(this);
    }

    private void inflateView(Context context) {
        inflate(context, R.layout.layout_filter_item, this);
        iconLeftTv = findViewById(R.id.tv_icon_left);
        iconRightTv = findViewById(R.id.tv_icon_right);
        imgLeftIv = findViewById(R.id.iv_img_left);
        imgRightIv = findViewById(R.id.iv_img_right);
        textTv = findViewById(R.id.tv_text);
        imgIv = findViewById(R.id.iv_img);
    }

    /**
     * Non-positive sizes are ignored. Each of the four side slots becomes a square of sizePx, and
     * the two font-icon views also take sizePx as their text size; imgIv is not resized.
     */
    public void setIconSizePx(float sizePx) {
        if (sizePx <= 0) return;
        ViewGroup.LayoutParams params1 = iconLeftTv.getLayoutParams();
        ViewGroup.LayoutParams params2 = iconRightTv.getLayoutParams();
        ViewGroup.LayoutParams params3 = imgLeftIv.getLayoutParams();
        ViewGroup.LayoutParams params4 = imgRightIv.getLayoutParams();

        params1.height = params1.width = (int) sizePx; //设置 iconLeftTv 的宽高
        params2.height = params2.width = (int) sizePx; //设置 iconRightTv 的宽高
        params3.height = params3.width = (int) sizePx; //设置 imgLeftIv 的宽高
        params4.height = params4.width = (int) sizePx; //设置 imgRightIv 的宽高

        iconLeftTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx); //设置 iconLeftTv 的文字大小（影响宽高）
        iconRightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx); //设置 iconRightTv 的文字大小（影响宽高）
    }

    public void setTextSizePx(float sizePx) {
        if (sizePx <= 0) return;
        textTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);//设置 textTv 的文字大小
    }

    /**
     * Builds the default style without a background for this type and state, stores it, then
     * applies it.
     */
    private void initActionStateStyle(@ActionType int type, @ActionState int state) {
        FilterItemStyle style = setupWithDefaultStyle(getContext(), type, state, false);
        itemStyleMap.put(state, style);
        setActionState(state);
    }

    /**
     * 设置默认内容
     * @param text 内容
     */
    public void setText(String text) {
        // Keeps the raw value but shows "" when it is null or empty.
        this.text = text;
        textTv.setText(TextUtils.isEmpty(text)? "" : text);
    }

    /**
     * 设置选中
     * @param selected 选中
     */
    public void setHasSelected(boolean selected) {
        // Only records the flag; the look is unchanged until a later click moves the chip out of
        // activated.
        hasSelected = selected;
    }

    /**
     * 设置样式
     * @param withPadding withPadding
     */
    public void setWithPadding(boolean withPadding) {
        // Does not reapply the current style, so the padding changes only on the next setStyle.
        if (this.withPadding != withPadding) {
            this.withPadding = withPadding;
        }
    }

    /**
     * 设置默认排序
     * @param clickSortAscDefault 排序
     */
    public void setClickSortAscDefault(boolean clickSortAscDefault) {
        this.clickSortAscDefault = clickSortAscDefault;
    }

    /**
     * 设置默认样式
     * @param type type
     */
    public void setActionType(@ActionType int type) {
        // Clearing drops every style added before this call, so addItemStyle calls must come
        // afterwards.
        actionType = type;
        itemStyleMap.clear();
        initActionStateStyle(type, actionState);
    }

    /**
     * 填充数据
     * @param style style
     */
    public void addItemStyle(FilterItemStyle style) {
        // Null is ignored. The key is style.actionState, which has no setter; a style made with
        // new FilterItemStyle() is keyed as normal (0) unless its state is assigned within the
        // package, as setupWithDefaultStyle does.
        if(style != null){
            itemStyleMap.put(style.actionState, style);
        }
    }

    /**
     * The state is stored even when no style exists for it; in that case the views keep their
     * previous look.
     */
    public void setActionState(@ActionState int state) {
        actionState = state;
        FilterItemStyle style = itemStyleMap.get(actionState);
        if(style != null){
            setStyle(style);
        }
    }

    /**
     * 按样式刷新图标、文字颜色、背景和内边距
     * @param style style
     */
    private void setStyle(FilterItemStyle style) {
        // Font icons are shown only for non-empty strings; otherwise they are removed from layout
        // with GONE.
        if (!TextUtils.isEmpty(style.iconLeft)) {
            iconLeftTv.setVisibility(VISIBLE);
            iconLeftTv.setText(style.iconLeft);
        } else {
            iconLeftTv.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(style.iconRight)) {
            iconRightTv.setVisibility(VISIBLE);
            iconRightTv.setText(style.iconRight);
        } else {
            iconRightTv.setVisibility(GONE);
        }

        // A URL or a resource makes the image visible, but only the resource is loaded here; when
        // a URL is present the drawable is not set in this method.
        if (!TextUtils.isEmpty(style.imgLeftUrl) || style.imgLeftRes != 0) {
            imgLeftIv.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(style.imgLeftUrl)) {
                imgLeftIv.setImageResource(style.imgLeftRes);
            }
        } else {
            imgLeftIv.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(style.imgRightUrl) || style.imgRightRes != 0) {
            imgRightIv.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(style.imgRightUrl)) {
                imgRightIv.setImageResource(style.imgRightRes);
            }
        } else {
            imgRightIv.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(style.imgUrl) || style.imgRes != 0) {
            imgIv.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(style.imgUrl)) {
                imgIv.setImageResource(style.imgRes);
            }
        } else {
            imgIv.setVisibility(GONE);
        }

        // One color serves both icons and the text.
        iconLeftTv.setTextColor(style.textColor);
        iconRightTv.setTextColor(style.textColor);
        textTv.setTextColor(style.textColor);

        // A bgRes of 0 clears any earlier background.
        if (style.bgRes != 0) {
            setBackgroundResource(style.bgRes);
        } else {
            setBackground(null);
        }

        // With a background or withPadding, both sides get 8dp converted to px, otherwise 0;
        // vertical padding is always 0.
        int padding = (style.bgRes != 0 || withPadding) ? ScreenUtils.dip2px(getContext(), DEFAULT_HORIZONTAL_PADDING) : 0;
        setPadding(padding, 0, padding, 0);
    }

    @Override
    public void onClick(View v) {
        // Starts as the current state, so a case with no matching transition, such as a sort chip
        // in activated, keeps its state but still fires the callback and reapplies its style.
        int newState = actionState;
        switch (actionType) {
            case ActionType.cancel:
                {
                    // Toggles between normal and selected; any state other than normal goes back
                    // to normal.
                    if (actionState == ActionState.normal) {
                        newState = ActionState.selected;
                    } else {
                        newState = ActionState.normal;
                    }
                }
                break;
            case ActionType.segment:
                {
                    // A segment only moves from normal to selected; after that, clicks return
                    // before the callback is called.
                    if (actionState != ActionState.normal) {
                        return;
                    }
                    newState = ActionState.selected;
                }
                break;
            case ActionType.dropDown:
            case ActionType.filter:
                {
                    // normal or selected open to activated; activated closes to selected when
                    // hasSelected is true, else to normal. selected_asc and selected_desc are left
                    // as they are.
                    if (actionState == ActionState.normal || actionState == ActionState.selected) {
                        newState = ActionState.activated;
                    } else if (actionState == ActionState.activated) {
                        newState = hasSelected ? ActionState.selected : ActionState.normal;
                    }
                }
                break;
            case ActionType.delete:
                {
                    // The first click selects; the second resets to normal and calls onDelete
                    // before onChangeActionState.
                    if (actionState == ActionState.normal) {
                        newState = ActionState.selected;
                    } else {
                        newState = ActionState.normal;
                        if (callback != null) {
                            callback.onDelete();
                        }
                    }
                }
                break;
            case ActionType.sort:
                {
                    // Cycle: normal goes to selected_asc, or to selected_desc when
                    // clickSortAscDefault is false, then alternates between desc and asc; clicks
                    // never return it to normal.
                    if (actionState == ActionState.normal) {
                        newState = clickSortAscDefault ? ActionState.selected_asc : ActionState.selected_desc;
                    } else if (actionState == ActionState.selected_asc) {
                        newState = ActionState.selected_desc;
                    } else if (actionState == ActionState.selected_desc) {
                        newState = ActionState.selected_asc;
                    }
                }
                break;
        }
        // Reports the old state before the new one is applied.
        if (callback != null) {
            callback.onChangeActionState(actionState, newState);
        }
        setActionState(newState);
    }

    /**
     * 回调
     */
    public interface OnClickActionCallback {
        void onChangeActionState(int oldState, int newState);
        void onDelete();
    }

    /**
     * 样式
     */
    public static class FilterItemStyle {
        int actionState;
        String iconLeft;
        String iconRight;
        String imgLeftUrl;
        String imgRightUrl;
        String imgUrl;
        int imgRes;
        int imgLeftRes;
        int imgRightRes;
        int bgRes;
        /**
         * Gray unless setTextColor or setupWithDefaultStyle sets it.
         */
        int textColor = Color.GRAY;

        public FilterItemStyle setIconLeft(String iconLeft) {
            this.iconLeft = iconLeft;
            return this;
        }

        public FilterItemStyle setIconRight(String iconRight) {
            this.iconRight = iconRight;
            return this;
        }

        public FilterItemStyle setImgLeftUrl(String imgLeftUrl) {
            this.imgLeftUrl = imgLeftUrl;
            return this;
        }

        public FilterItemStyle setImgRightUrl(String imgRightUrl) {
            this.imgRightUrl = imgRightUrl;
            return this;
        }

        /**
         * Returns void unlike the other setters, so it must end a chain of calls or be made on its
         * own.
         */
        public void setTextColor(@ColorInt int textColor) {
            this.textColor = textColor;
        }

        public FilterItemStyle setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public FilterItemStyle setBgRes(int bgRes) {
            this.bgRes = bgRes;
            return this;
        }

        public FilterItemStyle setImgRes(int imgRes) {
            this.imgRes = imgRes;
            return this;
        }

        public FilterItemStyle setImgLeftRes(int imgLeftRes) {
            this.imgLeftRes = imgLeftRes;
            return this;
        }

        public FilterItemStyle setImgRightRes(int imgRightRes) {
            this.imgRightRes = imgRightRes;
            return this;
        }
    }

    /**
     * May be null; onClick checks it before each call.
     */
    private OnClickActionCallback callback;

    public void setCallback(OnClickActionCallback callback){
        this.callback = callback;
    }

    /**
     * 默认样式
     * @param context context
     * @param type type
     * @param state state
     * @param alsoSetBackground setBg
     * @return return
     */
    public static FilterItemStyle setupWithDefaultStyle(Context context, @ActionType int type, @ActionState int state, boolean alsoSetBackground) {
        // Builds a style for the given type and state; no other style is stored or changed.
        FilterItemStyle style = new FilterItemStyle();
        style.actionState = state;
        // dropDown shows one right glyph when activated and another in all other states; delete
        // shows one only when selected; filter always shows one; sort uses an image per state,
        // with none for activated.
        switch (type){
            case ActionType.dropDown:
                {
                    if (state == ActionState.normal) {
                        style.iconRight = context.getString(R.string.icon_font_xe80d);
                    } else if (state == ActionState.activated) {
                        style.iconRight = context.getString(R.string.icon_font_xe808);
                    } else {
                        style.iconRight = context.getString(R.string.icon_font_xe80d);
                    }
                }
                break;
            case ActionType.delete:
                {
                    if (state == ActionState.selected) {
                        style.iconRight = context.getString(R.string.icon_font_xe7fb);
                    }
                }
                break;
            case ActionType.filter:
                {
                    style.iconRight = context.getString(R.string.icon_font_xe803);
                }
                break;
            case ActionType.sort:
                {
                    if (state == ActionState.normal) {
                        style.imgRightRes = R.drawable.icon_filter_item_sort_normal;
                    } else if (state == ActionState.selected_asc){
                        style.imgRightRes = R.drawable.icon_filter_item_sort_selected_asc;
                    } else if (state == ActionState.selected_desc) {
                        style.imgRightRes = R.drawable.icon_filter_item_sort_selected_desc;
                    }
                }
                break;
        }
        // normal text uses blackblue9; any other state, activated included, uses red6.
        if (state == ActionState.normal) {
            style.textColor = ContextCompat.getColor(context, R.color.ued_blackblue9);
        } else {
            style.textColor = ContextCompat.getColor(context, R.color.ued_red6);
        }
        // initActionStateStyle passes false, so default styles made by setActionType have no
        // background and thus no padding unless withPadding is true.
        if (alsoSetBackground) {
            if (state == ActionState.normal) {
                style.bgRes = R.drawable.bg_filter_item_normal;
            } else {
                style.bgRes = R.drawable.bg_filter_item_selected;
            }
        }
        return style;
    }
}
