/*
 * Draws a filled triangular popover arrow that points left, up, right or down. Direction and
 * colour come from layout attributes or the setters, and the size comes from onMeasure with dp
 * defaults. onDraw rebuilds the triangle path from these values on each draw, then fills it with a
 * paint whose CornerPathEffect rounds the corners.
 */
package com.dortemex.android.lib.uikit.popover;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.util.DensityUtils;
import com.dortemex.android.lib.uikit.util.ObjectUtils;

/**
 * 气泡三角形箭头
 */
public class THPopoverArrowView extends View {
    private int arrowHeight;
    private int arrowWidth;

    private int arrowColor;
    private int cornerRadius;

    private Path path;
    private Paint paint;

    private String className = this.getClass().getName();

    //  支持 layout 文件中配置
    private Direction direction;


    public THPopoverArrowView(Context context) {
        this(context, null);
    }

    public THPopoverArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THPopoverArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        setupPaint();
    }

    /**
     * 读取布局文件
     *
     * @param context      上下文
     * @param attributeSet 布局属性
     */
    private void readAttributes(Context context, AttributeSet attributeSet) {
        if (context == null || attributeSet == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.THPopoverArrowView);
        if (typedArray != null) {
            // When the attribute is absent, the default 1 maps to LEFT; without an AttributeSet
            // the direction stays null and setupPaint later sets BOTTOM.
            int typedDirection = typedArray.getInt(R.styleable.THPopoverArrowView_uikitPopoverArrowDirection, 1);
            direction = Direction.getType(typedDirection);
            arrowColor = typedArray.getColor(R.styleable.THPopoverArrowView_uikitPopoverArrowColor, getResources().getColor(R.color.black70));
            typedArray.recycle();
        }
    }

    /**
     * 初始化 paint
     */
    private void setupPaint() {
        // Corners are rounded by 2 dp, and buildArrowPath also pushes the base vertices this far
        // past the view edges.
        cornerRadius = DensityUtils.dp2px(2.0F);

        paint = new Paint();
        paint.setPathEffect(new CornerPathEffect(cornerRadius));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(arrowColor);

        path = new Path();
        // readAttributes runs before this, so only a direction it left unset is replaced.
        direction = ObjectUtils.checkNull(direction) ? Direction.BOTTOM : direction;
    }


    /**
     * 根据方向构造箭头 path
     */
    private void buildArrowPath() {
        // Coordinates are view-local: the tip lies on the edge the arrow points to, and the base
        // vertices sit cornerRadius beyond the opposite edge and the sides, so their rounded
        // corners fall outside the bounds; integer division puts the tip of a 15 px arrow at 7.
        path.reset();
        switch (direction) {
            case LEFT:
                path.moveTo(0, arrowHeight / 2);
                path.lineTo(arrowWidth + cornerRadius, arrowHeight + cornerRadius);
                path.lineTo(arrowWidth + cornerRadius, -cornerRadius);
                break;
            case TOP:
                path.moveTo(arrowWidth / 2, 0);
                path.lineTo(-cornerRadius, arrowHeight + cornerRadius);
                path.lineTo(arrowWidth + cornerRadius, arrowHeight + cornerRadius);
                break;
            case RIGHT:
                path.moveTo(-cornerRadius, -cornerRadius);
                path.lineTo(-cornerRadius, arrowHeight + cornerRadius);
                path.lineTo(arrowWidth, arrowHeight / 2);
                break;
            case BOTTOM:
            // BOTTOM and any unmatched direction put the tip at the bottom centre with the base
            // along the top.
            default:
                path.moveTo(arrowWidth / 2, arrowHeight);
                path.lineTo(-cornerRadius, -cornerRadius);
                path.lineTo(arrowWidth + cornerRadius, -cornerRadius);
                break;
        }
        path.close();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        arrowWidth = MeasureSpec.getSize(widthMeasureSpec);
        arrowHeight = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        boolean verticalDirection = (direction == Direction.LEFT || direction == Direction.RIGHT);

        // A spec size is used only when it is EXACTLY and non-zero; otherwise left and right
        // arrows get 8 dp by 16 dp and top and bottom arrows 16 dp by 8 dp, which is what
        // wrap_content yields.
        if (arrowWidth == 0 || widthMode != MeasureSpec.EXACTLY) {
            arrowWidth = DensityUtils.dp2px(verticalDirection ? 8.0F : 16.0F);
        }

        if (arrowHeight == 0 || heightMode != MeasureSpec.EXACTLY) {
            arrowHeight = DensityUtils.dp2px(verticalDirection ? 16.0F : 8.0F);
        }

        setMeasuredDimension(arrowWidth, arrowHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilding the path on each draw makes direction and size changes apply without extra
        // bookkeeping.
        buildArrowPath();
        canvas.drawPath(path, paint);
    }

    /**
     * 设置箭头颜色
     *
     * @param color 箭头颜色
     */
    public void setPopoverArrowColor(int color) {
        this.arrowColor = color;
        paint.setColor(arrowColor);
        invalidate();
    }

    /**
     * 设置箭头方向
     * @param direction 箭头方向
     */
    public void setPopoverArrowDirection(Direction direction) {
        this.direction = direction;
        // Only a redraw is requested; the size onMeasure picked for the previous direction stays
        // until the next layout pass.
        invalidate();
    }

    /**
     * 气泡箭头方向
     */
    public enum Direction {
        LEFT(1),
        TOP(2),
        RIGHT(3),
        BOTTOM(4);

        int value;

        Direction(int value) {
            this.value = value;
        }

        /**
         * Values 1 to 4 map to LEFT, TOP, RIGHT and BOTTOM; any other value gives BOTTOM.
         */
        public static Direction getType(int typeValue) {
            switch (typeValue) {
                case 1:
                    return LEFT;
                case 2:
                    return TOP;
                case 3:
                    return RIGHT;
                case 4:
                default:
                    return BOTTOM;
            }
        }
    }
}
