/*
 * Singleton facade offering overloads that each build a THToast with a chosen mix of text, icon,
 * secondary text, duration and gravity, then show it at once. The CharSequence overloads convert
 * to String first. The success and fail variants load an icon string from resources. Since THToast
 * keeps its prepared message in static fields, each call replaces the one before.
 */
package com.dortemex.android.lib.uikit.toast;

import android.content.Context;

import com.dortemex.android.lib.uikit.R;

/**
 * <pre>
 *     desc   : uikit tuhu toast工具类
 * </pre>
 */
public class THToastManager {

    /**
     * Lazily created through InstanceHolder, so the instance is made on first call.
     */
    public static THToastManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The JVM initialises this holder class once, on first access, which makes creating the
     * instance thread-safe without locking.
     */
    private static class InstanceHolder {
        private final static THToastManager instance = new THToastManager();
    }

    public void showTHToast(Context context, CharSequence text) {
        // toString() runs before any null check, so a null CharSequence throws
        // NullPointerException here, while the String overloads pass null on to THToast, which
        // then shows nothing.
        THToast.builder(context, text.toString()).build().show();
    }

    public void showTHToast(Context context, String text) {
        THToast.builder(context, text).build().show();
    }

    public void showTHToast(Context context, CharSequence text, String icon) {
        THToast.builder(context, text.toString()).toastIcon(icon).build().show();
    }

    public void showTHToast(Context context, String text, String icon) {
        THToast.builder(context, text).toastIcon(icon).build().show();
    }

    public void showTHToast(Context context, CharSequence text, String icon, String additionalText) {
        THToast.builder(context, text.toString()).toastIcon(icon).toastAdditionalText(additionalText).build().show();
    }

    public void showTHToast(Context context, String text, String icon, String additionalText) {
        THToast.builder(context, text).toastIcon(icon).toastAdditionalText(additionalText).build().show();
    }

    public void showTHToast(Context context, CharSequence text, int duration) {
        // duration goes to Toast.setDuration; in the Snackbar path only Toast.LENGTH_LONG gives a
        // long display.
        THToast.builder(context, text.toString()).duration(duration).build().show();
    }

    public void showTHToast(Context context, String text, int duration) {
        THToast.builder(context, text).duration(duration).build().show();
    }

    public void showTHToast(Context context, CharSequence text, int duration, int gravity) {
        // gravity replaces the builder's default Gravity.CENTER.
        THToast.builder(context, text.toString()).duration(duration).gravity(gravity).build().show();
    }

    public void showTHToast(Context context, String text, int duration, int gravity) {
        THToast.builder(context, text).duration(duration).gravity(gravity).build().show();
    }

    public void showSuccessIconTHToast(Context context, String text) {
        // The resource string is placed in the icon text view. context is dereferenced here before
        // THToast's own null check, so a null context throws NullPointerException.
        THToast.builder(context, text).toastIcon(
                context.getResources().getString(
                        R.string.uikit_icon_mianxing_gouxuan)).build().show();
    }

    public void showSuccessIconTHToast(Context context, String text, String additionalText) {
        THToast.builder(context, text).toastIcon(
                context.getResources().getString(
                        R.string.uikit_icon_mianxing_gouxuan)).toastAdditionalText(additionalText).build().show();
    }

    public void showFailIconTHToast(Context context, String text) {
        // The icon string comes from a different resource than in the success variants; the rest
        // of the flow is the same.
        THToast.builder(context, text).toastIcon(
                context.getResources().getString(
                        R.string.uikit_icon_mianxing_jinggao)).build().show();
    }

    public void showFailIconTHToast(Context context, String text, String additionalText) {
        THToast.builder(context, text).toastIcon(
                context.getResources().getString(
                        R.string.uikit_icon_mianxing_jinggao)).toastAdditionalText(additionalText).build().show();
    }

    public void clearToast() {
        // Drops the static references only; a toast already posted for display still appears.
        THToast.clearToast();
    }
}
