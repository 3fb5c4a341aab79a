/*
 * Ties a progress dialog to the lifecycle of the context that builds it: on destroy the dialog
 * stops observing and dismisses itself if it is still showing.
 */
package com.android.tuhukefu.widget;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * A progress dialog that goes away by itself when the screen that shows it is destroyed.
 */
public class keFuLifecycleProgressDialog extends ProgressDialog implements LifecycleEventObserver {

    public keFuLifecycleProgressDialog(Context context) {
        super(context);
        // Only a LifecycleOwner context gets this; with any other context the dialog must be
        // dismissed by hand.
        if (context instanceof LifecycleOwner)
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
            if (isShowing())
                dismiss();
        }
    }
}
