/*
 * Draws a horizontal divider strip below each row of a vertical RecyclerView. getItemOffsets
 * reserves divider pixels under every child, and onDraw fills exactly that reserved band with the
 * white24 color, so both methods must use the same height.
 */
package com.dortemex.android.lib.uikit.popover;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.uikit.R;

public class PopoverDividerDecoration extends RecyclerView.ItemDecoration {

    private Paint paint = new Paint();
    //分割线高度
    private int divider;

    public PopoverDividerDecoration(int divider) {
        super();
        this.divider = divider;
    }

    /**
     * 每个条目底部留出分割线高度
     *
     * @param outRect 条目四周的间隔
     * @param view    条目视图
     * @param parent  RecyclerView
     * @param state   RecyclerView状态
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The set call below replaces whatever the superclass wrote, so every item, the last one
        // included, gets only a bottom gap of divider pixels.
        super.getItemOffsets(outRect, view, parent, state);
        //竖直排列的RecyclerView
        outRect.set(0, 0, 0, divider);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        paint.setColor(parent.getContext().getResources().getColor(R.color.white24));
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            //顶部
            final int top = child.getBottom() + params.bottomMargin;
            // The band starts below the child's bottom margin and is divider pixels tall, matching
            // the reserved offset. For example, a child ending at 100 px with no margin and
            // divider 2 gets a strip from 100 to 102, spanning the parent's padded width less the
            // child's right margin.
            final int bottom = top + divider;
            //竖直排列的RecyclerView绘制
            c.drawRect(left, top, right - params.rightMargin, bottom, paint);
        }
    }

}
