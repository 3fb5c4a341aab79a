// Stand-in for DanmakuFlameMaster (master.flame.danmaku), library not served: BaseDanmakuParser.
package master.flame.danmaku.danmaku.a;

import master.flame.danmaku.danmaku.model.l;

/** Gives the view its first danmaku; b() (the library's parse) builds them, once. */
public abstract class a_2 {
    private l danmakus;

    protected abstract l b();

    public synchronized l getDanmakus() {
        if (danmakus == null) danmakus = b();
        if (danmakus == null) danmakus = new master.flame.danmaku.danmaku.model.android.c();
        return danmakus;
    }
}
