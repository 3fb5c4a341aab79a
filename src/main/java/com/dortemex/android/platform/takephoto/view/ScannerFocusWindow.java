/*
 * Draws a dark, semi-transparent mask over the whole view except for a centred rectangular window,
 * and can animate a scan-line image sliding down inside that window. The window size is fixed in
 * dp and converted to pixels on every draw. Four rectangles cover the strips above, left of, right
 * of and below the window. When the scan line is enabled, each onDraw moves the line down and
 * calls invalidate, so drawing repeats frame after frame. getNewBitmap scales the line image to
 * the window width less a 20 px inset on each side.
 */
package com.dortemex.android.platform.takephoto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dortemex.android.lib.util.DimenUtils;
import com.dortemex.android.lib.util.log.LogUtil2;
import com.dortemex.android.platform.takephoto.R;

public class ScannerFocusWindow extends ImageView {

    private final double ratioWidth = 1.26;
    private final double ratioHeight = 3.26;
    private final int margin = 10;//dp单位
    private final Paint maskPaint;//蒙板画笔
    private final Paint borderPaint;
    private final Paint scanLinePaint;//扫描线画笔
    private final Paint textPaint;//文字画笔
    private int windowWidth = 265;//窗口宽度
    private int windowHeight = 438;//窗口高度
    private final int offset = 0;
    private final boolean showScanLine;
    private int scanLineOffset = 0;

    public ScannerFocusWindow(Context context) {
        this(context, null);
    }

    public ScannerFocusWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScannerFocusWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScannerFocusWindow);
        // Read from the isShowScanLine XML attribute; it defaults to false, so a view created in
        // code without attrs never animates.
        showScanLine = typedArray.getBoolean(R.styleable.ScannerFocusWindow_isShowScanLine, false);
        // The TypedArray must be recycled once the value is read; it is not used after this.
        typedArray.recycle();
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint();
        scanLinePaint = new Paint();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = canvas.getWidth();
        float height = canvas.getHeight();
        int x = DimenUtils.dip2px(windowWidth);
        int y = DimenUtils.dip2px(windowHeight);
        int xx = DimenUtils.dip2px(margin);
        LogUtil2.e("X = " + x + " Y = " + y + " XX = " + xx);

        // 绘制蒙版
        maskPaint.setColor(Color.BLACK);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAlpha(110);

        scanLinePaint.setColor(getResources().getColor(R.color.platform_take_photo_th_color_white));
        scanLinePaint.setStrokeWidth(2);

        //文字
        textPaint.setColor(getResources().getColor(R.color.platform_take_photo_th_color_white));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DimenUtils.dip2px(14));

        // 蒙版半透明
        float rectTop = ((height - y) / 2) - offset;
        float rectLeft = 0 - offset;
        float rectRight = width;
        float rectBottom = (height - y) / 2 + y - offset;
        // 依次绘制窗口上方、左侧、右侧、下方的蒙版
        canvas.drawRect(rectLeft, rectLeft, rectRight, rectTop, maskPaint);
        // The left and right strips run from rectTop to the bottom of the canvas, so the bottom
        // strip only has to fill the gap between them.
        canvas.drawRect(rectLeft, rectTop, (width - x) / 2, height, maskPaint);
        canvas.drawRect((width + x) / 2, rectTop, rectRight, height, maskPaint);
        canvas.drawRect((width - x) / 2 - 0, rectBottom, (width + x) / 2, height, maskPaint);

        if (showScanLine) {
            // Once the line has moved past the window height less 40 px, it starts again at the
            // top of the window.
            if (scanLineOffset > (y - 40)) {
                scanLineOffset = 0;
            }

            // The drawable is cast to BitmapDrawable, then fetched and rescaled again on every
            // animated frame.
            Bitmap bp = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_scanner_line)).getBitmap();
            // A width of x - 40 leaves a 20 px margin on each side; height 0 keeps the image's own
            // height.
            bp = getNewBitmap(bp, x - 40, 0);
            canvas.drawBitmap(bp, (width - x) / 2 + 20, (height - y) / 2 + scanLineOffset, scanLinePaint);

            // Moving 2 px per frame and then invalidating schedules the next onDraw, which drives
            // the animation for as long as the view keeps drawing.
            scanLineOffset += 2;
            invalidate();
        }
    }

    /**
     * A target size of 0 keeps that dimension unscaled: a 100×4 image with newWidth 80 and
     * newHeight 0 gets scales 0.8 and 1, giving 80×4, with filtering on.
     */
    public  Bitmap getNewBitmap(Bitmap bp, int newWidth, int newHeight) {
        int orignalWidth = bp.getWidth();
        int orignalHeight = bp.getHeight();
        float scaleWidth = 1;
        float scaleHeight = 1;
        if (newWidth != 0) {
            scaleWidth = ((float) newWidth) / orignalWidth;
        }
        if (newHeight != 0) {
            scaleHeight = ((float) newHeight) / orignalHeight;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bp, 0, 0, orignalWidth, orignalHeight, matrix, true);
    }
}
