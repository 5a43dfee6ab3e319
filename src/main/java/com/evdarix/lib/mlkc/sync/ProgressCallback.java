/*
 * Task callback that also receives the byte progress of a release download.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.task.Callback;

public interface ProgressCallback extends Callback<IssueReleaseDownloadTask, DownloadResult> {
    void onProgress(IssueReleaseDownloadTask task, long bytesLoaded, long bytesTotal);
}
