/*
 * Dims everything outside a rectangular frame by painting the mask colour over four strips around
 * it. The frame is inset from the screen edges by margins read from XML attributes, with defaults
 * of 90dp at the sides and 50dp at the top and bottom. The frame's size is computed from the full
 * screen size rather than the view's own size, while the strips stretch to the canvas size.
 */
package com.dortemex.android.business.web.sprayshop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.lib.util.DimenUtils;
import com.dortemex.android.lib.util.ScreenUtils2;
import com.dortemex.android.lib.util.log.LogUtil2;

/**
 * @Description: 对识别板喷部分拍图界面的View进行背景过滤处理
 */

public class FilterView extends View {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor;
    /**
     * 左右上下遮罩范围
     */
    private int frameLeftMargin;
    private int frameRightMargin;
    private int frameTopMargin;
    private int frameBottomMargin;
    /**
     * 是否包含顶部状态栏
     */
    private boolean needStateBar=false;
    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskColor = getResources().getColor(R.color.business_web_viewfinder_mask);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FilterView);
        frameLeftMargin =  ta.getDimensionPixelOffset(R.styleable.FilterView_frameLeftMargin, DimenUtils.dip2px(90f));
        frameRightMargin = ta.getDimensionPixelOffset(R.styleable.FilterView_frameRightMargin, DimenUtils.dip2px(90f));
        frameTopMargin = ta.getDimensionPixelOffset(R.styleable.FilterView_frameTopMargin, DimenUtils.dip2px(50f));
        frameBottomMargin = ta.getDimensionPixelOffset(R.styleable.FilterView_frameBottomMargin, DimenUtils.dip2px(50f));
        // When set, the status bar height is taken off the frame height, so the frame's bottom
        // edge moves up by that amount.
        needStateBar = ta.getBoolean(R.styleable.FilterView_isNeedStateBar,false);
        ta.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Example: on a 1080 px wide screen where dip2px(90f) gives 270, the frame is 1080 - 270 -
        // 270 = 540 px wide and starts at x = 270.
        int framingWidth = ScreenUtils2.getScreenWidth(getContext()) - frameLeftMargin - frameRightMargin;
        int framingHeight = ScreenUtils2.getScreenHeight(getContext()) - frameTopMargin - frameBottomMargin ;
        if(needStateBar){
            framingHeight -= ScreenUtils2.getStatusHeight(getContext());
        }
        LogUtil2.e("FilterView: framingwidth="+framingWidth+",framingHeight="+framingHeight);
        int left = frameLeftMargin;
        int top = frameTopMargin;
        Rect framingRect = new Rect(left, top, left + framingWidth, top + framingHeight);
        // The canvas size, not the screen size, bounds the strips, so the mask fills the whole
        // view even when it is smaller or larger than the screen.
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // 绘制取景框之外的暗灰色的表面,分为4个区域绘制
        maskPaint.setColor(maskColor);
        // The top and bottom strips span the full width, while the left and right strips cover
        // only the frame's height; the +1 offsets leave the column at framingRect.right and the
        // row at framingRect.bottom undimmed.
        canvas.drawRect(0, 0, width, framingRect.top, maskPaint);
        //左
        canvas.drawRect(0, framingRect.top, framingRect.left, framingRect.bottom + 1, maskPaint);
        //右
        canvas.drawRect(framingRect.right + 1, framingRect.top, width, framingRect.bottom + 1, maskPaint);
        //下
        canvas.drawRect(0, framingRect.bottom + 1, width, height, maskPaint);
    }
}
