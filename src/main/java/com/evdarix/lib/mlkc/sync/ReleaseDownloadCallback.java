/*
 * Bridges a file download's events into background-realm work for one release: progress becomes a
 * ProgressTransaction, failure a FailureTransaction and success a CompleteTransaction. Each is
 * queued with runOnBackgroundRealm rather than run on the calling thread, and each reads this
 * object's task and release fields.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.task.RequestError;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;

class ReleaseDownloadCallback implements FileDownloadListener {
    final IssueReleaseDownloadTask task;
    final KCIssueRelease release;

    ReleaseDownloadCallback(IssueReleaseDownloadTask task, KCIssueRelease release) {
        this.task = task;
        this.release = release;
    }

    @Override
    public void onProgress(final FileDownloadTask task, final long bytesLoaded, final long bytesTotal) {
        LogExporter.logDebug(IssueReleaseDownloadTask.TAG, "Download progress " + bytesLoaded + " / " + bytesTotal);
        KioskCore.getInstance().runOnBackgroundRealm(new ProgressTransaction(this, bytesLoaded, bytesTotal));
    }

    /**
     * The file download task goes unused; only the error is carried on.
     */
    public void handleFailure(FileDownloadTask downloadTask, RequestError failure) {
        KioskCore.getInstance().runOnBackgroundRealm(new FailureTransaction(this, failure));
    }

    public void handleSuccess(FileDownloadTask downloadTask, FileDownloadResult result) {
        KioskCore.getInstance().runOnBackgroundRealm(new CompleteTransaction(this));
    }

////     Interface implementation
    @Override
    public void onFailure(FileDownloadTask downloadTask, RequestError failure) {
        handleFailure((FileDownloadTask)downloadTask, failure);
    }

    @Override
    public void onSuccess(FileDownloadTask downloadTask, FileDownloadResult result) {
        handleSuccess((FileDownloadTask)downloadTask, (FileDownloadResult)result);
    }
}
