/*
 * Downloads one URL to a local path through the shared DownloadManager, writing into a sibling
 * ".tmp" file and renaming it once the download completes. execute validates the URL and path and
 * creates the DownloadStatusObserver, then startDownload reuses or creates a manager record and
 * subscribes the observer to it. Each state change reaches handleDownloadStatus, which throttles
 * progress reports, retries stopped downloads, and then succeeds or fails the task. A check posted
 * every second on the main handler fails the task after 30 s without a progress report; onFinished
 * ends that check and unsubscribes and removes the record.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.task.ThreadMode;
import com.evdarix.lib.mlkc.utilities.backup.FileUtils;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.download.DownloadManager;
import com.evdarix.lib.mlkc.utilities.download.DownloadTask;

import java.io.File;
import java.util.Date;
import java.util.Locale;
import java.util.Observer;

/**
 * This class allows to download a file while reporting its progress.
 */
public class FileDownloadTask extends Task<FileDownloadTask, FileDownloadResult> {
    // VARIABLES     ------------------------------------------------------------------------------

    private static final String LOG_TAG = FileDownloadTask.class.getSimpleName();

    private String downloadUrl;
    /**
     * destinationPath is the final file; the manager writes to destinationPath + ".tmp" in the
     * same directory until completion.
     */
    private String destinationPath;
    /**
     * Wall-clock milliseconds of the last progress report. Starting at 0 makes the first status-0
     * update always report, and checkProgress measures the 30 s stall from this value.
     */
    private long lastProgressTime = 0;

    /**
     * The manager record currently observed; null before startDownload and again after
     * releaseDownload or onFinished.
     */
    private DownloadTask downloadRecord;
    /**
     * Restarts still allowed after a status-4 stop; starting at 3, a download can run up to four
     * times before the task fails.
     */
    private int retriesLeft = 3;

    /**
     * The flag keeps a single check chain alive; onFinished clears it and nulls progressChecker,
     * so the chain stops at its next run.
     */
    private boolean progressCheckScheduled = false;
    private Runnable progressChecker = new ProgressCheckRunnable(this);
    private Observer observer;

    // CONSTRUCTORS     ---------------------------------------------------------------------------

    public FileDownloadTask() {
        super(ThreadMode.MAIN);
    }

    // PUBLIC METHODS     ------------------------------------------------------------------------

    /**
     * Setter of FileDownloadListener
     *
     * @param listener listener from class FileDownloadListener
     */
    public void setListener(FileDownloadListener listener) {
        super.setCallback(listener);
    }

    @Override
    protected void execute() {
        // Parameters are validated in order, and the first missing or unparsable one fails the
        // task before any record is touched.
        if (downloadUrl == null) {
            failWithMessage("Missing downloadUrl parameter.");
            return;
        }

        if (DownloadManager.parseUrl(downloadUrl) == null) {
            failWithMessage("Invalid downloadUrl: " + downloadUrl);
            return;
        }

        if (destinationPath == null) {
            failWithMessage("Missing destinationPath parameter.");
            return;
        }

        // One observer serves the whole task, so retries started from handleDownloadStatus
        // subscribe the same instance to the new record.
        this.observer = new DownloadStatusObserver(this);

        this.startDownload();

    }

    @Override
    protected void onFinished() {
        // Stop the observer
        progressCheckScheduled = false;
        // With the checker null, both scheduleProgressCheck and an already posted checkProgress
        // return without reposting.
        progressChecker = null;

        // Release the download
        if (downloadRecord != null) {
            // Unsubscribing before removal keeps later notifications from this record from
            // reaching a finished task.
            downloadRecord.deleteObserver(observer);
            DownloadManager.getInstance().getDownloads().remove(downloadRecord);
            downloadRecord = null;
        }
    }

    // PRIVATE METHODS     ---------------------------------------------------------------------------

    private void startDownload() {
        // A null Locale formats the message without localization.
        LogExporter.logInfo(LOG_TAG, String.format((java.util.Locale) null,"Download started. URL=%s Path=%s", this.downloadUrl, this.destinationPath));


        // Both branches end with the observer subscribed; an existing record that is not in state
        // 0, the progressing state, is restarted with start2 first.
        if (this.downloadRecord == null) {
            // destinationPath must contain a '/', otherwise substring(0, -1) throws;
            // "/a/b/download.complete" gives dirPath "/a/b" and fileName "download.complete.tmp".
            String dirPath = this.destinationPath.substring(0, this.destinationPath.lastIndexOf('/'));
            String fileName = this.destinationPath.substring(this.destinationPath.lastIndexOf('/') + 1) + ".tmp";

            // Try to find existing DL record
            for (DownloadTask dl : DownloadManager.getInstance().getDownloads()) {
                // A record is reused only when URL, directory and temp file name all match, so two
                // tasks with the same URL and destination share one record.
                if (dl.getUrlString().equals(this.downloadUrl) && dl.getDirectory().equals(dirPath) && dl.getFileName().equals(fileName)) {
                    this.downloadRecord = dl;
                    break;
                }
            }

            if (this.downloadRecord == null) {
                try {
                    // Create new download record
                    this.downloadRecord = DownloadManager.getInstance().createDownload(DownloadManager.parseUrl(this.downloadUrl), dirPath, fileName);
                    DownloadTask finalDownloadRecord = this.downloadRecord;

                    finalDownloadRecord.addObserver(observer);
                    return;
                } catch (Exception e) {
                    this.failWithException(e);
                    return;
                }
            }

            // Resume existing DL if necessary
            if (this.downloadRecord.getState() != 0)
                this.downloadRecord.start2();
            this.downloadRecord.addObserver(observer);
        } else {
            // Resume existing DL if necessary
            if (this.downloadRecord.getState() != 0)
                this.downloadRecord.start2();
            this.downloadRecord.addObserver(observer);
        }
    }

    // INTERNAL METHODS     ---------------------------------------------------------------------------
    void handleDownloadStatus(DownloadTask dl, int status) {
        // status is the record state read by DownloadStatusObserver; case 0 reports progress, 2
        // finalizes the file, and the others end or retry the download.
        switch (status) {
            case 0:
                // Update Progress
                long downloaded = dl.getDownloadedBytes();
                long file = dl.getFileSize();
                // Reports at most one update per 100 ms, except the final one where downloaded
                // equals a nonzero size; updates at 0, 50 and 120 ms after a report yield reports
                // at 0 and 120 only.
                if ((downloaded == file && downloaded != 0) || (new Date().getTime() - lastProgressTime) > 100) {
                    lastProgressTime = new Date().getTime();
                    this.notifyProgress(downloaded, file);
                }

                // Are we stucked ?
                this.scheduleProgressCheck();
                break;
            case 1:
                // Download paused
                this.failWithMessage("Download paused.");
                this.releaseDownload();
                break;
            case 2: {
                // Rename tmp file to final file
                File src = new File(this.destinationPath + ".tmp");
                // The temp file must exist and match the reported size exactly; 1,000,000 bytes on
                // disk against 1,048,576 reported fails as a missing temporary file.
                if (src.isFile() && dl.getFileSize() == src.length()) {
                    File dst = new File(this.destinationPath);
                    // An existing final file is deleted first so the renamed temp file can take
                    // its place.
                    if (dst.isFile())
                        FileUtils.deleteRecursively(dst);
                    src.renameTo(dst);

                    // Ensure everything completed well
                    dst = new File(this.destinationPath);
                    // Success is judged by the final file existing after the rename, not by
                    // renameTo's return value.
                    if (dst.isFile()) {
                        this.succeed(new FileDownloadResult(this.destinationPath));
                    } else {
                        this.failWithMessage("Final file doesn't exist after download");
                    }
                } else {
                    this.failWithMessage("Temporary file doesn't exist after download");
                }
                this.releaseDownload();
                break;
            }
            case 3:
                // Download cancelled
                this.failWithMessage("Download cancelled");
                this.releaseDownload();
                break;
            case 4:
                // Download stopped, retry while attempts are left
                this.releaseDownload();
                if (this.retriesLeft > 0) {
                    this.retriesLeft--;
                    LogExporter.logWarning(LOG_TAG, "Download stopped in the middle. Try to resume it (attemps left: " + this.retriesLeft + ")");
                    this.startDownload();
                } else {
                    this.failWithMessage(String.format((Locale) null,"Error on download. URL=%s Path=%s", this.downloadUrl, this.destinationPath));
                }
                break;
            case 5:
                // No free space left
                this.releaseDownload();
                // This is the only outcome reported with a failure code, 42, rather than a message
                // alone.
                this.failWithCode(42, String.format((Locale) null, "No free space for download. URL=%s Path=%s", this.downloadUrl, this.destinationPath));
                break;
        }
    }

    /**
     * Cancels the manager record, if any; it is called from cancel after the task itself is
     * cancelled.
     */
    private void cancelDownload() {
        if (this.downloadRecord != null) {
            this.downloadRecord.cancel();
        }
    }

    /**
     * Same release steps as onFinished, run early so a retry or terminal status drops the record
     * at once.
     */
    private void releaseDownload() {
        if (this.downloadRecord != null) {
            downloadRecord.deleteObserver(observer);
            DownloadManager.getInstance().getDownloads().remove(this.downloadRecord);
            this.downloadRecord = null;
        }
    }

    private void notifyProgress(final long downloaded, final long file) {
        // Only a FileDownloadListener callback receives progress, and onProgress runs when the
        // main worker's handler processes the posted runnable.
        if (this.getCallback() != null && this.getCallback() instanceof FileDownloadListener) {
            final FileDownloadListener listener = (FileDownloadListener) this.getCallback();
            KioskCore.getInstance().getMainWorker().getHandler().post(new ProgressNotifyRunnable(this, listener, downloaded, file));
        }
    }

    private void scheduleProgressCheck() {
        // Returns when a chain already runs or the task has finished, so repeated status-0 updates
        // start only one chain.
        if (this.progressCheckScheduled || this.progressChecker == null)
            return;
        this.progressCheckScheduled = true;
        this.checkProgress();
    }

    /*pkg*/ final void checkProgress() {
        if (!this.progressCheckScheduled || this.progressChecker == null)
            return;
        // Fails only when more than 30,000 ms have passed since the last report while the record
        // still reports state 0; for example, a report 31 s ago fails the task, while one 5 s ago
        // reposts the check for 1000 ms later.
        if (new Date().getTime() - this.lastProgressTime > 30 * 1000 && this.downloadRecord != null && this.downloadRecord.getState() == 0) {
            this.failWithMessage("Download seems to have stopped (no data for 30s)");
        } else {
            KioskCore.getInstance().getMainWorker().getHandler().postDelayed(this.progressChecker, 1000);
        }
    }

    // GETTERS / SETTERS     --------------------------------------------------------------------------

    /**
     * Sets the download URL of the issue.
     *
     * @param downloadUrl URL of the release to download the file.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Sets the local destination where the file will be saved.
     *
     * @param destinationPath local destination where the file will be saved.
     */
    public void setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
    }

    // INTERFACE IMPLEMENTATION     ----------------------------------------------------------------------

    @Override
    public void cancel() {
        // The task is marked cancelled before the manager record is cancelled.
        super.cancel();
        cancelDownload();
    }
}
