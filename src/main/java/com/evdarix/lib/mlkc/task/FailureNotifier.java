/*
 * Runnable that Task.fail posts to the main worker. It reports the failure to the fallback
 * callback first, then to the task's own callback, and skips either one when null.
 */
package com.evdarix.lib.mlkc.task;

class FailureNotifier implements Runnable {
    final Task task;
    final Callback callback;
    final RequestError failure;
    final Callback fallbackCallback;

    FailureNotifier(Task task, Callback fallbackCallback, RequestError failure, Callback callback) {
        this.task = task;
        this.callback = callback;
        this.failure = failure;
        this.fallbackCallback = fallbackCallback;
    }

    @Override
    public void run() {
        if (fallbackCallback != null) {
            fallbackCallback.onFailure(task, failure);
        }
        if (callback != null) {
            callback.onFailure(task, failure);
        }
    }
}
