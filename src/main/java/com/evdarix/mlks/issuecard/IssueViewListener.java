/*
 * Passes download and status callbacks on to IssueView.refresh. Each of the seven callbacks
 * ignores its arguments and runs the same guard. Because setIssue stores a new listener in
 * view.listener on every call, and null when clearing, a listener left over from an earlier issue
 * stops redrawing the view. refresh re-reads status and progress from the view's current issue, so
 * the order of callbacks and repeated calls do not matter.
 */
package com.evdarix.mlks.issuecard;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.sync.IssueReleaseDownloadTask;

/**
 * Refreshes its IssueView on download and status changes, as long as it is the view's current listener.
 */
 class IssueViewListener extends IssueListenerBase {

    //
    // Components
    //

    final IssueView view;

    //
    // Construction
    //

    IssueViewListener(IssueView view) {

        super();

        this.view = view;
    }

    //
    // Overrides
    //

    @Override
    public void onDownloadStarted(IssueReleaseDownloadTask downloadTask, KCIssue issue, KCIssueRelease release) {
        // This is an identity comparison: only the exact object stored by setIssue passes.
        if (this == view.listener) view.refresh();
    }

    @Override
    public void onDownloadProgress(IssueReleaseDownloadTask downloadTask, KCIssue issue, KCIssueRelease release, long position, long total) {
        if (this == view.listener) view.refresh();
    }

    @Override
    public void onDownloadCompleted(IssueReleaseDownloadTask downloadTask, KCIssue issue, KCIssueRelease release) {
        if (this == view.listener) view.refresh();
    }

    @Override
    public void onDownloadPaused(IssueReleaseDownloadTask downloadTask, KCIssue issue, KCIssueRelease release) {
        if (this == view.listener) view.refresh();
    }

    @Override
    public void contextDidChangeStatusOfIssue(KCIssue issue, KCIssue.Status status) {
        if (this == view.listener) view.refresh();
    }

    @Override
    public void contextDidChangeStatusOfIssueRelease(KCIssue issue, KCIssueRelease release, KCIssueRelease.Status status) {
        if (this == view.listener) view.refresh();
    }

    @Override
    public void onDownloadFailed(IssueReleaseDownloadTask downloadTask, KCIssue issue, KCIssueRelease release) {
        if (this == view.listener) view.refresh();
    }
}
