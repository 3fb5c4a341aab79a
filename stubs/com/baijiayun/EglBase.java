// Stand-in for the BaijiaYun WebRTC fork (com.baijiayun, native vloud_so): a plain class that lets the RTC wrapper (org.jaltavia) run.
package com.baijiayun;

/** An EGL context holder (no GL on this stand-in: the context is an empty token). */
public interface EglBase {
    int[] CONFIG_PLAIN = {};

    interface Context {
    }

    Context getEglBaseContext();

    static EglBase createEgl14(int[] configAttributes) {
        return new Plain();
    }

    static EglBase createEgl10(int[] configAttributes) {
        return new Plain();
    }

    final class Plain implements EglBase {
        private final Context context = new Context() {
        };

        @Override
        public Context getEglBaseContext() {
            return context;
        }
    }
}
