/*
 * Declares the acquire and release pair that a_2 and f implement and that e returns.
 */
package master.flame.danmaku.danmaku.model.a;

public interface b_2<T extends c<T>> {
    T acquire();
    void release(T element);
}
