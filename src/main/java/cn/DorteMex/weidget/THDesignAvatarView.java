/*
 * Shows an avatar image cropped to fill the view, clipped to a circle by default, with an optional
 * stroked border. The constructor reads the size preset, circle mode, border color and width from
 * attributes, and updateBorderPaint copies those fields into the border paint. onMeasure either
 * uses the preset size in dp or squares an exact spec; onSizeChanged derives the circle radius,
 * which onDraw uses both to clip the image and to place the border.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.IntDef;
import androidx.appcompat.widget.AppCompatImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import cn.DorteMex.util.ScreenUtils;
import cn.DorteMex.designlibrary.R;

public class THDesignAvatarView extends AppCompatImageView {

    private Path borderPath = new Path();
    private Paint borderPaint = null;
    private int borderColor = Color.TRANSPARENT;
    private float borderWidth = 0;
    private boolean asCircle = true;

    private Path path = new Path();
    private float radius = 0;
    private int avatarSizeType;

    public THDesignAvatarView(Context context) {
        this(context, null);
    }

    public THDesignAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.THDesignAvatarView);
        // The preset is a dp value used by onMeasure whenever the size is not exact; without the
        // attribute the avatar is 32dp.
        avatarSizeType = array.getInt(R.styleable.THDesignAvatarView_avatarSizeType, SizeType.SIZE_32);
        asCircle = array.getBoolean(R.styleable.THDesignAvatarView_asCircle, true);
        borderColor = array.getColor(R.styleable.THDesignAvatarView_borderColor, Color.TRANSPARENT);
        int px = ScreenUtils.dip2px(context, 0.5f * 1);
        // The default border width is half a dp converted to pixels.
        borderWidth = array.getDimension(R.styleable.THDesignAvatarView_borderWidth, (1 * px) * 1.0f);
        array.recycle();

        setScaleType(ScaleType.CENTER_CROP);

        // The placeholder is set only when no image came from the attributes.
        if (getDrawable() == null) {
            setImageResource(R.drawable.icon_avatar_default);
        }

        // updateBorderPaint returns early while the paint is null, so it must run after the paint
        // is created.
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        updateBorderPaint();
    }

    private void updateBorderPaint() {
        if (borderPaint == null) return;
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radius is set only while still zero, so later size changes keep the first value; a
        // 100x80 view gives a radius of 40.
        if (asCircle && radius <= 0) {
            radius = Math.min(w, h) / 2f;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
            // Without an exact size, fall back to the configured avatar size in dp
            int size = ScreenUtils.dip2px(getContext(), avatarSizeType * 1.0f);
            setMeasuredDimension(size, size);
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // An exact but unequal spec is squared to the smaller side, e.g. 120x80 becomes 80x80,
            // so the circle fills the view.
            if (asCircle && width > 0 && height > 0 && width != height) {
                int min = Math.min(width, height);
                setMeasuredDimension(min, min);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (asCircle && radius > 0) {
            path.reset();
            borderPath.reset();
            // The circle is centred at (radius, radius), which is the view's centre only when the
            // view is square.
            path.addCircle(radius, radius, radius, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
        if (borderWidth > 0 && borderPaint != null) {
            if (asCircle) {
                // Shrinking the radius by half the stroke keeps the whole stroke inside the clip:
                // radius 40 and width 2 draw at 39, covering 38 to 40.
                canvas.drawCircle(radius, radius, radius - borderWidth / 2f, borderPaint);
            } else {
                borderPath.reset();
                float half = borderWidth / 2f;
                // The rectangle is inset by half the stroke so the stroke is not cut off at the
                // view's edges.
                borderPath.addRect(half, half, getWidth() - half, getHeight() - half, Path.Direction.CW);
                canvas.drawPath(borderPath, borderPaint);
            }
        }
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        // The paint must be refreshed before invalidate, since onDraw only reads the paint.
        updateBorderPaint();
        invalidate();
    }

    /**
     * Lint limits size values to these dp presets; the annotation is not kept at runtime.
     */
    @IntDef({SizeType.SIZE_20, SizeType.SIZE_24, SizeType.SIZE_32, SizeType.SIZE_40, SizeType.SIZE_48, SizeType.SIZE_56, SizeType.SIZE_64})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SizeType {
        int SIZE_20 = 20;
        int SIZE_24 = 24;
        int SIZE_32 = 32;
        int SIZE_40 = 40;
        int SIZE_48 = 48;
        int SIZE_56 = 56;
        int SIZE_64 = 64;
    }

}
