/*
 * Provides one shared instance that forwards every toast request to ToastHelper, choosing short or
 * long display from the duration argument.
 */
package com.dortemex.android.lib.util;

import android.content.Context;
import android.text.TextUtils;

import com.dortemex.android.lib.toast.ToastHelper;

/**
 * toast 管理类
 */
public class ToastManager {
    private ToastManager() {
    }

    /**
     * The holder class is loaded on first access, so the instance is created lazily without
     * locking.
     */
    public static ToastManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ToastManager INSTANCE = new ToastManager();
    }

    public void showShort(Context context, CharSequence text) {
        ToastHelper.showInfo(context, text.toString(), false);
    }

    public void showLong(Context context, CharSequence text) {
        ToastHelper.showInfo(context, text.toString(), true);
    }

    public void showCommonToast(Context context, String text) {
        ToastHelper.showInfo(context, text, false);
    }

    public void showCenterToast(Context context, String text) {
        showCommonToast(context, text);
    }

    /**
     * Any duration of 1 or more selects the long display, and 0 or a negative value selects the
     * short one; the same rule applies in the overloads below.
     */
    public void showShort(Context context, CharSequence text, int duration) {

        if (duration >= 1) {
            ToastHelper.showInfo(context, text.toString(), true);
        } else {
            ToastHelper.showInfo(context, text.toString(), false);
        }

    }

    /**
     * The width is passed on unchanged to ToastHelper.
     */
    public void showGravityToast(Context context, CharSequence text,
                                 int duration, int width) {
        if (duration >= 1) {
            ToastHelper.showInfo(context, text.toString(), true, width);
        } else {
            ToastHelper.showInfo(context, text.toString(), false, width);
        }
    }

    /**
     * The flag is handed to ToastHelper as its fourth argument, and the display is always short.
     */
    public void showTradeResultToast(Context context, String text, boolean isFailice) {
        ToastHelper.showInfo(context, text, false, isFailice);
    }

    public void show(final Context context, final String text, final int duration, final int width) {
        // Null or empty text shows nothing; the other overloads call text.toString() and so need
        // non-null text.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (duration >= 1) {
            ToastHelper.showInfo(context, text, true, width);
        } else {
            ToastHelper.showInfo(context, text, false, width);
        }

    }

    public void show(final Context context, final String text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (duration >= 1) {
            ToastHelper.showInfo(context, text, true);
        } else {
            ToastHelper.showInfo(context, text, false);
        }

    }

    public void clearToast(){
        ToastHelper.clearToast();
    }

    public void showScanSuccessToast(Context context){
        ToastHelper.showInfo(context, false);
    }
}
