/*
 * Serializable label tying one exception option and its level to a place in a two-level list.
 * parentPosition picks the point category and childPosition the point within it. showing marks
 * whether the label is selected. The constructor sets the option, level and both positions, and
 * setters can change them later.
 */
package com.dortemex.android.platform.takephoto.model;

import java.io.Serializable;

/**
 * description：描述该瑕疵标签属于哪一个点位的
 */
public class FlawLable implements Serializable {
    /**
     * 是否选择
     */
    private boolean showing;
    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * 瑕疵标签名称
     */
    private String ExceptionOptions ;
    /**
     * 瑕疵标签等级
     */
    private String ExceptionLevel ;
    /**
     * 点位分类
     */
    private int  parentPosition ;
    /**
     * 点位
     */
    private int childPosition ;

    /**
     * With no empty constructor, every label starts with its option, level and both positions set,
     * while showing starts false until setShowing runs.
     */
    public FlawLable(String exceptionOptions, String exceptionLevel, int parentPosition, int childPosition) {
        ExceptionOptions = exceptionOptions;
        ExceptionLevel = exceptionLevel;
        this.parentPosition = parentPosition;
        this.childPosition = childPosition;
    }

    public String getExceptionOptions() {
        return ExceptionOptions;
    }

    public void setExceptionOptions(String exceptionOptions) {
        ExceptionOptions = exceptionOptions;
    }

    public String getExceptionLevel() {
        return ExceptionLevel;
    }

    public void setExceptionLevel(String exceptionLevel) {
        ExceptionLevel = exceptionLevel;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

}
