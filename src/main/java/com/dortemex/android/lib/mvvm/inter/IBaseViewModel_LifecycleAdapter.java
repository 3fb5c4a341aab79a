/*
 * Dispatches a Lifecycle event to an IBaseViewModel. When onAny is true only onAny runs; otherwise
 * the event selects one of the six specific handlers, and any other event, such as ON_ANY itself,
 * calls nothing. When a MethodCallsLogger is given, each call must first be approved by
 * approveCall, keyed by method name and a call-type number, and a false answer skips the call.
 * With a null logger every matching call runs.
 */
package com.dortemex.android.lib.mvvm.inter;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class IBaseViewModel_LifecycleAdapter implements GeneratedAdapter {

    /**
     * Receives every dispatched call; it is set once in the constructor.
     */
    final IBaseViewModel mReceiver;

    IBaseViewModel_LifecycleAdapter(IBaseViewModel receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            if (!hasLogger || logger.approveCall("onAny", 4)) {
                mReceiver.onAny(owner, event);
            }
            // Returning here keeps the onAny pass from also firing the event-specific handler.
            return;
        }


        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                mReceiver.onCreate();
            }
            return;
        }


        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                mReceiver.onResume();
            }
            return;
        }


        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                mReceiver.onStart();
            }
            return;
        }


        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                mReceiver.onStop();
            }
            return;
        }


        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                mReceiver.onPause();
            }
            return;
        }

        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
    }
}
