/*
 * Draws a vertical wheel of strings and lets the user drag it to change the selected entry.
 * onTouchEvent adds finger movement to scrollOffset. Each time the offset passes half the first
 * spacing, it steps selectedIndex, or in loop mode rotates dataList. onDraw then paints the centre
 * item and every item above and below it, shifted and faded by distance. On release a
 * java.util.Timer ticks every 10 ms, its task posts to WheelHandler, and each message runs
 * smoothScrollStep, which eases scrollOffset back to zero and then notifies the OnSelectListener.
 */
package com.dortemex.android.lib.uikit.picker.scrollpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dortemex.android.lib.uikit.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class THWheelView extends View {

    private Timer timer;
    private Paint textPaint;
    private int textColor;
    private List<String> dataList = new ArrayList<>();

    // 单位都是 pixel
    private float firstItemSpacing; // 记录第一项和第二项的间距
    private float itemSpacing; // 记录后续项的间距
    private float spacingDiff; // firstItemSpacing - itemSpacing
    /**
     * Only read inside drawItem, right after drawItem sets it, so its value never carries from one
     * item to the next.
     */
    private float itemStep; // 选项切换时的偏移量，绘制时更新
    /**
     * Vertical drag displacement of the centre item in pixels, positive when dragged down; each
     * threshold crossing shifts it back by firstItemSpacing, so during a normal drag it stays near
     * the range of plus or minus dragThreshold.
     */
    private float scrollOffset; // 记录当前已进入偏移量
    private float dragThreshold; // 滑动切换的阈值

    // 在 onTouchEvent 事件中记录上一次 y
    private float lastTouchY;

    private float textSize;   // 选项的文字大小
    /**
     * In loop mode this index stays fixed while the list contents rotate under it.
     */
    private int selectedIndex = 0;  // 滑动停止时选中项在数据列表中的下标

    private boolean canScrollLoop = false;

    private TimerTask timerTask;
    /**
     * Handler() binds to the looper of the thread that builds the view, so timer ticks are handled
     * there rather than on the Timer thread.
     */
    private Handler handler = new WheelHandler(this);

    /**
     * Text of the centre item from the most recent draw; it stays null until a draw with data
     * happens.
     */
    private String result;
    private OnSelectListener selectListener;

    // 这四个值在 onMeasure 中计算，记录下来可以提高效率
    private float centerX;
    private float centerY;
    private float quarterHeight;
    private float visibleHalfHeight;

    public THWheelView(Context context) {
        this(context, null);
    }

    public THWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.timer = new Timer();

        initView();
    }

    private void initView() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textColor = getResources().getColor(R.color.gray700);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, // 字体大小
                getResources().getDisplayMetrics());

        // Spacings are centre-to-centre distances made of text size plus a gap; with density and
        // font scale 1 this gives textSize 16, firstItemSpacing 42, itemSpacing 34, spacingDiff 8
        // and dragThreshold 21.
        firstItemSpacing = textSize + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, // 选项的间距
                getResources().getDisplayMetrics());

        itemSpacing = textSize + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, // 选项的间距
                getResources().getDisplayMetrics());

        spacingDiff = firstItemSpacing - itemSpacing;
        itemStep = itemSpacing;
        dragThreshold = firstItemSpacing / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        centerX = (float) (getMeasuredWidth() / 2.0);
        centerY = (float) (getMeasuredHeight() / 2.0);
        quarterHeight = (float) (getMeasuredHeight() / 4.0);
        // A fifth of the height; drawItem fades items to its floor at twice this distance, 0.4 of
        // the height, from the centre.
        visibleHalfHeight = (float) (getMeasuredHeight() / 5.0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while the list is empty or smaller than the selection index.
        if (selectedIndex >= dataList.size()) {
            return;
        }
        // The centre comes first, then all items up to index 0 and all items down to the last
        // index, so items outside the view are drawn too and left to canvas clipping.
        drawItem(canvas, 0, 0);
        int i;
        // 从中间项向上遍历
        for (i = 1; selectedIndex - i >= 0; i++) {
            drawItem(canvas, i, -1);
        }
        // 从中间项向下遍历
        for (i = 1; selectedIndex + i < dataList.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    /**
     * 绘制一项的条目
     * @param canvas        画布
     * @param pos           与中心项的距离，pos = 0，代表绘制中心项；pos > 0，代表沿 sign 方向绘制的第 pos 项
     * @param sign          取值为0，1 和 -1：取值为 1 时，向下绘制；取值为 -1，向上绘制；取值为 0，绘制中心项
     */
    private void drawItem(Canvas canvas, int pos, int sign) {
        // For pos 0 the else branch applies and sign 0 leaves itemCenterY equal to scrollOffset;
        // neighbours sit firstItemSpacing away and each further item adds itemSpacing, so with the
        // initView numbers pos 3 below lies 42 + 2*34 = 110 px plus scrollOffset from centre.
        float itemCenterY;
        // 根据顶部选项与中间选项间距进行计算
        if (pos == 1) {
            itemStep = firstItemSpacing;
            itemCenterY = scrollOffset + sign * itemStep * pos;
        } else {
            itemStep = itemSpacing;
            itemCenterY = scrollOffset + sign * (itemStep * (pos - 1) + firstItemSpacing);
        }

        // Opacity drops with the squared distance relative to 0.4 of the height: height 500 and
        // itemCenterY 100 give (100/200)^2 = 0.25, alpha 0.75 and paint alpha 0.75*205+50 = 203;
        // at 200 px or more alpha clamps to 0, leaving the floor of 50.
        float sin = (float) Math.pow((itemCenterY / (visibleHalfHeight * 2)), 2);
        float alpha = 1 - sin;
        if (alpha < 0) {
            alpha = 0;
        }
        // 绘制选项文字
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        // 中间项比其他项颜色深
        textPaint.setAlpha(sign != 0 ? (int) (alpha * 205) + 50 : 255);
        // 计算基线位置
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // 计算文字绘制时的基线纵坐标
        float baseY = centerY + itemCenterY - (fm.top + fm.bottom) / 2;
        // 绘制该项文字
        if (selectedIndex >= 0) {
            // onDraw only passes pos values for which selectedIndex plus pos*sign lies inside the
            // list, so this get stays in range.
            canvas.drawText(dataList.get(selectedIndex + pos * sign), centerX, baseY, textPaint);
            // 记录中间项文字
            if (sign == 0) {
                // result tracks whatever sits in the centre, so it changes during a drag before
                // the listener fires.
                result = dataList.get(selectedIndex);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 当有触摸事件时停止滚动
                cancelTimer();
                // Drops queued step messages so a pending smoothScrollStep cannot move the offset
                // after the finger lands.
                handler.removeCallbacksAndMessages(null);
                // 记录下此时第一根手指的 y 坐标
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getY();
                scrollOffset += moveY - lastTouchY;
                // Crossing dragThreshold (half of firstItemSpacing) moves the selection by one
                // item. scrollOffset is then pulled back by firstItemSpacing, the distance
                // between the centre item and its direct neighbours.
                if (scrollOffset > dragThreshold) {
                    // Example with threshold 21: an offset of 25 selects the previous item and
                    // becomes 25 - 42 = -17, so the new centre keeps following the finger.
                    if (!canScrollLoop) {
                        // 此时滚动到顶部，无法滚动
                        if (selectedIndex == 0) {
                            // At the end without looping, the offset keeps growing past the
                            // threshold and is only eased back after release.
                            lastTouchY = moveY;
                            invalidate();
                            return true;
                        }
                        // 向下滑动，需要减小 selectedIndex
                        selectedIndex--;
                    } else {
                        // 循环向下滚动：将选项放到上面去
                        rotateListForward();
                    }
                    // 滚动完成一次，归位重置滚动位移
                    scrollOffset -= firstItemSpacing;
                } else if (scrollOffset < -dragThreshold) {
                    if (!canScrollLoop) {
                        // 此时滚动到底部，无法滚动
                        if (selectedIndex == dataList.size() - 1) {
                            lastTouchY = moveY;
                            invalidate();
                            return true;
                        }
                        // 向上滑动，增大 selectedIndex
                        selectedIndex++;
                    } else {
                        // Loop mode shifts the list instead of the index; this rotates the
                        // caller's list in place because setDataList keeps the reference.
                        rotateListBackward();
                    }
                    // 滚动完成一次，归位重置滚动位移
                    scrollOffset += firstItemSpacing;
                }
                lastTouchY = moveY;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 偏移量几乎为 0 时直接归零，否则启动定时任务逐步归位
                if (Math.abs(scrollOffset) < 0.01) {
                    scrollOffset = 0;
                    break;
                } else {
                    // Clears any running task first so two tasks never step the offset at once.
                    cancelTimer();
                }

                // 初始化 timerTask
                timerTask = new WheelTimerTask(handler);
                // After onDestroy the timer is null and no settle animation runs.
                if (timer != null) {
                    // First tick at once, then every 10 ms; at 10 px per tick an offset of 35 goes
                    // 25, 15, 5 and then snaps to 0 on the fourth tick.
                    timer.schedule(timerTask, 0, 10);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 循环将选项列表向下滚动一次
     */
    private void rotateListForward() {
        if (!canScrollLoop || dataList.isEmpty()) {
            return;
        }

        // Distance 1 moves each element one index later and the last to the front, so the item
        // above the centre slides into the centre slot.
        Collections.rotate(dataList, 1);
    }

    /**
     * 循环将选项列表向上滚动一次
     */
    private void rotateListBackward() {
        if (!canScrollLoop || dataList.isEmpty()) {
            return;
        }
        Collections.rotate(dataList, -1);
    }

    /**
     * 取消所有定时任务
     */
    private void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            // purge drops cancelled tasks from the timer queue while the timer itself stays
            // usable.
            timer.purge();
        }
    }

    /**
     * 选项归位动画中每次画图后重置剩余偏移量
     */
    private void smoothScrollStep() {
        // 剩余偏移量很小时，重置为原位
        if (Math.abs(scrollOffset) < 10) {
            scrollOffset = 0;
            // 判断是否是手指抬起进入的惯性滚动，如果滚动结束则执行回调方法
            if (timerTask != null) {
                cancelTimer();
                // 回调接口
                if (selectListener != null && selectedIndex < dataList.size()) {
                    selectListener.onSelect(this, dataList.get(selectedIndex));
                }
            }
        } else {
            // 一次滚动 10 步，逐步恢复到原点
            if (scrollOffset > 0) {
                scrollOffset -= 10;
            } else {
                scrollOffset += 10;
            }
        }
        invalidate();
    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        selectListener = null;
        handler.removeCallbacksAndMessages(null);
        cancelTimer();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 自定义 handler 防止内存泄漏
     */
    private static class WheelHandler extends Handler {

        /**
         * Holds the view weakly so queued messages do not keep the view reachable; messages
         * arriving after collection are ignored.
         */
        private WeakReference<THWheelView> viewRef;

        private WheelHandler(THWheelView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            THWheelView view = viewRef.get();
            if (view == null) {
                return;
            }
            view.smoothScrollStep();
        }
    }

    /**
     * 自定义 TimerTask 防止内存泄漏
     */
    private static class WheelTimerTask extends TimerTask {
        private WeakReference<Handler> handlerRef;

        private WheelTimerTask(Handler handler) {
            handlerRef = new WeakReference<>(handler);
        }

        @Override
        public void run() {
            Handler handler = handlerRef.get();
            if (handler == null) {
                return;
            }
            // Only posts a message; the offset is changed on the handler's thread, not the Timer
            // thread.
            handler.sendEmptyMessage(0);
        }
    }

    /*
     ****************************** 下面这些公共接口对外暴露 *********************************
     */

    /**
     * 设置滚轮选择框选中项的条目列表
     * @param dataList  选项的条目列表
     */
    public void setDataList(List<String> dataList) {
        // Null or empty lists are ignored and the previous list stays; the list is stored by
        // reference, so loop-mode rotations change it.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        this.dataList = dataList;
        // Resets to the first entry even in loop mode; call setSelected afterwards to centre
        // another.
        selectedIndex = 0;
        invalidate();
    }

    /**
     * 设置默认选中项
     */
    public void setSelected(int pos) {
        if (pos >= dataList.size() || pos < 0) {
            return;
        }
        selectedIndex = pos;
        // 循环滚动时旋转列表，使选中项居中显示
        if (canScrollLoop) {
            // Example: size 10 and pos 2 give swap 3; three forward rotations move that item to
            // index 5 and selectedIndex becomes 5, leaving items on both sides to wrap.
            int swap = dataList.size() / 2 - selectedIndex;
            if (swap < 0) {
                while (swap < 0) {
                    rotateListBackward();
                    selectedIndex--;
                    swap++;
                }
            } else if (swap > 0) {
                while (swap > 0) {
                    rotateListForward();
                    selectedIndex++;
                    swap--;
                }
            }
        }
        invalidate();
    }

    /**
     * 点击选中某项后的回调接口:
     */
    public interface OnSelectListener {
        /**
         * 选中某项后的回调方法
         * @param picker    选择框
         * @param value     选中项对应的文字
         */
        void onSelect(View picker, String value);
    }

    /**
     * 注册选中某项后的回调函数
     * @param selectListener    回调函数
     */
    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * 设置滚轮是否可以循环滚动
     * @param canScrollLoop  是否允许循环滚动
     */
    public void setCanScrollLoop(boolean canScrollLoop) {
        // setDataList resets selectedIndex to 0, so setSelected has to be called after this
        // method.
        this.canScrollLoop = canScrollLoop;
        // 重新设置数据，重置选中项
        setDataList(dataList);
    }

    /**
     * 获取滚轮选择项的选择结果
     * @return  选中项对应的 value
     */
    public String getResult() {
        return result;
    }
}
