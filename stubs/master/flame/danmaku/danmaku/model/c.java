// Stand-in for DanmakuFlameMaster (master.flame.danmaku), library not served: BaseDanmaku.
package master.flame.danmaku.danmaku.model;

/**
 * One danmaku (a comment flying over the video). The one-letter fields are the library's obfuscated names the app
 * sets: a start time (ms of the view's clock), b text, e text colour, j text size (px), l padding, m priority,
 * n/o the measured width/height (negative until measured), w a flag of the app's own (its two looks).
 */
public class c {
    public long a;
    public CharSequence b;
    public int e;
    public float j = -1;
    public int l;
    public int m;
    public float n = -1;
    public float o = -1;
    public boolean w;
    /** 1 scrolls right to left, 4 bottom, 5 top. */
    public final int type;
    /** How long it stays on screen (ms). */
    public long duration;
    /** The row it was given when it first showed, -1 before. */
    public int row = -1;

    public c(int type, long duration) {
        this.type = type;
        this.duration = duration;
    }

    public boolean isMeasured() {
        return n >= 0 && o >= 0;
    }
}
