/*
 * Runnable that delivers one downloaded/total byte reading, unchanged, to a ProgressCallback on
 * whatever handler runs it.
 */
package com.evdarix.lib.mlkc.sync;

class ProgressNotifier implements Runnable {
    final IssueReleaseDownloadTask task;
    final ProgressCallback callback;
    final long downloaded;
    final long total;

    ProgressNotifier(IssueReleaseDownloadTask task, ProgressCallback callback, long downloaded, long total) {
        this.task = task;
        this.callback = callback;
        this.downloaded = downloaded;
        this.total = total;
    }

    @Override
    public void run() {
        callback.onProgress(task, downloaded, total);
    }
}
