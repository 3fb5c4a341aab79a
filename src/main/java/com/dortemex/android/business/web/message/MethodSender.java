/*
 * Gets a Task for a method name from TaskFactory and runs it with that same name; names with no
 * matching task do nothing.
 */
package com.dortemex.android.business.web.message;

public class MethodSender {
    public MethodSender() {
    }

    public void send(String methodName) {
        Task task = TaskFactory.createTaskFactory(methodName);
        if (task != null) {
            task.task(methodName);
        }
    }
}
