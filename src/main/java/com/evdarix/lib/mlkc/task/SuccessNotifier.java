/*
 * Runnable that Task.succeed posts to the main worker. It passes the result to the fallback
 * callback first, then to the task's own callback, and skips either one when null.
 */
package com.evdarix.lib.mlkc.task;

class SuccessNotifier implements Runnable {
    final Task task;
    final Callback fallbackCallback;
    final Object result;
    final Callback callback;

    SuccessNotifier(Task task, Callback fallbackCallback, Object result, Callback callback) {
        this.task = task;
        this.fallbackCallback = fallbackCallback;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (fallbackCallback != null) {
            fallbackCallback.onSuccess(task, result);
        }
        if (callback != null) {
            callback.onSuccess(task, result);
        }
    }
}
