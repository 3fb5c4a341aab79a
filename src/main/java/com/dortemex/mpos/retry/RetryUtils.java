package com.dortemex.mpos.retry;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dortemex.mpos.charge.correspond.message.msgaction.Iac.BAction;
import com.dortemex.mpos.utils.WLLog;

/**
 * Reports a payment to the cashier page until the page acknowledges it: the action runs at once and again every
 * period seconds, at most the given number of times; end() with the page's answer naming the order stops it, and
 * when every try has gone unanswered the action's failure work runs.
 */
public class RetryUtils {
    private final String name;
    private final int times;
    private final int periodSeconds;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String orderNo;
    private Runnable pending;

    public RetryUtils(String name, int times, int periodSeconds) {
        this.name = name;
        this.times = times;
        this.periodSeconds = periodSeconds;
    }

    public <T> void start(final Activity activity, final String orderNo, final String amount, final T message,
            final RetryAction<T> action, final BAction bAction) {
        stop();
        this.orderNo = orderNo;
        final String info = orderNo + "|" + amount;
        pending = new Runnable() {
            int done;

            @Override
            public void run() {
                if (done == times) {
                    pending = null;
                    WLLog.e("mpos", name + ": no answer for " + info);
                    action.doAfterFailBiz(activity, name, info, message);
                    return;
                }
                done++;
                action.doBiz(activity, name, info, message, bAction, periodSeconds);
                handler.postDelayed(this, periodSeconds * 1000L);
            }
        };
        handler.post(pending);
    }

    /** The page's answer: stops the retry when it names the order being reported (or when no order is given). */
    public void end(String answer) {
        if (pending == null) return;
        if (orderNo == null || answer == null || answer.contains(orderNo)) stop();
    }

    private void stop() {
        if (pending != null) handler.removeCallbacks(pending);
        pending = null;
    }
}
