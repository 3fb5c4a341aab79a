// Stand-in for DanmakuFlameMaster (master.flame.danmaku), library not served: IDanmakus.
package master.flame.danmaku.danmaku.model;

import java.util.List;

/** A set of danmaku ordered by start time. */
public interface l {
    boolean addItem(c item);

    boolean removeItem(c item);

    int size();

    boolean isEmpty();

    void clear();

    /** A copy of the items in start-time order. */
    List<c> items();
}
