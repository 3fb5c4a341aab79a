/*
 * Adds no methods, so implementers handle exactly the four PushEventListener callbacks.
 */
package com.dortemex.android.lib.push.core.platform;

public interface PushEventHandler extends PushEventListener {
}
