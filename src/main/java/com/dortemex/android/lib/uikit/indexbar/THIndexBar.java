/*
 * Draws a vertical letter index (A to Z plus "#" by default) and turns touches on it into letter
 * selections. onMeasure derives a row height from the size type and sizes the bar from it; onDraw
 * and dispatchTouchEvent map rows through that same itemHeight, so drawing and hit-testing line
 * up. A selection, from a touch or from setSelect, updates selectedIndex, notifies the listener,
 * shows an IndexToast with the letter and redraws, with a theme-colored dot behind the selected
 * white letter.
 */
package com.dortemex.android.lib.uikit.indexbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THThemeColorManager;

/**
 * @Description : 索引ui
 */
public class THIndexBar extends View {
    private Context context;
    // 自定义样式
    private THIndexBarType sizeType = THIndexBarType.LARGE;
    // 焦点色
    private int themeColor;

    /**
     * Entries drawn and hit-tested, one per row; applyAttributes points it at defaultLetters and
     * setData replaces it.
     */
    private String[] letters;

    // 默认的字体显示
    private final String[] defaultLetters = new String[]{"A", "B", "C", "D", "E", "F", "G",
        "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
        "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    // item高度
    private float itemHeight;
    // 用来接口回调
    private OnLetterChangeListener listener;

    // 初始_选中索引
    private int selectedIndex = -1;

    public THIndexBar(Context context) {
        this(context, null);
    }

    public THIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    /**
     * 设置属性
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        if (context != null && attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.THIndexBar);

            // -1 marks "not set": only a set attribute goes through setFocusThemeColor, otherwise
            // the color comes from THThemeColorManager. Without an AttributeSet neither branch
            // runs and themeColor keeps its int default of 0.
            int focusThemeColor = -1;
            if (a != null) {
                sizeType = THIndexBarType.getType(a.getInt(R.styleable.THIndexBar_sizeType, 0));
                focusThemeColor = a.getInt(R.styleable.THIndexBar_focusThemeColor, -1);

                // 回收AttributeSet
                a.recycle();
            }
            if (focusThemeColor != -1) {
                setFocusThemeColor(THIndexBarThemeType.getType(focusThemeColor));
            } else {
                themeColor = THThemeColorManager.getInstance().themeColor;
            }
        }

        letters = defaultLetters;
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 获取默认索引数据
     */
    public String[] getDefaultData() {
        return defaultLetters;
    }

    public void setData(String[] dataLetters) {
        this.letters = dataLetters;
        // A layout pass is requested because the wrap_content height in onMeasure scales with the
        // number of letters.
        requestLayout();
        invalidate();
    }

    /**
     * 索引选中接口
     */
    public interface OnLetterChangeListener {
        public void onLetterChange(String cityCode);
    }

    /**
     * 设置对外索引选中
     */
    public void setSelect(int index) {
        // Unlike a touch, this notifies and shows the toast even when index already equals
        // selectedIndex.
        if (letters == null || index < 0 || index >= letters.length) {
            return;
        }
        selectedIndex = index;
        if (listener != null) {
            listener.onLetterChange(letters[index]);
        }
        // toast
        IndexToast.showToast(context, letters[selectedIndex]);

        //  重绘
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 计算总字体高度, dp转成px
        itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            sizeType == THIndexBarType.LARGE ? 20f : 16f, getResources().getDisplayMetrics());

        int defaultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            20f, getResources().getDisplayMetrics());
        // The cast binds to itemHeight before the multiplication: at density 2.625, 20dp is
        // 52.5px, truncated to 52, times 27 default letters gives 1404px.
        int defaultHeight = (int) itemHeight * letters.length;

        int width = getMeasuredWidthAndState();
        int height = getMeasuredHeightAndState();
        // Only AT_MOST (wrap_content) measurements switch to the 20dp width or the letter-count
        // height; EXACTLY and UNSPECIFIED keep the size from super.onMeasure.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            width = defaultWidth;
        }

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = defaultHeight;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        TextPaint textPaint = new TextPaint();
        // 抗锯齿
        textPaint.setAntiAlias(true);
        int textSize = (int) getResources().getDimension(R.dimen.uikit_th_sp_10);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // 根据文字基准线画文字
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // textOffsetY is the full text box height; adding half of it to the row center and
        // subtracting bottom centers the box on the row. Example: itemHeight 60, top -28, bottom 7
        // gives 35; row 0 baseline is 30 + 17.5 - 7 = 40.5, so the text spans 12.5 to 47.5,
        // centered on 30.
        float textOffsetY = fontMetrics.bottom - fontMetrics.top;

        float paddingX = getWidth() / 2f;
        for (int index = 0; index < letters.length; index++) {
            // baseLine,基准线会根据背景颜色居中
            float baseLinePx = index * itemHeight + itemHeight / 2f + (textOffsetY / 2f) - fontMetrics.bottom;
            if (selectedIndex == index) {
                // 选中后颜色
                textPaint.setColor(getResources().getColor(R.color.white100));

                // 画圆点
                Paint paintDot = new Paint();
                paintDot.setAntiAlias(true);
                paintDot.setColor(themeColor);
                // The 8dp circle shares the row center used for the text and is drawn before
                // drawText, so the white letter sits on top of it.
                canvas.drawCircle(paddingX, selectedIndex * itemHeight + itemHeight / 2f, TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics()), paintDot);

            } else {
                // 默认字体显示
                textPaint.setColor(getResources().getColor(R.color.gray500));
            }

            // 画入内容
            canvas.drawText(letters[index], paddingX, baseLinePx, textPaint);
        }
    }

    // 按下或移动时根据触摸位置切换选中索引
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:// 按或移动，消费整个事件。防止外布局滚动冲突
                // 记录上次选中索引
                int lastSelected = selectedIndex;
                // 计算当前选中索引
                int index = (int) (event.getY() / itemHeight);

                // 坐标异常或者选中无变化，直接return
                if (lastSelected == index || index < 0 || index >= letters.length) {
                    break;
                }

                // 赋值到对应索引并重绘
                selectedIndex = index;

                if (listener != null) {
                    listener.onLetterChange(letters[selectedIndex]);
                }

                // toast
                IndexToast.showToast(context, letters[selectedIndex]);
                // 重绘
                invalidate();
                break;
        }
        // Returning true for every action, including up and cancel, keeps the whole gesture in
        // this view.
        return true;
    }

    /**
     * 设置焦点色
     */
    public void setFocusThemeColor(THIndexBarThemeType focusThemeType) {
        if (focusThemeType == null) {
            return;
        }

        // Types other than the three listed leave color at 0, which is fully transparent, so no
        // dot shows.
        int color = 0;

        if (focusThemeType == THIndexBarThemeType.LANHU) {
            color = getResources().getColor(R.color.lanhu_theme_color);
        } else if (focusThemeType == THIndexBarThemeType.ZHUQUE) {
            color = getResources().getColor(R.color.zhuque_theme_color);
        } else if (focusThemeType == THIndexBarThemeType.EASYGO) {
            color = getResources().getColor(R.color.easygo_theme_color);
        }

        themeColor = color;
        invalidate();
    }

    /**
     * 设置尺寸类型
     */
    public void setSizeType(THIndexBarType sizeType) {
        if (sizeType == null) {
            return;
        }

        this.sizeType = sizeType;
        // itemHeight is recomputed from sizeType only in onMeasure, hence the layout request
        // before redrawing.
        requestLayout();
        invalidate();
    }
}
