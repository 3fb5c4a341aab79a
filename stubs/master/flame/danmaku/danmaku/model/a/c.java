// Stand-in for DanmakuFlameMaster (master.flame.danmaku), library not served: Poolable.
package master.flame.danmaku.danmaku.model.a;

/** An element a pool can hold: it links to the next free element and knows whether it is pooled. */
public interface c<T> {
    void setNextPoolable(T element);

    T getNextPoolable();

    boolean isPooled();

    void setPooled(boolean isPooled);
}
