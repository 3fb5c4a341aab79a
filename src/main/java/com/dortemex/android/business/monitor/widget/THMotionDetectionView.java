/*
 * A touch-editable grid view for marking rectangular regions: it splits its area into widthNum by
 * heightNum cells, draws them, and lets the user drag out, move, resize and delete boxes aligned
 * to the cells, up to maxBoxes of them. Cell sizes and any preset regions are computed by
 * initBoxView on the first onDraw, since the view has no width or height before layout. A gesture
 * starts in onTouchEvent's ACTION_DOWN, which picks a mode and lifts a touched box out of
 * selectedBoxes into dragBox. ACTION_MOVE rebuilds one preview box (newBox, movedBox or
 * resizedBox), and ACTION_UP appends that preview, or the untouched original, back to the list.
 * Once a gesture ends, the last box in selectedBoxes is the selected one and gets the handles and
 * the delete button; boxes are kept in view pixels with y pointing down, and getSelectedBoxPoints
 * and setSelectedBoxPoints exchange them as cell counts from the bottom-left corner.
 */
package com.dortemex.android.business.monitor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dortemex.android.business.monitor.R;

import java.util.ArrayList;
import java.util.List;

public class THMotionDetectionView extends View {

    /**
     * 该自定义View中超过最大框数回调接口
     */
    public interface MotionDetectionCallBack {
        /**
         * Called from selectBoxAtTouch when a touch lands outside every box while selectedBoxes
         * already holds maxBoxes entries, so no new box can be drawn.
         */
        void canNotDrawMoreBox();
    }

    /**
     * 该自定义View中超过最大框数时的回调
     */
    private MotionDetectionCallBack callBack;

    public MotionDetectionCallBack getMotionDetectionCallBack() {
        return callBack;
    }

    public void setMotionDetectionCallBack(MotionDetectionCallBack motionDetectionCallBack) {
        this.callBack = motionDetectionCallBack;
    }

    /**
     * 得到当前所有框选的座标（座标需要转换成网格的坐标，因为当前的坐标为View上的座标，和网格的Y轴是反向的）
     *
     * @return 返回当前拖动结束的矩形框列表
     */
    public List<BoxPointView> getSelectedBoxPoints() {
        // Each box is copied into a new object, so callers get grid units while the view's own
        // boxes stay in pixels. Example with 30 px cells and viewHeight 540: a box from (60,90) to
        // (150,180) becomes x 2..5 and y 15..12, with start y above end y because the axis is
        // flipped.
        List<BoxPointView> boxPointViews = new ArrayList<BoxPointView>();
        for (BoxPointView box : selectedBoxes) {
            BoxPointView boxPointView = new BoxPointView();
            boxPointView.setStartX(box.getStartX() / cellWidth);
            boxPointView.setEndX(box.getEndX() / cellWidth);
            // The round trip with initBoxView is exact only when viewHeight is a multiple of
            // heightNum, since that method measures from heightNum * cellHeight instead.
            boxPointView.setStartY((viewHeight - box.getStartY()) / cellHeight);
            boxPointView.setEndY((viewHeight - box.getEndY()) / cellHeight);
            boxPointViews.add(boxPointView);
        }
        return boxPointViews;
    }

    /**
     * 设置已经存在的区域列表，坐标为左下角为零点的网格座标系，需要转为（手机View的坐标点）
     *
     * @param boxPointViews
     */
    public void setSelectedBoxPoints(List<BoxPointView> boxPointViews) {
        // The list is only stored here; initBoxView converts it and appends it to selectedBoxes.
        // onDraw runs initBoxView just once, so a list set after the first draw is not shown until
        // initBoxView is called again.
        this.initialBoxes = boxPointViews;
    }

    /**
     * The cell counts take effect only at the next initBoxView run, which rebuilds the grid and
     * the cell sizes from them.
     */
    private int widthNum = 22;  // 每行多少个方块
    private int heightNum = 18;  // 每列多少个方块


    /**
     * Set by each onDraw so the drawing helpers can reach it; it is only meaningful while drawing.
     */
    protected Canvas canvas;

    public void setWidthNum(int widthNum) {
        this.widthNum = widthNum;
    }

    public int getWidthNum() {
        return widthNum;
    }

    public void setHeightNum(int heightNum) {
        this.heightNum = heightNum;
    }

    public int getHeightNum() {
        return heightNum;
    }


    private int lineColor;  // 网格线的颜色
    private int boxColor;     // 拖动框的颜色
    private int selectLineColor;   // 选中框的线的颜色
    private int selectCircleColor; //选中框的圆圈颜色

    /**
     * Makes onDraw run initBoxView only on the first draw.
     */
    private boolean initialized = false;

    private int viewWidth;
    private int viewHeight;


    private Paint fillPaint;
    private Paint gridPaint;//网格线画笔
    private Paint boxStrokePaint;//方块边框线画笔
    private Paint handlePaint;//调节框画笔
    private Paint deleteButtonPaint;//删除按钮画笔
    private Paint textPaint;//文字画笔
    private Paint boxFillPaint;//方块填充画笔

    /**
     * All six sizes below are computed in initBoxView and stay zero until the first draw.
     */
    private int handleRadius;  // 拖拽点半径
    private int cellWidth;     // 每个小格子的宽
    private int cellHeight;    // 每个小格子的高
    private int touchRange;//有效触摸范围（区域选择框边界线也属于有效范围）
    private int deleteButtonWidth;//删除按钮宽度
    private int deleteButtonHeight;//删除按钮高度

    /**
     * Sized from the current counts each time initBoxView runs, so counts set before the first
     * draw are used.
     */
    private BoxPointView[][] boxGrid = new BoxPointView[widthNum][heightNum]; // 网格矩形数组
    private List<BoxPointView> selectedBoxes = new ArrayList<>(); // 选中的矩形列表
    /**
     * Preset regions in bottom-left grid units, consumed by initBoxView.
     */
    private List<BoxPointView> initialBoxes = new ArrayList<>();//供界面赋值

    /**
     * Index into selectedBoxes of the box drawn as selected, or -1 for none; at the end of each
     * gesture it is set to the last index.
     */
    private int selectedIndex = -1;
    /**
     * Also set to -1 after a delete tap, which matches none of the cases, so the rest of that
     * gesture does nothing.
     */
    private int dragMode = 0; // 当前操作模式，拖动来新建，还是拖动来移动，还是拖动角上的座标来缩放
    private final int MODE_CREATE = 0;
    private final int MODE_MOVE = 1;
    private final int MODE_RESIZE = 2;

    private BoxPointView dragBox; //拖动中的原矩形（用来计算出被移动或缩放后的方块坐标）
    private BoxPointView resizedBox; //拖动角来重新修正大小的矩形
    private BoxPointView newBox;//拖动中新建的矩形(第一次滑动)
    private BoxPointView movedBox;//拖动来重新移动的矩形

    private BoxPointView deleteBox;//删除按钮的区域

    private final String logTag = "MotionDetectionView";

    /**
     * Once selectedBoxes holds this many boxes, creating and committing boxes are blocked.
     */
    private int maxBoxes = 5;

    public THMotionDetectionView(Context context) {
        this(context, null);
    }

    public THMotionDetectionView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public THMotionDetectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must be assigned before initPaints, which reads this field through dip2px to set the
        // text size.
        this.context = context;
        readStyleAttributes(context, attrs);
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        // Deferred to the first draw because getWidth and getHeight are only known after layout;
        // later size changes do not rebuild the grid.
        if (!initialized) {
            initialized = true;
           initBoxView();
        }
        if (this.canvas != null) {
            // The grid is drawn first so the boxes, previews and delete button paint over it.
            drawGrid();
            drawBoxes();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void drawGrid() {
        for (BoxPointView[] boxPointView : boxGrid) {
            for (BoxPointView boxView : boxPointView) {
                gridPaint.setColor(Color.parseColor("#3Dffffff"));
                canvas.drawRect(boxView.getStartX(), boxView.getStartY(), boxView.getEndX(), boxView.getEndY(), gridPaint);
            }
        }
    }

    private void drawBoxes() {
        for (int i = 0; i < selectedBoxes.size(); i++) {
            BoxPointView box = selectedBoxes.get(i);
            if (box != null) {
                boxStrokePaint.setColor(Color.parseColor("#F96E2D"));
                // The selected box gets a 10 px stroke and corner handles; the others get a 5 px
                // stroke and no handles.
                if (i == selectedIndex) {
                    boxStrokePaint.setStrokeWidth(10f);
                } else {
                    boxStrokePaint.setStrokeWidth(5f);
                }
                canvas.drawRect(box.getStartX(), box.getStartY(), box.getEndX(), box.getEndY(), boxStrokePaint);

                boxFillPaint.setColor(Color.parseColor("#55E5E5E5"));
                boxFillPaint.setStyle(Paint.Style.FILL);
                // The fill is inset by 2 px on every side, inside the stroke.
                canvas.drawRect(box.getStartX() + 2, box.getStartY() + 2, box.getEndX() - 2, box.getEndY() - 2, boxFillPaint);

                if (i == selectedIndex) {
                    handlePaint.setColor(Color.parseColor("#F96E2D"));
                    canvas.drawCircle(box.getStartX(), box.getStartY(), handleRadius, handlePaint);
                    canvas.drawCircle(box.getStartX(), box.getEndY(), handleRadius, handlePaint);
                    canvas.drawCircle(box.getEndX(), box.getStartY(), handleRadius, handlePaint);
                    canvas.drawCircle(box.getEndX(), box.getEndY(), handleRadius, handlePaint);
                }
            }
        }

        // Previews are drawn over the committed boxes, always in the selected style.
        if (newBox != null) {
            drawBox(newBox);
        }

        if (movedBox != null) {
            drawBox(movedBox);
        }

        if (resizedBox != null) {
            drawBox(resizedBox);
        }

        if (deleteBox != null) {
            deleteButtonPaint.setStrokeWidth(3);
            deleteButtonPaint.setColor(Color.parseColor("#D93B30"));
            RectF rect = new RectF(deleteBox.getStartX(), deleteBox.getStartY(), deleteBox.getEndX(), deleteBox.getEndY());
            // The button corners are rounded by 4 dp.
            canvas.drawRoundRect(rect, dip2px(context, 4), dip2px(context, 4), deleteButtonPaint);

            textPaint.setColor(Color.parseColor("#ffffff"));
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float top = fontMetrics.top;//为基线到字体上边框的距离
            float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
            // The top metric is negative and the bottom metric positive, so this centres the
            // glyphs vertically; e.g. top -40, bottom 10 and centerY 100 give a baseline of 100 +
            // 20 - 5 = 115.
            int baseLineY = (int) (rect.centerY() - top / 2 - bottom / 2);//基线中间点的y轴计算公式
            canvas.drawText("删除", rect.centerX(), baseLineY, textPaint);
        }
    }

    /**
     * Draws a box the same way drawBoxes draws the selected box; used for the in-progress
     * previews.
     */
    private void drawBox(BoxPointView box) {
        boxStrokePaint.setColor(Color.parseColor("#F96E2D"));
        boxStrokePaint.setStrokeWidth(10f);
        canvas.drawRect(box.getStartX(), box.getStartY(), box.getEndX(), box.getEndY(), boxStrokePaint);

        boxFillPaint.setColor(Color.parseColor("#55E5E5E5"));
        boxFillPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(box.getStartX() + 2, box.getStartY() + 2, box.getEndX() - 2, box.getEndY() - 2, boxFillPaint);

        handlePaint.setColor(Color.parseColor("#F96E2D"));
        canvas.drawCircle(box.getStartX(), box.getStartY(), handleRadius, handlePaint);
        canvas.drawCircle(box.getStartX(), box.getEndY(), handleRadius, handlePaint);
        canvas.drawCircle(box.getEndX(), box.getStartY(), handleRadius, handlePaint);
        canvas.drawCircle(box.getEndX(), box.getEndY(), handleRadius, handlePaint);

    }


    float moveX;
    float moveY;
    float downX = 0;
    float downY = 0;
    private Context context;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action keeps this view receiving the rest of the gesture after
        // ACTION_DOWN.
        super.onTouchEvent(event);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                if (deleteBox != null && downX >= deleteBox.getStartX() && downX <= deleteBox.getEndX()
                        && downY >= deleteBox.getStartY() && downY <= deleteBox.getEndY()) {
                    // Removes the box at selectedIndex, which after a gesture is the last box and
                    // the one the button was laid out for; deleteBox stays until ACTION_UP
                    // recomputes or clears it.
                    selectedBoxes.remove(selectedIndex);
                    invalidate();
                    dragMode = -1; // 删除后本次触摸不做任何拖动操作
                    return true;
                }
                // Otherwise decides between moving, resizing and creating from where the finger
                // went down.
                selectBoxAtTouch();

                break;
            case MotionEvent.ACTION_MOVE:
                moveY = event.getY();
                moveX = event.getX();
                Log.d(logTag, "onTouchEvent:ACTION_MOVE " + downX + "-" + downY + "-" + moveX + "-" + moveY);
                // The down point must lie strictly inside the view. A box being moved or resized
                // was taken out of selectedBoxes on ACTION_DOWN, so with maxBoxes in place,
                // editing still passes this check while creating a new box does not.
                if (downX > 0 && downX < viewWidth && downY > 0 && downY < viewHeight && selectedBoxes.size() < maxBoxes) {
                    // Each handler recomputes its preview from the original down point and the
                    // current point, so the result does not depend on how many move events
                    // arrived.
                    switch (dragMode) {
                        case MODE_CREATE:
                            createNewBox((int) downX, (int) downY, (int) moveX, (int) moveY);
                            break;
                        case MODE_MOVE:
                            moveDraggedBox((int) downX, (int) downY, (int) moveX, (int) moveY);
                            break;
                        case MODE_RESIZE:
                            resizeDraggedBox((int) downX, (int) downY, (int) moveX, (int) moveY);
                            break;
                    }
                }

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                moveY = event.getY();
                moveX = event.getX();
                Log.d(logTag, "onTouchEvent:ACTION_UP" + downX + "-" + downY + "-" + moveX + "-" + moveY);

                // Committed boxes are appended, so the edited or new box ends up last and becomes
                // the selection below.
                if (downX > 0 && downY > 0 && selectedBoxes.size() < maxBoxes) {
                    if (movedBox != null || newBox != null || resizedBox != null) {
                        switch (dragMode) {
                            case MODE_CREATE:
                                selectedBoxes.add(newBox);
                                break;
                            case MODE_MOVE:
                                selectedBoxes.add(movedBox);
                                break;
                            case MODE_RESIZE:
                                selectedBoxes.add(resizedBox);
                                break;
                        }
                        newBox = null;
                        movedBox = null;
                        resizedBox = null;
                        // Clearing dragBox here makes restoreDragBox skip re-adding the original,
                        // so a moved or resized box replaces it instead of appearing twice.
                        dragBox = null;
                    }
                }
                // If no preview was made, for example after a tap on a box without dragging, the
                // original is put back at the end of the list.
                restoreDragBox();
                // Selecting the last box picks the box just touched, created or restored; after a
                // delete or a tap on empty space it picks whichever box is now last.
                selectedIndex = selectedBoxes.size() - 1;

                if (selectedIndex > -1) {
                    layoutDeleteButton(selectedBoxes.get(selectedIndex));
                }else{
                    deleteBox = null;
                }

                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture discards every preview and puts a lifted box back unchanged.
                newBox = null;
                movedBox = null;
                resizedBox = null;
                restoreDragBox();
                selectedIndex = selectedBoxes.size() - 1;
                if (selectedIndex > -1) {
                    layoutDeleteButton(selectedBoxes.get(selectedIndex));
                } else {
                    deleteBox = null;
                }
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Clears the corner flags set by pickDragHandle, so the next touch on this box starts with
     * none, then appends the box; in create mode dragBox is already null.
     */
    private void restoreDragBox() {
        if (dragBox != null && (dragMode == MODE_MOVE || dragMode == MODE_RESIZE)) {
            dragBox.setDragLeftTop(false);
            dragBox.setDragLeftBottom(false);
            dragBox.setDragRightTop(false);
            dragBox.setDragRightBottom(false);
            selectedBoxes.add(dragBox);
        }
        dragBox = null;
    }

    /**
     * 布局删除按钮的位置
     *
     * @param box
     */
    private void layoutDeleteButton(BoxPointView box) {

        if(box == null){
            return;
        }
        deleteBox = new BoxPointView();
        // Placements are tried in order: right of the box, below it, above it, left of it, each
        // one cell away. Example with 30 px cells, a 660 px wide view and a 144 px button: a box
        // ending at x 480 fits on the right (480 + 30 + 144 = 654 < 660) with the button at x
        // 510..654, while a box ending at 510 falls through to the next test.
        if (box.getEndX() + cellWidth + deleteButtonWidth < viewWidth) {
            // 先考虑在框的右侧
            deleteBox.setStartX(box.getEndX() + cellWidth);
            deleteBox.setEndX(box.getEndX() + cellWidth + deleteButtonWidth);
            if (box.getEndY() - deleteButtonHeight < 0) {
                //框的上边贴到View的上边
                deleteBox.setStartY(0);
                deleteBox.setEndY(deleteButtonHeight);
            } else {
                //与框的下边对齐
                deleteBox.setStartY(box.getEndY() - deleteButtonHeight);
                deleteBox.setEndY(box.getEndY());
            }
        } else if (box.getEndY() + cellHeight + deleteButtonHeight < viewHeight) {
            // 右侧放不下，看下方还放不放得下
            deleteBox.setStartY(box.getEndY() + cellHeight);
            deleteBox.setEndY(box.getEndY() + cellHeight + deleteButtonHeight);
            // Below or above the box, the button's right edge lines up with the box's right edge,
            // or the button is pinned to x 0 if that would pass the left side.
            if (box.getEndX() - deleteButtonWidth < 0) {
                deleteBox.setStartX(0);
                deleteBox.setEndX(deleteButtonWidth);
            } else {
                deleteBox.setStartX(box.getEndX() - deleteButtonWidth);
                deleteBox.setEndX(box.getEndX());
            }
        } else if (box.getStartY() - cellHeight - deleteButtonHeight > 0) {
            deleteBox.setStartY(box.getStartY() - cellHeight - deleteButtonHeight);
            deleteBox.setEndY(box.getStartY() - cellHeight);
            if (box.getEndX() - deleteButtonWidth < 0) {
                deleteBox.setStartX(0);
                deleteBox.setEndX(deleteButtonWidth);
            } else {
                deleteBox.setStartX(box.getEndX() - deleteButtonWidth);
                deleteBox.setEndX(box.getEndX());
            }
        } else if (box.getStartX() - cellWidth - deleteButtonWidth > 0) {
            deleteBox.setStartX(box.getStartX() - cellWidth - deleteButtonWidth);
            deleteBox.setEndX(box.getStartX() - cellWidth);
            if (box.getEndY() - deleteButtonHeight < 0) {
                //框的上边贴到View的上边
                deleteBox.setStartY(0);
                deleteBox.setEndY(deleteButtonHeight);
            } else {
                //与框的下边对齐
                deleteBox.setStartY(box.getEndY() - deleteButtonHeight);
                deleteBox.setEndY(box.getEndY());
            }
        } else {
            // When no side fits, the button is placed over the box, one cell in from the box's
            // right and top edges.
            deleteBox.setStartX(box.getEndX() - cellWidth - deleteButtonWidth);
            deleteBox.setEndX(box.getEndX() - cellWidth);
            deleteBox.setStartY(box.getStartY() + cellHeight);
            deleteBox.setEndY(box.getStartY() + cellHeight + deleteButtonHeight);

        }
    }

    /**
     * The corner opposite the grabbed one stays fixed and the finger becomes the other corner; x1
     * and y1 are not used. If no corner flag is set, nothing happens.
     */
    private void resizeDraggedBox(int x1, int y1, int x2, int y2) {
        if (dragBox.isDragLeftTop()) {// 左上
            createResizedBox(dragBox.getEndX(), dragBox.getEndY(), x2, y2);
        } else if (dragBox.isDragLeftBottom()) {//左下
            createResizedBox(dragBox.getEndX(), dragBox.getStartY(), x2, y2);

        } else if (dragBox.isDragRightTop()) {//右上
            createResizedBox(dragBox.getStartX(), dragBox.getEndY(), x2, y2);

        } else if (dragBox.isDragRightBottom()) {//右下
            createResizedBox(dragBox.getStartX(), dragBox.getStartY(), x2, y2);
        }
    }


    private void moveDraggedBox(int x1, int y1, int x2, int y2) {
        // The finger offset is turned into whole cells by integer division, which truncates toward
        // zero, so the ceil call leaves it unchanged. With 30 px cells, +45 px moves the box one
        // cell (+30), -45 px moves it one cell back, and under 30 px moves nothing.
        int startX = dragBox.getStartX() + (int) Math.ceil((x2 - x1) / cellWidth) * cellWidth;
        int endX = dragBox.getEndX() + (int) Math.ceil((x2 - x1) / cellWidth) * cellWidth;
        int startY = dragBox.getStartY() + (int) Math.ceil((y2 - y1) / cellHeight) * cellHeight;
        int endY = dragBox.getEndY() + (int) Math.ceil((y2 - y1) / cellHeight) * cellHeight;
        // A move that would push any edge outside the view is ignored, and the preview keeps its
        // last valid position.
        if (startX >= 0 && endX <= viewWidth && startY >= 0 && endY <= viewHeight) {
            if (movedBox == null) {
                movedBox = new BoxPointView();
            }
            movedBox.setStartX(startX);
            movedBox.setEndX(endX);
            movedBox.setStartY(startY);
            movedBox.setEndY(endY);
        }
    }

    private void createNewBox(int x1, int y1, int x2, int y2) {
        if (selectedBoxes.size() < maxBoxes && x2 < viewWidth && y2 < viewHeight) {
            // Both points are mapped to cell indices and ordered with min and max, so dragging up
            // or left also works. Example with 30 px cells: down at (65,95) gives cell (2,3) and
            // the finger at (140,170) gives (4,5), so the box spans x 60..120 and y 90..150.
            int startI = Math.min((int) Math.ceil(x1 / cellWidth), (int) Math.floor(x2 / cellWidth));
            int endI = Math.max((int) Math.ceil(x1 / cellWidth), (int) Math.floor(x2 / cellWidth));
            int startJ = Math.min((int) Math.ceil(y1 / cellHeight), (int) Math.floor(y2 / cellHeight));
            int endJ = Math.max((int) Math.ceil(y1 / cellHeight), (int) Math.floor(y2 / cellHeight));

            // A drag within one column or one row still yields a box one cell wide or one cell
            // tall.
            if (startI == endI && endI < widthNum) {
                endI = endI + 1;
            }
            if (startJ == endJ && endJ < heightNum) {
                endJ = endJ + 1;
            }
            // An end one row short of the last is stretched to heightNum, e.g. 17 becomes 18 with
            // 18 rows, so the box reaches the bottom of the grid.
            if (endJ == heightNum - 1) {
                endJ = heightNum;
            }


            // Results outside the grid are ignored, and the preview keeps its previous cells.
            if (startI >= 0 && startI < widthNum && endI <= widthNum && startJ >= 0 && startJ < heightNum && endJ <= heightNum) {
                if (newBox == null) {
                    newBox = new BoxPointView();
                }

                newBox.setStartX(startI * cellWidth);
                newBox.setEndX(endI * cellWidth);
                newBox.setStartY(startJ * cellHeight);
                newBox.setEndY(endJ * cellHeight);
            }
        }
    }

    private void createResizedBox(int x1, int y1, int x2, int y2) {
        // Uses the same cell mapping as createNewBox, with the fixed corner as the first point and
        // without the box-count and view-size checks. Example with 30 px cells: the fixed corner
        // (150,180) maps to cell (5,6) and the finger at (75,100) to (2,3), giving x 60..150 and y
        // 90..180; moving past the fixed corner flips the box through min and max.
        int startI = Math.min((int) Math.ceil(x1 / cellWidth), (int) Math.floor(x2 / cellWidth));
        int endI = Math.max((int) Math.ceil(x1 / cellWidth), (int) Math.floor(x2 / cellWidth));
        int startJ = Math.min((int) Math.ceil(y1 / cellHeight), (int) Math.floor(y2 / cellHeight));
        int endJ = Math.max((int) Math.ceil(y1 / cellHeight), (int) Math.floor(y2 / cellHeight));

        if (startI == endI && endI < widthNum) {
            endI = endI + 1;
        }
        if (startJ == endJ && endJ < heightNum) {
            endJ = endJ + 1;
        }
        if (endJ == heightNum - 1) {
            endJ = heightNum;
        }
        if (startI >= 0 && startI < widthNum && endI <= widthNum && startJ >= 0 && startJ < heightNum && endJ <= heightNum) {
            if (resizedBox == null) {
                resizedBox = new BoxPointView();
            }

            resizedBox.setStartX(startI * cellWidth);
            resizedBox.setEndX(endI * cellWidth);
            resizedBox.setStartY(startJ * cellHeight);
            resizedBox.setEndY(endJ * cellHeight);
        }
    }

    private void selectBoxAtTouch() {
        // Boxes are tested in list order with inclusive edges, so where boxes overlap the earliest
        // one wins. A hit box leaves the list while it is dragged, and ACTION_UP or restoreDragBox
        // adds a box back.
        for (int i = 0; i < selectedBoxes.size(); i++) {
            BoxPointView box = selectedBoxes.get(i);
            if (downX >= box.getStartX() && downX <= box.getEndX() && downY >= box.getStartY() && downY <= box.getEndY()) {
                dragMode = MODE_MOVE;
                dragBox = box;
                selectedBoxes.remove(i);
                pickDragHandle(box);
                return;
            }
        }
        dragMode = MODE_CREATE;
        selectedIndex = -1;
        dragBox = null;

        // Fires on the touch down, before any drag, when the list is already full.
        if (selectedBoxes.size() == maxBoxes && callBack != null) {
            callBack.canNotDrawMoreBox();
        }

    }

    /**
     * 根据手指触摸来判断是哪个拖动点
     *
     * @param box
     */
    private void pickDragHandle(BoxPointView box) {
        if (box != null) {
            // Only touches inside the box reach here, so a handle is grabbed from its inner side.
            // Corners are checked top-left, bottom-left, top-right, bottom-right, each within
            // touchRange on both axes; on a box one 30 px cell wide, a touch can be near two
            // corners and the earlier one wins. A touch away from every corner leaves the move
            // mode in place.
            if (Math.abs(downX - box.getStartX()) < touchRange && Math.abs(downY - box.getStartY()) < touchRange) {
                dragMode = MODE_RESIZE;//重设大小
                box.setDragLeftTop(true);
            } else if (Math.abs(downX - box.getStartX()) < touchRange && Math.abs(downY - box.getEndY()) < touchRange) {
                dragMode = MODE_RESIZE;
                box.setDragLeftBottom(true);
            } else if (Math.abs(downX - box.getEndX()) < touchRange && Math.abs(downY - box.getStartY()) < touchRange) {
                dragMode = MODE_RESIZE;
                box.setDragRightTop(true);
            } else if (Math.abs(downX - box.getEndX()) < touchRange && Math.abs(downY - box.getEndY()) < touchRange) {
                dragMode = MODE_RESIZE;
                box.setDragRightBottom(true);
            }
        }
    }


    public void initBoxView() {
        // Width and height are zero until the view is laid out, which is why onDraw defers this
        // call.
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();
        Log.e("initBoxView", "mWidth: " + viewWidth + "  mHeight:" + viewHeight);

        // Integer division can leave leftover pixels on the right and bottom; e.g. 670 px / 22
        // gives 30 px cells covering 660 px.
        cellWidth = viewWidth / widthNum;//默认横向22个方块 //cellWidth 为小格子的宽度，即单个方块的宽度
        cellHeight = viewHeight / heightNum;//默认纵向18个方块  //cellHeight 为小格子的高度，即单个方块的高度

        deleteButtonWidth = dip2px(context, 48);
        deleteButtonHeight = dip2px(context, 32);

        // With 30 px cells, the handles have a 10 px radius and a corner grabs touches within 30
        // px.
        handleRadius = Math.min(cellWidth, cellHeight) / 3;
        touchRange = Math.min(cellWidth, cellHeight);
        //初始化网格矩形
        boxGrid = new BoxPointView[widthNum][heightNum];
        for (int i = 0; i < widthNum; i++) {
            for (int j = 0; j < heightNum; j++) {
                BoxPointView box = new BoxPointView();
                box.setStartX(i * cellWidth);
                box.setEndX((i + 1) * cellWidth);
                box.setStartY(j * cellHeight);
                box.setEndY((j + 1) * cellHeight);
                boxGrid[i][j] = box;
            }
        }

        // Grid y counts up from the bottom, so a preset y of 15 with 18 rows and 30 px cells
        // becomes view y (18 - 15) * 30 = 90. The converted boxes are appended, so each call adds
        // the presets again.
        if (initialBoxes != null && initialBoxes.size() > 0) {
            for (BoxPointView boxPoint : initialBoxes) {
                BoxPointView boxPointView = new BoxPointView();
                boxPointView.setStartX(boxPoint.getStartX() * cellWidth);
                boxPointView.setEndX(boxPoint.getEndX() * cellWidth);
                boxPointView.setStartY((heightNum - boxPoint.getStartY()) * cellHeight);
                boxPointView.setEndY((heightNum - boxPoint.getEndY()) * cellHeight);
                selectedBoxes.add(boxPointView);
            }
        }
    }

    private void initPaints() {
        // Only fixed styles are set here; the drawing code sets colors and stroke widths on each
        // draw.
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);  // 设置抗锯齿
        fillPaint.setDither(true);
        fillPaint.setStrokeWidth(3f);

        //画网格线
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);  // 设置抗锯齿
        gridPaint.setDither(true);
        gridPaint.setStrokeWidth(3f);

        //画拖动框边框线
        boxStrokePaint = new Paint();
        boxStrokePaint.setStyle(Paint.Style.STROKE);
        boxStrokePaint.setAntiAlias(true);  // 设置抗锯齿
        boxStrokePaint.setDither(true);
        boxStrokePaint.setStrokeWidth(3f);

        //画拖动框内容
        boxFillPaint = new Paint();
        boxFillPaint.setStyle(Paint.Style.FILL);
        boxFillPaint.setAntiAlias(true);  // 设置抗锯齿
        boxFillPaint.setDither(true);
        boxFillPaint.setStrokeWidth(3f);

        //画调节框
        handlePaint = new Paint();
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setAntiAlias(true);  // 设置抗锯齿
        handlePaint.setDither(true);
        handlePaint.setStrokeWidth(3f);

        //画删除按钮
        deleteButtonPaint = new Paint();
        deleteButtonPaint.setStyle(Paint.Style.FILL);
        deleteButtonPaint.setAntiAlias(true);  // 设置抗锯齿
        deleteButtonPaint.setDither(true);
        deleteButtonPaint.setStrokeWidth(3f);

        //画删除按钮文字
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);  // 设置抗锯齿
        textPaint.setDither(true);
        textPaint.setTextSize(dip2px(context, 14));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static int dip2px(Context context, float dpVal) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel; e.g. 48 dp at
        // density 2.75 is 132.0, giving 132, and 14 dp at density 1.5 is 21.0, giving 21.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void readStyleAttributes(Context context, AttributeSet attrs) {
        // Each color falls back to its current field value when the attribute is absent, and the
        // TypedArray is recycled once it has been read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.monitionViewStyle);
        lineColor = typedArray.getColor(R.styleable.monitionViewStyle_lineColor, lineColor);
        boxColor = typedArray.getColor(R.styleable.monitionViewStyle_boxColor, boxColor);
        selectLineColor = typedArray.getColor(R.styleable.monitionViewStyle_selectLineColor, selectLineColor);
        selectCircleColor = typedArray.getColor(R.styleable.monitionViewStyle_selectCircleColor, selectCircleColor);
        typedArray.recycle();
    }

}
