// Stand-in for DanmakuFlameMaster (master.flame.danmaku), library not served: DanmakuFactory.
package master.flame.danmaku.danmaku.a;

import master.flame.danmaku.danmaku.model.c;

/** Makes danmaku of a type, staying on screen as long as the context's scroll speed says. */
public class DanmakuFactory {
    public static final long BASE_DURATION = 3800;
    private float speedFactor = 1f;

    public void setScrollSpeedFactor(float factor) {
        speedFactor = factor;
    }

    /** 1 scrolls right to left, 4 bottom, 5 top; any other type is not made (null). */
    public c createDanmaku(int type) {
        if (type != 1 && type != 4 && type != 5) return null;
        return new c(type, (long) (BASE_DURATION * speedFactor));
    }
}
