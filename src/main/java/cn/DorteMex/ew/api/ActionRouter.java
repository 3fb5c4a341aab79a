/*
 * Abstract hook that subclasses implement to act on an event id within a Context.
 */
package cn.DorteMex.ew.api;

import android.content.Context;

public abstract class ActionRouter {
    public abstract void actRouter(Context completeContext, String eventId);
}
