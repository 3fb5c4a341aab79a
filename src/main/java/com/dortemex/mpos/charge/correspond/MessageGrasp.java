package com.dortemex.mpos.charge.correspond;

import android.os.Handler;
import android.os.Looper;

/** Delivers a reader's payment message to its vendor's callback on the main thread. */
public class MessageGrasp extends Handler {
    private final Handler.Callback callback;

    public MessageGrasp(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
        this.callback = callback;
    }

    public Handler.Callback getCallback() {
        return callback;
    }
}
