// Stand-in for DanmakuFlameMaster (master.flame.danmaku), library not served: PoolableManager.
package master.flame.danmaku.danmaku.model.a;

/** Makes new pool elements and hears when one leaves or returns to the pool. */
public interface d<T extends c<T>> {
    T newInstance();

    void onAcquired(T element);

    void onReleased(T element);
}
