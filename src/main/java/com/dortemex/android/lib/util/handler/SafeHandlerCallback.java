/*
 * Wraps a Handler.Callback so each message goes first to the wrapped callback and, if that does
 * not consume it, to the handler's own handleMessage, catching any exception thrown by either.
 */
package com.dortemex.android.lib.util.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class SafeHandlerCallback implements Handler.Callback {
    private final Handler.Callback callback;
    public final Handler handler;

    SafeHandlerCallback(Handler.Callback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Log.i("ApplicationException", " handleMessage");
        try {
            // A null callback, or one returning false, lets the message fall through to the
            // handler.
            if (callback != null && callback.handleMessage(msg)) {
                return true;
            }
            handler.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("ApplicationException", " try catch = " + e.getMessage());
        }
        // True is returned even after an exception, so the message counts as handled and the
        // exception never reaches the Looper.
        return true;
    }
}
