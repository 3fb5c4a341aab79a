// Stand-in for DanmakuFlameMaster (master.flame.danmaku), library not served: IDanmakuView.
package master.flame.danmaku.a;

import master.flame.danmaku.danmaku.model.c;
import master.flame.danmaku.danmaku.model.l;

/** A view showing danmaku. */
public interface f {
    /** A tap on danmaku: all the ones under the finger, then the top one. */
    interface a_2 {
        void onDanmakuClick(l danmakus);

        void onDanmakuClick(c danmaku);
    }

    void addDanmaku(c item);

    long getCurrentTime();
}
