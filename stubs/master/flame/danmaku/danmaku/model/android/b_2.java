// Stand-in for DanmakuFlameMaster (master.flame.danmaku), library not served: BaseCacheStuffer.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.c;

/** Measures and draws one danmaku. */
public abstract class b_2 {
    /** Hears when a danmaku is about to be drawn the first time and when it left the screen. */
    public abstract static class a_2 {
        public abstract void prepareDrawing(c danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(c danmaku);
    }

    /** Sets danmaku.n and danmaku.o (width and height in px). */
    public abstract void measure(c danmaku, TextPaint paint, boolean fromWorkerThread);

    /** Draws the danmaku with its top-left corner at (left, top). */
    public abstract void drawDanmaku(c danmaku, Canvas canvas, float left, float top, TextPaint paint);
}
