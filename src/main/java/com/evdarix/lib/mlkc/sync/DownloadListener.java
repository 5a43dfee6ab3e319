/*
 * Callbacks that a listener registered with the core receives over a release download's life. The
 * dispatchers in this package call them with the task, the release's parent issue and the release,
 * and progress calls add the bytes downloaded and the total.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;

public interface DownloadListener extends Listener {
    void onDownloadStarted(IssueReleaseDownloadTask task, KCIssue issue, KCIssueRelease release);
    void onDownloadProgress(IssueReleaseDownloadTask task, KCIssue issue, KCIssueRelease release, long downloaded, long total);
    void onDownloadCompleted(IssueReleaseDownloadTask task, KCIssue issue, KCIssueRelease release);
    void onDownloadPaused(IssueReleaseDownloadTask task, KCIssue issue, KCIssueRelease release);
    void onDownloadFailed(IssueReleaseDownloadTask task, KCIssue issue, KCIssueRelease release);
}
