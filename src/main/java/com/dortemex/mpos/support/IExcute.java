/*
 * Two-step timed task: init builds it around an Action, then run starts it with a timeout and two
 * schedulers; ToExcute reads the timeout in seconds.
 */
package com.dortemex.mpos.support;

import android.content.Context;

import com.dortemex.mpos.model.BaseToModel;
import com.dortemex.mpos.support.timeout.ToExcute;

import io.reactivex.Scheduler;

public interface IExcute <T extends BaseToModel> {

    ToExcute<T> init(Context context, Action action);

    void run(int timeout, Scheduler subscribeScheduler, Scheduler observeScheduler);

}
