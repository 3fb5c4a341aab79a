/*
 * Static factories: simplePool and finitePool build an uncapped or capped a_2, and the
 * synchronizedPool overloads wrap a pool in f, locking on f itself or on a given lock.
 */
package master.flame.danmaku.danmaku.model.a;

public class e {
    public static <T extends c<T>> b_2<T> simplePool(d<T> callback) {
        return new a_2<>(callback);
    }

    public static <T extends c<T>> b_2<T> finitePool(d<T> callback, int limit) {
        return new a_2<>(callback, limit);
    }

    public static <T extends c<T>> b_2<T> synchronizedPool(b_2<T> pool) {
        return new f<>(pool);
    }

    public static <T extends c<T>> b_2<T> synchronizedPool(b_2<T> pool, Object lock) {
        return new f<>(pool, lock);
    }
}
