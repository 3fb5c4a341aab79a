/*
 * Keeps released elements on a stack linked through the elements themselves, with d as its head
 * and e as its size. acquire pops the head, or calls the factory's newInstance when the stack is
 * empty, and then unlinks and unflags the element. release pushes an element that is not flagged
 * as pooled, unless a capped pool is full.
 */
package master.flame.danmaku.danmaku.model.a;

class a_2<T extends c<T>> implements b_2<T> {
    private final boolean c;
    private final int b;
    private int e;
    private final d<T> a;
    private T d;

    a_2(d<T> factory) {
        this.a = factory;
        this.b = 0;
        this.c = true;
    }

    a_2(d<T> factory, int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("The pool limit must be > 0");
        }
        this.a = factory;
        this.b = limit;
        this.c = false;
    }

    @Override
    public T acquire() {
        // Fetch or create an object.
        T element;
        element = d;
        if (element != null) {
            d = element.getNextPoolable();
            e--;
        } else {
            element = a.newInstance();
        }
        if (element != null) {
            element.setNextPoolable(null);
            element.setPooled(false);
            a.onAcquired(element);
        }
        return element;
    }

    @Override
    public void release(T element) {
        if (!element.isPooled()) {
            // c is true only from the one-argument constructor and lifts the cap; with limit 2 and
            // two stored, a third element is not stored but still goes to onReleased.
            if (c || e < b) {
                e++;
                element.setNextPoolable(d);
                element.setPooled(true);
                d = element;
            }
            a.onReleased(element);
        } else {
            System.out.print("[FinitePool] " + "Element is already in pool: " + element);
        }
    }
}
