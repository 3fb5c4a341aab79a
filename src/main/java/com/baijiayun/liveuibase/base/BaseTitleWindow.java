/*
 * Builds its view in code as a vertical stack: a title bar with a centred title and a close button
 * at the end, above a RelativeLayout for the subclass's content. titleView is created in the same
 * pass, so getTitle and setTitle work once the constructor returns.
 */
package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** A window with a title bar (title and close button) above its content. */
public abstract class BaseTitleWindow extends BaseWindow {
    protected RelativeLayout clContentContainer;
    private TextView titleView;

    public BaseTitleWindow(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout bar = new RelativeLayout(context);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(titleView, titleParams);
        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setContentDescription("close");
        // The close button only forwards to onCloseWindow; taking the window away is left to the
        // subclass.
        close.setOnClickListener(v -> onCloseWindow());
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        bar.addView(close, closeParams);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        clContentContainer = new RelativeLayout(context);
        root.addView(clContentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Assigned here because BaseWindow sets view only after this method returns, and
        // onCreateContentView needs it first. $ is still null at that point.
        view = root;
        onCreateContentView(context);
        return root;
    }

    protected abstract void onCreateContentView(Context context);

    protected abstract void onCloseWindow();

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
