package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.task.Callback;

/**
 * Interface definition for a callback to be invoked when a download is in progress or terminated.
 */
public interface FileDownloadListener extends Callback<FileDownloadTask, FileDownloadResult> {
    /**
     * Called periodically during download.
     *
     * @param task        The task that handles the download operation.
     * @param downloaded  The number of bytes downloaded.
     * @param file The total size of the download.
     */
    void onProgress(FileDownloadTask task, long downloaded, long file);
}
