/*
 * Single-action contract; the argument is the method name that selected the task.
 */
package com.dortemex.android.business.web.message;

public interface Task<T> {
    void task(T methodName);
}
