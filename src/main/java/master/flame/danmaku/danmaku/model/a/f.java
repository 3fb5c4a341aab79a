/*
 * Wraps another pool so that each acquire and release runs in a synchronized block on one lock
 * object, which is the wrapper itself unless the two-argument constructor supplies one.
 */
package master.flame.danmaku.danmaku.model.a;

class f<T extends c<T>> implements b_2<T> {
    private final b_2<T> a;
    private final Object b;

    public f(b_2<T> pool) {
        a = pool;
        b = this;
    }

    public f(b_2<T> pool, Object lock) {
        a = pool;
        this.b = lock;
    }

    @Override
    public T acquire() {
        synchronized (b) {
            return a.acquire();
        }
    }

    @Override
    public void release(T element) {
        synchronized (b) {
            a.release(element);
        }
    }
}
