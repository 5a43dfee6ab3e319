/*
 * Checks on the main thread that an issue release, chosen by its object id, can be read, and
 * succeeds with its content path. execute() fails without any listener call when the release or
 * its parent issue is missing or another prepare operation holds the release. After those checks
 * it notifies PrepareIssueReleaseListener instances that preparation started and tests the content
 * path on disk. onFinished() looks the release up again and reports failure or success to the same
 * listeners.
 */
package com.evdarix.lib.mlkc.sync;

import java.io.File;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.task.ThreadMode;

/**
 * Prepares an issue release for reading: checks that its content exists and gives its
 * content path.
 */
public class PrepareIssueReleaseOperation extends Task<PrepareIssueReleaseOperation, ContentPath> {
    /**
     * Must be set with setIssueReleaseId before execution, because execute() and onFinished() both
     * query KCIssueRelease by this objectId.
     */
    private String issueReleaseId;

    public PrepareIssueReleaseOperation() {
        super(ThreadMode.MAIN);
    }

    @Override
    protected void execute() {
        KCIssueRelease release = KioskCore.getInstance().getRealm().where(KCIssueRelease.class)
                .equalTo("objectId", issueReleaseId)
                .findFirst();
        if (release == null) {
            failWithMessage("Cannot prepare issue release for reading because the release could not be found.");
            return;
        }

        KCIssue issue = release.getParentIssue();
        if (issue == null) {
            failWithMessage("Cannot prepare issue release for reading because the parent issue could not be found.");
            return;
        }

        // The operation registered as current for this release may be this one, which is allowed,
        // and only a different operation blocks it.
        PrepareIssueReleaseOperation existing = KCIssueRelease.getCurrentPrepareForReadingOperation(release);
        if (existing != null && existing != this) {
            failWithMessage("Cannot prepare issue release for reading because a prepare operation is already running for it.");
            return;
        }

        for (Listener listener : KioskCore.getListeners()) {
            if (listener instanceof PrepareIssueReleaseListener) {
                ((PrepareIssueReleaseListener) listener).onPrepareStarted(this, issue, release);
            }
        }

        // Either a directory or a regular file at the content path is accepted, while a null path
        // or a path with nothing on disk fails.
        if (release.getContentPath() == null) {
            failWithMessage("The release doesn't have a content path.");
        } else if (!new File(release.getContentPath()).isDirectory()
                && !new File(release.getContentPath()).isFile()) {
            failWithMessage("No file exist at release content path: " + release.getContentPath());
        } else {
            this.succeed(new ContentPath(release.getContentPath()));
        }
    }

    @Override
    protected void onFinished() {
        // The release is fetched again rather than kept from execute(), and issue stays null when
        // the release is missing, so failure listeners can receive null arguments. They also get
        // onPrepareFailed for early failures that never sent onPrepareStarted.
        KCIssueRelease release = KioskCore.getInstance().getRealm().where(KCIssueRelease.class)
                .equalTo("objectId", issueReleaseId)
                .findFirst();
        KCIssue issue = null;
        if (release!= null) issue = release.getParentIssue();

        if (getFailure() != null) {
            for (Listener listener : KioskCore.getListeners()) {
                if (listener instanceof PrepareIssueReleaseListener) {
                    ((PrepareIssueReleaseListener) listener).onPrepareFailed(this, issue, release);
                }
            }
        }
        else {
            for (Listener listener : KioskCore.getListeners()) {
                if (listener instanceof PrepareIssueReleaseListener) {
                    ((PrepareIssueReleaseListener) listener).
                            onPrepareSucceeded(this, issue, release);
                }
            }
        }
    }

    public void setIssueReleaseId(String issueReleaseId) {
        this.issueReleaseId = issueReleaseId;
    }

    public String getIssueReleaseId() {
        return this.issueReleaseId;
    }
}
