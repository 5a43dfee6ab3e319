package com.evdarix.lib.mlkc.utilities.backup;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * This class allow to handle a HandlerThread to run a looper independently from activity thread.
 */
public class LooperHandler {
    private final String name;
    private final boolean mainThread;
    private final HandlerThread thread;
    private final Handler handler;

    /**
     * Start a thread and allow to send a Runnable inside it.
     * @param name - the thread name
     * @param mainThread - if the handler will run in main thread
     */
    public LooperHandler(String name, boolean mainThread) {
        this.name = name;
        this.mainThread = mainThread;

        // In main-thread mode no thread is created and thread stays null; getLooper checks
        // mainThread so it never touches it.
        if (this.mainThread) {
            thread = null;
            handler = new Handler(Looper.getMainLooper());
        } else {
            thread = new HandlerThread(this.name);
            // The thread must be started first, because HandlerThread.getLooper returns null for a
            // thread that is not alive.
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public Looper getLooper() {
        return mainThread ? Looper.getMainLooper() : thread.getLooper();
    }

    public boolean isCurrentThread() {
        return Looper.myLooper() == getLooper();
    }
}
