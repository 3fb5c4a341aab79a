/*
 * A queue that runs a list of steps in order on the main looper, one at a time. start posts the
 * first runNext; each TaskItem reports back through setResult or setError, which then call the
 * private onItemDone or onItemError. A result posts the next runNext, and an error marks the queue
 * Failed and cancels that item. The queue listener hears either onComplete, after the last item,
 * or onError, once. All items share the queue's state and the index current, and only the item at
 * that index can move the queue on.
 */
package com.baijiayun.blive.utils;

import android.os.Handler;
import android.os.Looper;

import com.baijiayun.blive.context.BLiveError;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs tasks one after another on the main thread: each task ends with setResult (the next one
 * starts) or setError (the queue stops). stop cancels the running task.
 */
public class SDKTaskQueue {

    public enum TaskQueueState {
        Initial, Running, Finished, Failed, Stopped
    }

    public interface BTaskQueueListener {
        void onComplete(SDKTaskQueue queue);

        void onError(SDKTaskQueue queue, TaskItem<?> item, BLiveError error);
    }

    public interface BTaskItemListener {
        void onResult(TaskItem<?> item, Object result);

        void onError(TaskItem<?> item, BLiveError error);
    }

    /** One step; run starts it, and it reports back through setResult or setError. */
    public abstract static class TaskItem<T> {
        private final BTaskItemListener listener;
        private SDKTaskQueue queue;
        /**
         * This flag makes the first setResult or setError the only one that counts, so an item
         * reports at most once.
         */
        private boolean done;

        public TaskItem(BTaskItemListener listener) {
            this.listener = listener;
        }

        public abstract void run();

        public abstract String getTaskName();

        /** Undoes what run started; called when the queue stops while this task runs. */
        public void onCancel() {
        }

        public SDKTaskQueue getQueue() {
            return queue;
        }

        public void setResult(T result) {
            if (done) {
                return;
            }
            done = true;
            if (listener != null) {
                // The item's own listener hears the outcome before the queue advances or fails.
                listener.onResult(this, result);
            }
            if (queue != null) {
                queue.onItemDone(this);
            }
        }

        public void setError(BLiveError error) {
            if (done) {
                return;
            }
            done = true;
            if (listener != null) {
                listener.onError(this, error);
            }
            if (queue != null) {
                queue.onItemError(this, error);
            }
        }
    }

    private final BTaskQueueListener listener;
    private final List<TaskItem<?>> items = new ArrayList<>();
    /**
     * The handler is bound to the main looper, so every runNext runs on the main thread whichever
     * thread posted it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TaskQueueState state = TaskQueueState.Initial;
    /**
     * The value -1 means nothing has run yet; runNext increments before use, so the first item is
     * index 0.
     */
    private int current = -1;

    public SDKTaskQueue(BTaskQueueListener listener) {
        this.listener = listener;
    }

    public void addTaskItem(TaskItem<?> item) {
        item.queue = this;
        items.add(item);
    }

    public TaskQueueState getState() {
        return state;
    }

    /** Starts the first task; a queue runs once. */
    public void start() {
        if (state != TaskQueueState.Initial) {
            return;
        }
        state = TaskQueueState.Running;
        // Posting, rather than calling, means the first task runs on a later main-loop turn. With
        // no items, runNext goes straight to Finished and onComplete.
        handler.post(this::runNext);
    }

    public void stop() {
        if (state != TaskQueueState.Running) {
            return;
        }
        state = TaskQueueState.Stopped;
        if (current >= 0 && current < items.size()) {
            // The bounds check skips onCancel when no item has started yet (current is -1) or all
            // items are past.
            items.get(current).onCancel();
        }
    }

    private void runNext() {
        if (state != TaskQueueState.Running) {
            return;
        }
        current++;
        if (current >= items.size()) {
            state = TaskQueueState.Finished;
            if (listener != null) {
                listener.onComplete(this);
            }
            return;
        }
        // runNext returns once run is called; the queue only moves on when the item later calls
        // setResult.
        items.get(current).run();
    }

    private void onItemDone(TaskItem<?> item) {
        // indexOf matches the first position that holds this item. A result that arrives after
        // stop or failure is ignored.
        if (state == TaskQueueState.Running && items.indexOf(item) == current) {
            // The next item starts on a later loop turn, not inside the finishing item's setResult
            // call stack.
            handler.post(this::runNext);
        }
    }

    private void onItemError(TaskItem<?> item, BLiveError error) {
        if (state != TaskQueueState.Running || items.indexOf(item) != current) {
            return;
        }
        state = TaskQueueState.Failed;
        // The failing item also gets onCancel, so it can undo what its run started.
        item.onCancel();
        if (listener != null) {
            listener.onError(this, item, error);
        }
    }
}
