/*
 * Draws a vertical strip of index labels, gives each an equal slice of the view height, and
 * highlights the chosen one. A touch is mapped from its y position to a slice index. When that
 * index changes, the listener receives the label and the strip redraws. setChooseText moves the
 * highlight from code without calling the listener.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import cn.DorteMex.util.ScreenUtils;

/**
 * 侧边滚动表
 */

public class THDesignIndexBarView extends androidx.appcompat.widget.AppCompatTextView {
    private String[] abcStr = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * -1 means no label is highlighted; otherwise this is an index into abcStr.
     */
    private int choose = -1;// 记录位置
    private Paint paint = new Paint();// 记录位置的画笔
    private Context context;
    private int mTextColor = Color.parseColor("#475467");
    private int mSelectedTextColor = Color.parseColor("#FF270A");

    public THDesignIndexBarView(Context context) {
        super(context);
        this.context = context;
    }

    public THDesignIndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public THDesignIndexBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();
        // Integer slice height. For example, a 540 px view with 27 labels gives 20 px per label,
        // and label i's baseline sits at 20·i + 10 plus 4 sp.
        int singleHeight = height / abcStr.length;
        float xPos = width / 2f;// 绘制到中间X坐标
        for (int i = 0; i < abcStr.length; i++) {
            paint.setColor(mTextColor);
            // 抗锯齿
            paint.setAntiAlias(true);
            paint.setTextSize(ScreenUtils.sp2px(context, 10));
            // 如果是触摸位置,这让其颜色变深
            if (i == choose) {
                paint.setColor(mSelectedTextColor);
            }
            float xposition = xPos - paint.measureText(abcStr[i]) / 2;
            float yposition = (singleHeight * i) + (singleHeight / 2) + ScreenUtils.sp2px(context, 4);
            canvas.drawText(abcStr[i], xposition, yposition, paint);
            // The paint is reset after each label, which is why colour, anti-aliasing and size are
            // set again at the top of the loop.
            paint.reset();
        }
    }

    public void setTextColor(@ColorInt int textColor, @ColorInt int selextTextColor){
        this.mTextColor = textColor;
        this.mSelectedTextColor = selextTextColor;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Maps the touch to a slice. For example, y = 100 in a 540 px view with 27 labels gives
        // (int)5.0 = 5. Values outside 0..length-1 are dropped, which keeps the last choice.
        final int c = (int) (y / getHeight() * abcStr.length);

        switch (action) {
            // Lifting the finger only redraws. choose is kept, so the last label stays
            // highlighted.
            case MotionEvent.ACTION_UP:
                invalidate();
                break;

            default:
                if (oldChoose != c) {
                    if (c >= 0 && c < abcStr.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(abcStr[c]);
                        }

                        choose = c;
                        invalidate();
                    }
                }
                break;
        }
        // Returns true for every event without calling super. The view gets the whole gesture, and
        // its onTouchEvent and touch listeners are not called.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        /**
         * 触摸某字母触发对应事件
         */
        void onTouchingLetterChanged(String s);
    }

    public String [] getAbcStr() {
        // Returns the array itself, not a copy.
        return abcStr;
    }

    /**
     * 自定义右侧abc导航
     *
     */
    public void setAbcStr(String[] abcStr) {
        this.abcStr = abcStr;
        invalidate();
    }

    /**
     * 设置当前触摸的按钮
     *
     */
    public void setChooseText(String text) {
        // Text with no match leaves choose unchanged, and the view redraws either way.
        for (int i = 0; i < abcStr.length; i++) {
            if (abcStr[i].equals(text)) {
                choose = i;
                break;
            }
        }
        invalidate();
    }

}
