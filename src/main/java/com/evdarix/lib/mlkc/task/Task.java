/*
 * Tasks register in a shared set of running tasks, run execute on the worker their thread mode
 * picks, and end through the first call to succeed or fail. That first call stores the outcome,
 * hands both callbacks to the main worker and clears them, drops the task from the set and posts
 * onFinished to the task's own worker. Later calls return at once. findAll looks up running tasks
 * by type.
 */
package com.evdarix.lib.mlkc.task;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base class for tasks that run on the main or a background thread and report
 * their success or failure to callbacks.
 */
public abstract class Task<T extends Task, R> {
    private static final String tag = Task.class.getSimpleName();
    /**
     * Ids start at 1 and grow across all tasks; allocation locks the core instance so two threads
     * never get the same id.
     */
    private static int nextId = 1;
    private static int allocateId() {
        synchronized (KioskCore.getInstance()) {
            return nextId++;
        }
    }

    /**
     * Every access, in this class, locks the set itself.
     */
    private static final Set<Task> runningTasks = new HashSet<>();

    private long startTime;
    private RequestError failure;
    private R result;
    private boolean cancelled = false;
    private boolean finished = false;
    private Callback<T, R> callback;
    private Callback<T, R> fallbackCallback;
    private ThreadMode threadMode;
    private int taskId;

    public static <E extends Task> List<E> findAll(Class<E> type) {
        synchronized (runningTasks) {
            List<E> results = new ArrayList<>();
            for (Task task : runningTasks) {
                if (type.isInstance(task)) {
                    results.add((E) task);
                }
            }
            // A new list is returned, so callers can iterate it without holding the lock.
            return results;
        }
    }

    public Task(ThreadMode threadMode) {
        synchronized (runningTasks) {
            runningTasks.add(this);
        }
        this.threadMode = threadMode;
        taskId = Task.allocateId();
    }

    /**
     * Override this method to do the task's work. It runs on the thread
     * chosen by the task's thread mode.
     * You may call succeed or fail from execute(), but it's not required.
     */
    protected abstract void execute();

    /**
     * Override this method to perform additional cleanup after the task
     * finishes. This method is called on the thread chosen by the task's
     * thread mode.
     */
    protected abstract void onFinished();

    public void failWithCode(int code, String message) {
        fail(new RequestError(code, message));
    }

    public void fail(RequestError error) {
        // The finished flag is tested and set under the task's lock, so only the first call to
        // fail or succeed goes on and any later call returns here.
        synchronized (this) {
            if (finished) return;
            finished = true;
        }
        failure = error;

        LogExporter.logError(tag, this.getClass().getSimpleName() + " #" + taskId + " failure: " + error);

        // Callbacks are copied to locals and cleared before posting, so each fires at most once,
        // and a callback set after this point is not called.
        Callback fallbackCallback = this.fallbackCallback;
        Callback callback = this.callback;
        this.fallbackCallback = null;
        this.callback = null;
        if (callback != null || fallbackCallback != null) {
            KioskCore.getInstance().getMainWorker().getHandler().post(new FailureNotifier(this, fallbackCallback, error, callback));
        }

        // finish runs even with no callback set, so onFinished is still scheduled.
        finish();
    }//fail

    public void setCallback(Callback<T, R> callback) {
        this.callback = callback;
    }

    public void succeed(R result) {
        synchronized (this) {
            if (finished) return;
            finished = true;
        }
        long endTime = new Date().getTime();
        LogExporter.logInfo(tag, this.getClass().getSimpleName() + " #" + taskId + " success - " +
                "(execution:"+((endTime-startTime) * 0.001)+"s)");
        this.result = result;
        Callback fallbackCallback = this.fallbackCallback;
        Callback callback = this.callback;
        this.fallbackCallback = null;
        this.callback = null;
        if (callback != null || fallbackCallback != null) {
            KioskCore.getInstance().getMainWorker().getHandler().post(new SuccessNotifier(this, fallbackCallback, result, callback));
        }
        finish();
    }

    public void failWithMessage(String message) {
        failWithCode(-1, message);
    }

    public void failWithException(Throwable t) {
        failWithMessage(t.getMessage());
    }

    public void setFallbackCallback(Callback<T, R> fallbackCallback) {
        this.fallbackCallback = fallbackCallback;
    }

    public RequestError getFailure() {
        return failure;
    }

    public R getResult() {
        return result;
    }

    public Callback<T, R> getCallback() {
        return callback;
    }

    public void failUnknown() {
        this.failWithCode(-1, "Unknown error");
    }

    public void cancel() {
        // This only sets the flag that isCancelled reads. It neither removes the task from the
        // running set nor calls fail, so callbacks still wait for succeed or fail.
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void start() {
        synchronized (runningTasks) {
            runningTasks.add(this);
        }
        if (threadMode == ThreadMode.MAIN) {
            // Execution is posted with a 1 ms delay rather than run inline, even in MAIN mode.
            KioskCore.getInstance().getMainWorker().getHandler().postDelayed(new MainExecutor(this), 1);
        } else {
            KioskCore.getInstance().getBackgroundWorker().getHandler().postDelayed(new BackgroundExecutor(this), 1);
        }
        startTime = new Date().getTime();
        LogExporter.logInfo(tag, this.getClass().getSimpleName() + " #" + taskId + " start");
    }//start

    /**
     * This is called only from fail and succeed after the finished flag is set, and that flag is
     * never reset, so it runs at most once per task.
     */
    private void finish() {
        synchronized (runningTasks) {
            runningTasks.remove(this);
        }
        // onFinished is posted rather than called, so in MAIN mode it runs after the callback
        // notifier already queued on the same handler.
        if (threadMode == ThreadMode.MAIN) {
            KioskCore.getInstance().getMainWorker().getHandler().post(new MainCleanup(this));
        } else {
            KioskCore.getInstance().getBackgroundWorker().getHandler().post(new BackgroundCleanup(this));
        }
    }//finish
}//Task
