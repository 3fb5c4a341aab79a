/*
 * Schedules one web view reload ten seconds after reload is called, unless cancelReload has
 * cleared the shared shouldReload flag first. Only the latest timer is kept for cancelling, but
 * the flag stops any pending one; no code here sets the flag back to true.
 */
package com.dortemex.mpos.utils;

import android.os.CountDownTimer;

import com.dortemex.mpos.bridge.WLWebView;

/**
 * webview reload util
 */
public class WLWebReload {
    private static CountDownTimer timer;
    public static boolean shouldReload = true;

    /**
     * webview reload method
     * @param webView
     */
    public static void reload(final WLWebView webView) {
        if (webView != null)
        {
            // Ticks every second, but only onFinish acts.
            timer = new CountDownTimer(10000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (shouldReload) {
                        webView.reload();
                    }
                }
            };

            timer.start();
        }
    }

    public static void cancelReload() {
        shouldReload = false;
        if (timer != null)
        {
            timer.cancel();
        }
    }
}
