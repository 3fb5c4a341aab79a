package com.dortemex.android.lib.util.handler;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.util.Log;

/**
 * Wraps the process Instrumentation (ActivityHooks.hookInstrumentation) so that an exception thrown while an
 * activity is being created or resumed on the affected Xiaomi builds is logged and the activity finished, instead
 * of killing the process. Everything else goes to the wrapped instance.
 */
public class InstrumentationProxy extends Instrumentation {
    private static final String TAG = "InstrumentationProxy";
    private final Instrumentation base;

    public InstrumentationProxy(Instrumentation base) {
        this.base = base;
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        try {
            base.callActivityOnCreate(activity, icicle);
        } catch (RuntimeException e) {
            Log.e(TAG, "callActivityOnCreate " + activity, e);
            activity.finish();
        }
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        try {
            base.callActivityOnResume(activity);
        } catch (RuntimeException e) {
            Log.e(TAG, "callActivityOnResume " + activity, e);
            activity.finish();
        }
    }

    @Override
    public boolean onException(Object obj, Throwable e) {
        return base.onException(obj, e);
    }
}
