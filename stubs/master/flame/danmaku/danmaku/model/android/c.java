// Stand-in for DanmakuFlameMaster (master.flame.danmaku), library not served: Danmakus.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.l;

/** The plain danmaku set: a list kept in start-time order (equal times in the order added). */
public class c implements l {
    private final List<master.flame.danmaku.danmaku.model.c> items = new ArrayList<>();

    @Override
    public synchronized boolean addItem(master.flame.danmaku.danmaku.model.c item) {
        if (item == null || items.contains(item)) return false;
        int i = items.size();
        while (i > 0 && items.get(i - 1).a > item.a) i--;
        items.add(i, item);
        return true;
    }

    @Override
    public synchronized boolean removeItem(master.flame.danmaku.danmaku.model.c item) {
        return items.remove(item);
    }

    @Override
    public synchronized int size() {
        return items.size();
    }

    @Override
    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public synchronized void clear() {
        items.clear();
    }

    @Override
    public synchronized List<master.flame.danmaku.danmaku.model.c> items() {
        return new ArrayList<>(items);
    }
}
