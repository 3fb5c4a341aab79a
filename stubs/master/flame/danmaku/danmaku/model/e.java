// Stand-in for DanmakuFlameMaster (master.flame.danmaku), library not served: DanmakuTimer.
package master.flame.danmaku.danmaku.model;

/** The view's clock: a is the current time (ms since start, pauses left out). */
public class e {
    public long a;

    public long update(long time) {
        long delta = time - a;
        a = time;
        return delta;
    }
}
