// Stand-in for DanmakuFlameMaster (master.flame.danmaku), library not served: DrawHandler.
package master.flame.danmaku.a;

import master.flame.danmaku.danmaku.model.e;

/** The drawing loop's callbacks (the loop itself runs in DanmakuView). */
public class c {
    public interface a_2 {
        void prepared();

        void updateTimer(e timer);

        void drawingFinished();
    }
}
