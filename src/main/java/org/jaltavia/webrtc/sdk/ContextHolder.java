/*
 * Keeps the Context handed to its constructor in a private field.
 */
package org.jaltavia.webrtc.sdk;

import android.content.Context;

// 应用上下文包装类
public class ContextHolder {

    private Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
