/*
 * A `FrameLayout` that caps its height at 192dp converted to pixels. A shorter child keeps its own
 * height, and with no child it measures like a plain `FrameLayout`.
 */
package cn.dortemex.easygo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.util.DensityUtil;

public class MaxHeightScrollView extends FrameLayout {
    private int maxHeight = 192;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The field is reset on every pass because the line that computes the capped height
            // overwrites it with a pixel value. Without the reset, the next pass would treat
            // pixels as dp.
            maxHeight = 192;
            View child = getChildAt(0);
            if (child == null) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            // The child is measured with the unmodified parent specs, so its natural height is
            // known before the cap is applied.
            child.measure(widthMeasureSpec, heightMeasureSpec);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            // If DensityUtil.dp2px(192) returns 384 and the child measures 500, the height becomes 384. A
            // child of 300 keeps 300.
            maxHeight = Math.min(height, DensityUtil.dp2px(maxHeight));
            setMeasuredDimension(width, maxHeight);
            Log.d("MaxHeightScrollView", "onMeasure: " + maxHeight);

            // This call measures the children again with an AT_MOST cap, and the size it sets
            // replaces the one from `setMeasuredDimension` just above. Any exception during
            // measuring is only printed.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
