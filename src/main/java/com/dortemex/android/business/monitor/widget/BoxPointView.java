/*
 * Despite its package and name, this is a plain bean and not a View: four int coordinates and four
 * drag flags, each with a getter and a setter. The setters keep no rules: start may exceed end and
 * several drag flags may be true at once. Any ordering or single-corner rule has to be kept by the
 * code that updates a box.
 */
package com.dortemex.android.business.monitor.widget;

/**
 * One box of the motion-detection grid: its corners (view pixels while drawn, grid cells once read out) and which
 * corner is being dragged.
 */
public class BoxPointView {

    private int startX;
    private int startY;
    private int endX;
    private int endY;
    /**
     * Four independent booleans, one per corner, rather than a single value naming the dragged
     * corner.
     */
    private boolean dragLeftTop;
    private boolean dragLeftBottom;
    private boolean dragRightTop;
    private boolean dragRightBottom;

    public int getStartX() {
        return startX;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public int getStartY() {
        return startY;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public int getEndX() {
        return endX;
    }

    public void setEndX(int endX) {
        this.endX = endX;
    }

    public int getEndY() {
        return endY;
    }

    public void setEndY(int endY) {
        this.endY = endY;
    }

    public boolean isDragLeftTop() {
        return dragLeftTop;
    }

    public void setDragLeftTop(boolean dragLeftTop) {
        this.dragLeftTop = dragLeftTop;
    }

    public boolean isDragLeftBottom() {
        return dragLeftBottom;
    }

    public void setDragLeftBottom(boolean dragLeftBottom) {
        this.dragLeftBottom = dragLeftBottom;
    }

    public boolean isDragRightTop() {
        return dragRightTop;
    }

    public void setDragRightTop(boolean dragRightTop) {
        this.dragRightTop = dragRightTop;
    }

    public boolean isDragRightBottom() {
        return dragRightBottom;
    }

    public void setDragRightBottom(boolean dragRightBottom) {
        this.dragRightBottom = dragRightBottom;
    }
}
