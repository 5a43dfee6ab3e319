/*
 * Posted on the main handler to call checkProgress, which reposts this same runnable every second.
 */
package com.evdarix.lib.mlkc.sync;

class ProgressCheckRunnable implements Runnable {
    private final FileDownloadTask owner;

    ProgressCheckRunnable(FileDownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.checkProgress();
    }
}
