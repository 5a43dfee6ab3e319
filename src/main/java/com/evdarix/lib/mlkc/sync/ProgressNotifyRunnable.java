/*
 * Holds one snapshot of the downloaded and total byte counts, so the FileDownloadListener receives
 * exactly these values when the main worker's handler runs it.
 */
package com.evdarix.lib.mlkc.sync;

class ProgressNotifyRunnable implements Runnable {
    private final FileDownloadTask owner;
    private final FileDownloadListener listener;
    private final long downloaded;
    private final long file;

    ProgressNotifyRunnable(FileDownloadTask owner, FileDownloadListener listener, long downloaded, long file) {
        this.owner = owner;
        this.listener = listener;
        this.downloaded = downloaded;
        this.file = file;
    }

    @Override
    public void run() {
        listener.onProgress(this.owner, this.downloaded, this.file);
    }
}
