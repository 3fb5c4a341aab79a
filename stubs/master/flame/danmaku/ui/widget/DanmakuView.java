// Stand-in for DanmakuFlameMaster (master.flame.danmaku), library not served: DanmakuView.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.a.f;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.c;
import master.flame.danmaku.danmaku.model.e;

/**
 * Draws danmaku over whatever lies below it. Its clock starts at start(), stops while paused. A danmaku shows from
 * its start time (field a) for its duration: scrolling ones cross from the right edge to past the left edge in a
 * row of their own (the first row whose last danmaku has moved clear, within the context's row limit), top and
 * bottom ones stay centred. When one leaves, the context's proxy is told to release it.
 */
public class DanmakuView extends View implements f {
    private final List<c> items = new ArrayList<>();
    private final List<c> shown = new ArrayList<>();
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final e timer = new e();
    private master.flame.danmaku.a.c.a_2 callback;
    private f.a_2 clickListener;
    private DanmakuContext context;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private long startUptime;
    private long pausedAt;
    private long pausedTotal;
    private boolean showFps;
    private boolean drawingCache;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(master.flame.danmaku.a.c.a_2 callback) {
        this.callback = callback;
    }

    public void setOnDanmakuClickListener(f.a_2 listener) {
        clickListener = listener;
    }

    /** Takes the parser's danmaku and the settings; the callback hears prepared() on the main thread. */
    public void prepare(master.flame.danmaku.danmaku.a.a_2 parser, DanmakuContext danmakuContext) {
        context = danmakuContext == null ? DanmakuContext.create() : danmakuContext;
        synchronized (items) {
            items.clear();
            if (parser != null) items.addAll(parser.getDanmakus().items());
        }
        prepared = true;
        // Told through the main looper, attached to a window or not (the caller may attach the view later).
        new Handler(Looper.getMainLooper()).post(() -> {
            if (prepared && callback != null) callback.prepared();
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * This stub only records the flag and nothing reads it, while the library's view draws a
     * frame-rate counter over the danmaku when it is on.
     */
    public void showFPS(boolean show) {
        showFps = show;
    }

    /**
     * This stub only records the flag, while in the library it turns on caching of drawn danmaku
     * as bitmaps; here each frame draws every placed danmaku afresh through the context's cache
     * stuffer.
     */
    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCache = enable;
    }

    public void start() {
        startUptime = SystemClock.uptimeMillis();
        pausedTotal = 0;
        started = true;
        paused = false;
        postInvalidateOnAnimation();
    }

    public void pause() {
        if (!started || paused) return;
        paused = true;
        pausedAt = SystemClock.uptimeMillis();
    }

    public void resume() {
        if (!paused) return;
        pausedTotal += SystemClock.uptimeMillis() - pausedAt;
        paused = false;
        postInvalidateOnAnimation();
    }

    /** Stops and forgets every danmaku. */
    public void release() {
        started = false;
        prepared = false;
        paused = false;
        synchronized (items) {
            items.clear();
            shown.clear();
        }
    }

    @Override
    public long getCurrentTime() {
        if (!started) return 0;
        long now = paused ? pausedAt : SystemClock.uptimeMillis();
        return now - startUptime - pausedTotal;
    }

    @Override
    public void addDanmaku(c item) {
        if (item == null) return;
        synchronized (items) {
            int i = items.size();
            while (i > 0 && items.get(i - 1).a > item.a) i--;
            items.add(i, item);
        }
        postInvalidateOnAnimation();
    }

    /** The danmaku on screen at the last drawing. */
    public List<c> getShownDanmakus() {
        synchronized (items) {
            return new ArrayList<>(shown);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prepared || !started || context == null) return;
        long now = getCurrentTime();
        timer.update(now);
        if (callback != null) callback.updateTimer(timer);
        List<c> gone = new ArrayList<>();
        List<c> visible = new ArrayList<>();
        boolean waiting;
        synchronized (items) {
            for (c item : items) {
                if (item.a > now) continue;
                if (now >= item.a + item.duration) {
                    gone.add(item);
                    continue;
                }
                visible.add(item);
            }
            items.removeAll(gone);
            shown.clear();
            waiting = !items.isEmpty();
        }
        for (c item : gone) {
            if (context.cacheStufferProxy != null) context.cacheStufferProxy.releaseResource(item);
        }
        List<c> placed = new ArrayList<>();
        for (c item : visible) {
            if (!item.isMeasured()) {
                if (context.cacheStufferProxy != null) context.cacheStufferProxy.prepareDrawing(item, false);
                paint.setTextSize((item.j > 0 ? item.j : 14 * getResources().getDisplayMetrics().scaledDensity) * context.scaleTextSize);
                context.cacheStuffer.measure(item, paint, false);
            }
            if (item.row < 0) item.row = pickRow(item, placed, now);
            if (item.row < 0) continue;
            placed.add(item);
            paint.setTextSize((item.j > 0 ? item.j : 14 * getResources().getDisplayMetrics().scaledDensity) * context.scaleTextSize);
            float left = left(item, now);
            float top = item.type == 4 ? getHeight() - (item.row + 1) * item.o : item.row * item.o;
            context.cacheStuffer.drawDanmaku(item, canvas, left, top, paint);
        }
        synchronized (items) {
            shown.addAll(placed);
        }
        if (!paused && (waiting || !placed.isEmpty())) {
            postInvalidateOnAnimation();
        } else if (callback != null) {
            callback.drawingFinished();
        }
    }

    private float left(c item, long now) {
        if (item.type != 1) return (getWidth() - item.n) / 2f;
        float progress = (now - item.a) / (float) item.duration;
        return getWidth() - (getWidth() + item.n) * progress;
    }

    /** The first row free for the danmaku, -1 when the type's rows are full. */
    private int pickRow(c item, List<c> placed, long now) {
        Integer max = context.maximumLines.get(item.type);
        int rows = max != null && max > 0 ? max : Math.max(1, (int) (getHeight() / Math.max(1f, item.o)));
        boolean noOverlap = Boolean.TRUE.equals(context.preventOverlapping.get(item.type));
        for (int row = 0; row < rows; row++) {
            boolean free = true;
            for (c other : placed) {
                if (other.type != item.type || other.row != row) continue;
                if (item.type != 1 || left(other, now) + other.n > getWidth()) free = false;
            }
            if (free) return row;
        }
        return noOverlap ? -1 : rows - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener == null || event.getAction() != MotionEvent.ACTION_UP) return clickListener != null;
        long now = getCurrentTime();
        master.flame.danmaku.danmaku.model.android.c hits = new master.flame.danmaku.danmaku.model.android.c();
        for (c item : getShownDanmakus()) {
            float left = left(item, now);
            float top = item.type == 4 ? getHeight() - (item.row + 1) * item.o : item.row * item.o;
            if (event.getX() >= left && event.getX() <= left + item.n && event.getY() >= top && event.getY() <= top + item.o) {
                hits.addItem(item);
            }
        }
        if (!hits.isEmpty()) {
            clickListener.onDanmakuClick(hits);
            List<c> list = hits.items();
            clickListener.onDanmakuClick(list.get(list.size() - 1));
            return true;
        }
        return false;
    }
}
