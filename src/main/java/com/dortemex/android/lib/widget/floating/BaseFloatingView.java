/*
 * Builds an overlay on top of an Activity's content: the constructor runs init, which inflates the
 * layout, creates a hidden black mask and hands the inflated view to the subclass's findView. The
 * ViewAdd methods attach the mask and content either to the window's content frame or to that
 * frame's first child. Subclasses implement the open, hide and close behaviour and read the shared
 * flags. A click on the mask calls CloseHide when clickToClose is set.
 */
package com.dortemex.android.lib.widget.floating;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 浮窗
 *
 */
public abstract class BaseFloatingView {

    protected Context context;
    //R.layout.xxx
    protected int layoutId;

    //contentview的父容器
    protected FrameLayout rootFrame;

    //top layer
    protected ViewGroup parentView;

    //content
    protected ViewGroup contentView;

    //mask
    protected LinearLayout backgroundMask;

    //正在执行动画
    protected boolean animating = false;

    //是否已经被显示
    protected boolean showed = false;

    //动画列表
    protected List<Animator> animators = new ArrayList<>();

    //点击以关闭
    protected boolean clickToClose = true;

    protected FloatingCallback callback;

    protected boolean initialized = false;

    /**
     * Set to true by the mask click just before CloseHide, so subclasses can check it there.
     */
    protected boolean justCloseHide = true;

    public boolean isShowed() {
        return showed;
    }

    public void setJustCloseHide(boolean justCloseHide) {
        this.justCloseHide = justCloseHide;
    }

    public void setmFloatingCallBack(FloatingCallback callBack) {
        this.callback = callBack;
    }

    public BaseFloatingView(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        // findView runs from this superclass constructor, before subclass field initializers run,
        // so it must not rely on them.
        init();
    }

    public abstract void findView(ViewGroup contentView);

    public abstract void setIntentData(Intent intent);

    public abstract void OpenShow();
    public abstract void Hide();

    /**
     * 关闭隐藏
     */
    public abstract void CloseHide();

    protected void init() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // The context must be an Activity, or this cast throws ClassCastException.
        rootFrame = (FrameLayout) (((Activity) context).getWindow().getDecorView()).findViewById(android.R.id.content);

        // This is null if the Activity has no content view yet, and ViewAddToParent would then
        // fail.
        parentView = (ViewGroup) rootFrame.getChildAt(0);

        // A null root means the layout's own root layout params are not applied, so the overloads
        // taking params supply them.
        contentView = (ViewGroup) layoutInflater.inflate(layoutId, null);

        createBackground();

        findView(contentView);

        initialized = true;
    }

    protected void createBackground() {
        backgroundMask = new LinearLayout(context);
        backgroundMask.setBackgroundColor(Color.BLACK);
        backgroundMask.setOrientation(LinearLayout.VERTICAL);
        // The mask starts GONE with alpha 0, so a subclass must make it visible and raise its
        // alpha for it to show.
        backgroundMask.setVisibility(View.GONE);
        backgroundMask.setAlpha(0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        backgroundMask.setLayoutParams(lp);

        backgroundMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickToClose) {
                    justCloseHide = true;
                    CloseHide();
                }
            }
        });
    }

    public View Background() {
        return backgroundMask;
    }

    public void ViewAdd() {
        // Only contentView's parent is checked, so a second call after a successful add does
        // nothing.
        if (contentView.getParent() == null) {
            rootFrame.addView(this.backgroundMask);
            rootFrame.addView(contentView);
        }
    }

    public void ViewAdd(ViewGroup.LayoutParams params) {
        if (contentView.getParent() == null) {
            rootFrame.addView(this.backgroundMask);
            rootFrame.addView(contentView, params);
        }
    }
    /**
     * Adds only the content, without the mask.
     */
    public void ViewAddMoBackgrond(ViewGroup.LayoutParams params) {
        if (contentView.getParent() == null) {
            rootFrame.addView(contentView, params);
        }
    }


    public void ViewAddToParent(int index) {
        if (contentView.getParent() == null) {
            parentView.addView(this.backgroundMask, index);
            // Content goes at index + 1, after the mask, so it draws above it. For example, with
            // index 2 the mask becomes child 2 and the content child 3.
            parentView.addView(contentView, index + 1);
        }
    }

    public void ViewAddToParent(int index, ViewGroup.LayoutParams params) {
        if (contentView.getParent() == null) {
            parentView.addView(this.backgroundMask, index, params);
            // The same params object is used for both the mask and the content.
            parentView.addView(contentView, index + 1, params);
        }
    }

    public View getView() {
        return contentView;
    }
}
