package com.dortemex.mpos.retry;

import android.app.Activity;

import com.dortemex.mpos.charge.correspond.message.msgaction.Iac.BAction;

/** The work a retry repeats until it is acknowledged, and what follows when it never is. */
public abstract class RetryAction<T> {
    public abstract void doBiz(Activity activity, String tag, String info, T message, BAction action, long period);

    public abstract void doAfterFailBiz(Activity activity, String tag, String info, T message);
}
