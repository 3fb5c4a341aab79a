// Stand-in for DanmakuFlameMaster (master.flame.danmaku), library not served: DanmakuContext.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.a.DanmakuFactory;

/** The display settings of a danmaku view: style, speed, text scale, how to draw, rows per type, overlapping. */
public class DanmakuContext {
    /** The factory of danmaku for this context (the library's mDanmakuFactory). */
    public final DanmakuFactory t = new DanmakuFactory();
    public int styleType;
    public float[] styleValues = new float[0];
    public boolean duplicateMerging;
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public b_2 cacheStuffer = new h();
    public b_2.a_2 cacheStufferProxy;
    public final Map<Integer, Integer> maximumLines = new HashMap<>();
    public final Map<Integer, Boolean> preventOverlapping = new HashMap<>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** Style 0 none, 1 shadow, 2 stroke, 3 stroke with shadow; values: radius or width. */
    public DanmakuContext setDanmakuStyle(int style, float... values) {
        styleType = style;
        styleValues = values;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMerging = enabled;
        return this;
    }

    /** Larger is slower: a danmaku stays on screen this many times the base duration. */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        t.setScrollSpeedFactor(factor);
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setCacheStuffer(b_2 stuffer, b_2.a_2 proxy) {
        cacheStuffer = stuffer == null ? new h() : stuffer;
        cacheStufferProxy = proxy;
        return this;
    }

    /** Per danmaku type, the most rows it may use; null or no entry: no limit. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> lines) {
        maximumLines.clear();
        if (lines != null) maximumLines.putAll(lines);
        return this;
    }

    /** Per danmaku type, whether two may not overlap in a row. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
        preventOverlapping.clear();
        if (pairs != null) preventOverlapping.putAll(pairs);
        return this;
    }
}
