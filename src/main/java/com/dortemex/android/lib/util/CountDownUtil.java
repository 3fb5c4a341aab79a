/*
 * Runs one repeating tick on the main looper and calls every registered listener at each interval.
 * Adding the first listener starts the tick, and removing the last one or calling stopAll stops
 * it. The running flag and removeCallbacks together keep an already queued tick from firing or
 * reposting after a stop.
 */
package com.dortemex.android.lib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Ticks every interval on the main thread and tells each listener; ticking runs while it has listeners.
 */
public class CountDownUtil {

    public interface TimeListener {
        void onInterval();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lets a listener add or remove listeners during the loop in tick without
     * disturbing the iteration.
     */
    private final List<TimeListener> listeners = new CopyOnWriteArrayList<>();
    private final long interval;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // The next tick is posted before the listeners are called; if a listener removes the
            // last listener, stop cancels that post.
            handler.postDelayed(this, interval);
            for (TimeListener listener : listeners) {
                listener.onInterval();
            }
        }
    };

    public CountDownUtil(Context context, long interval) {
        this.interval = interval;
    }

    public void addTimeListener(TimeListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (!running) {
            running = true;
            handler.postDelayed(tick, interval);
        }
    }

    public void removeTimeListener(TimeListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            stop();
        }
    }

    /** Stops ticking and forgets every listener. */
    public void stopAll() {
        listeners.clear();
        stop();
    }

    private void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
