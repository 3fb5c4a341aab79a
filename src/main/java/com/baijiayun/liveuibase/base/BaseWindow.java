package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.view.View;

import com.baijiayun.liveuibase.utils.QueryPlus;

/**
 * A window of the room screen (Q&A, roll call, settings...): a view made by onCreateView that the room places over
 * its panels. allowTouch tells whether touches reach the panels below.
 */
public abstract class BaseWindow {
    protected Context context;
    protected View view;
    protected RouterListener routerListener;
    protected boolean allowTouch;
    protected boolean needShowShadow;
    protected QueryPlus $;

    public BaseWindow(Context context) {
        this.context = context;
        if (context instanceof RouterListener) routerListener = (RouterListener) context;
        view = onCreateView(context);
        $ = QueryPlus.with(view);
    }

    protected abstract View onCreateView(Context context);

    public View getView() {
        return view;
    }

    public boolean isAllowTouch() {
        return allowTouch;
    }

    public void setNeedShowShadow(boolean needShowShadow) {
        this.needShowShadow = needShowShadow;
    }

    public boolean isNeedShowShadow() {
        return needShowShadow;
    }

    protected String getString(int res, Object... args) {
        return context.getString(res, args);
    }

    /** Teachers and assistants administer the room. */
    public boolean isAdmin() {
        return routerListener != null && routerListener.getLiveRoom().isTeacherOrAssistant();
    }

    public void onDestroy() {
        if ($ != null) $.clearRefCache();
    }
}
