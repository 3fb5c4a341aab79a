/*
 * Draws a tinted, blurred and offset copy of its children's alpha silhouette behind the children
 * themselves. setShadowType picks the spread, blur and color, and updateOffsetAndPadding derives
 * the offset and padding from them. onMeasure records the layout size, and requestLayout marks the
 * cached shadow bitmap stale. dispatchDraw then rebuilds that bitmap once per layout pass by
 * rendering the children off-screen, and on every frame draws the cached shadow before drawing the
 * children normally.
 */
package com.dortemex.android.lib.uikit.shadowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.util.DensityUtils;
import com.dortemex.android.lib.uikit.color.ColorPalette;

/**
 * 类描述: 封装了阴影绘制的layout
 */

public class THShadowLayout extends FrameLayout {

    /**
     * 阴影参数
     */
    private float blurRadius;
    private float offsetX;
    private float offsetY;
    private float shadowSpread;
    private float shadowDistance;
    private float shadowAngle;
    private int shadowColor;
    private int shadowAlpha;
    private THShadowType shadowType;

    /**
     * 阴影绘制工具
     */
    private Bitmap shadowBitmap;
    /**
     * The same paint carries the blur mask filter from setShadowType. Its color switches between
     * the shadow color with its own alpha while the bitmap is built, and full opacity while the
     * cached bitmap is drawn.
     */
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {
        {
            setDither(true);
            setFilterBitmap(true);
        }
    };

    private final Canvas shadowCanvas = new Canvas();
    private final Rect contentBounds = new Rect();
    /**
     * Stays true until a bitmap of non-zero size has been rendered; requestLayout sets it again.
     */
    private boolean needsRedraw = true;


    public THShadowLayout(Context context) {
        this(context, null);
    }

    public THShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public THShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        // The view is drawn through a hardware layer that is composited with shadowPaint.
        setLayerType(View.LAYER_TYPE_HARDWARE, shadowPaint);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.THShadowLayout);
        try {
            shadowType = THShadowType.getType(a.getInteger(R.styleable.THShadowLayout_shadowType, 0));
        } finally {
            a.recycle();
        }
        // setShadowType fills in every other shadow parameter from the type read above.
        setShadowType(shadowType);
    }

    private void updateOffsetAndPadding() {
        // With the fixed 90° angle, cos gives almost 0, so offsetX is close to 0. offsetY equals
        // shadowSpread, for example 6dp, which is 18px at density 3. The X offset scales with
        // shadowDistance and the Y offset with shadowSpread.
        offsetX = (float) (shadowDistance * Math.cos(shadowAngle / 180.0f * Math.PI));
        offsetY = (float) (shadowSpread * Math.sin(shadowAngle / 180.0f * Math.PI));

        // Each side keeps a non-zero padding and falls back to 16dp otherwise, which leaves room
        // inside the bounds for the offset, blurred shadow. An explicit padding of 0 cannot be
        // kept.
        final int padding = DensityUtils.dp2px(16.0f);
        setPadding(getPaddingStart() != 0 ? getPaddingStart() : padding,
                getPaddingTop() != 0 ? getPaddingTop() : padding,
                getPaddingEnd() != 0 ? getPaddingEnd() : padding,
                getPaddingBottom() != 0 ? getPaddingBottom() : padding);
        // Through the override below, this also sets needsRedraw, so the next draw rebuilds the
        // bitmap with the new offsets.
        requestLayout();
    }

    /**
     * With forced set, alpha is 0xff; otherwise the palette color's own alpha is used. For
     * example, a color with alpha 0x33 keeps 0x33 and its RGB.
     */
    private int getShadowColor(boolean forced) {
        return Color.argb(
                forced ? 0xff : shadowAlpha,
                Color.red(shadowColor),
                Color.green(shadowColor),
                Color.blue(shadowColor)
        );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取子View的实际绘制区域，用来提前计算需要渲染到的画布尺寸大小
        contentBounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void requestLayout() {
        // Set before the layout pass so the bitmap is rebuilt at the new measured size on the next
        // draw.
        needsRedraw = true;
        super.requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 阴影绘制
        if (needsRedraw) {
            // 尺寸不能为0
            if (contentBounds.width() == 0 || contentBounds.height() == 0) {
                // For an empty size a 1x1 placeholder replaces the old bitmap. needsRedraw stays
                // true, so rendering is retried once a real size is measured.
                if (shadowBitmap != null) {
                    shadowBitmap.recycle();
                    shadowBitmap = null;
                }
                shadowBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            } else {
                // 如果已经存在旧的shadowBitmap，进行销毁
                if (shadowBitmap != null) {
                    shadowBitmap.recycle();
                    shadowBitmap = null;
                }
                // Sized to the full measured layout, padding included, so the shadow can spread
                // into the padding.
                shadowBitmap = Bitmap.createBitmap(contentBounds.width(), contentBounds.height(), Bitmap.Config.ARGB_8888);
                shadowCanvas.setBitmap(shadowBitmap);
                // layout重新执行，资源进行新的绘制
                needsRedraw = false;
                //先绘制子View，构建Canvas
                super.dispatchDraw(shadowCanvas);
                // extractAlpha copies only the alpha channel of the rendered children, giving the
                // silhouette that is then tinted and blurred.
                final Bitmap shadowSrcBmp = shadowBitmap.extractAlpha();
                // 完成对阴影部分Canvas绘制
                shadowCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                // An alpha-only bitmap is painted in the paint color, so this sets the shadow's
                // tint and transparency while the mask filter blurs it.
                shadowPaint.setColor(getShadowColor(false));
                // 按偏移量绘制阴影
                shadowCanvas.drawBitmap(shadowSrcBmp, offsetX, offsetY, shadowPaint);
                // The temporary silhouette is freed once it has been painted back into
                // shadowBitmap.
                shadowSrcBmp.recycle();
            }
        }

        // The shadow's alpha is already baked into the bitmap, so the paint is made opaque to keep
        // the shadow from being faded a second time.
        shadowPaint.setColor(getShadowColor(true));

        // 先绘制阴影
        if (shadowCanvas != null && shadowBitmap != null && !shadowBitmap.isRecycled()) {
            canvas.drawBitmap(shadowBitmap, 0, 0, shadowPaint);
        }

        // 再实际绘制
        super.dispatchDraw(canvas);
    }

    /**
     * Both cases use the same spread and blur; SHADOW_GRAY_400 picks the gray-400 palette color
     * and every other type gets gray-700.
     */
    public void setShadowType(THShadowType shadowType) {
        this.shadowType = shadowType;
        switch (this.shadowType) {
            case SHADOW_GRAY_400:
                shadowSpread = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
                blurRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                shadowColor = ColorPalette.getInstance().getShadowGray400();
                break;
            default:
                shadowSpread = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
                blurRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                shadowColor = ColorPalette.getInstance().getShadowGray700();
                break;
        }
        // This alpha is what getShadowColor(false) applies while the shadow bitmap is rendered.
        shadowAlpha = Color.alpha(shadowColor);
        shadowAngle = 90f;
        // Used directly as pixels; at the fixed 90° angle it only affects offsetX, which is close
        // to 0.
        shadowDistance = 15;
        // A new blur filter is installed on each call, so the radius follows the type just chosen.
        shadowPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        updateOffsetAndPadding();
    }
}
