// Stand-in for Huawei HMS's Task (com.huawei.hmf.tasks.Task, named i where the callers use it): an already finished
// task that tells each listener at once.
package com.huawei.a.a;

public class i<T> {
    private final T result;
    private final Exception exception;

    private i(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> i<T> success(T result) {
        return new i<>(result, null);
    }

    public static <T> i<T> failure(Exception exception) {
        return new i<>(null, exception);
    }

    public i<T> addOnCompleteListener(e<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
