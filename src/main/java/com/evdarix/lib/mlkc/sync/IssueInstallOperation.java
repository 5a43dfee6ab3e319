/*
 * Installs a downloaded issue release as a background task. execute checks three things: that the
 * release identified by objectId exists, that its parent issue exists, and that no other install
 * owns it. It then announces the start to listeners, builds the release's folder prefix and posts
 * ContentUnpacker to the long-running worker. ContentUnpacker and SetContentPathCallback finish
 * the task, after which onFinished sets the release status and notifies listeners on the main
 * worker. Status writes go through setReleaseStatus, which moves them onto the background worker's
 * database thread. setObjectId must be called before the task runs.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.task.ThreadMode;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;

import java.util.List;

import io.realm.Realm;

public class IssueInstallOperation extends Task<IssueInstallOperation, InstallResult> {

    private static final String TAG = IssueInstallOperation.class.getSimpleName();

    /**
     * Identifies the KCIssueRelease to install; the install notifiers and onFinished look the
     * release up again by this value.
     */
    String objectId;

    public IssueInstallOperation() {
        super(ThreadMode.BACKGROUND);
    }

    @Override
    protected void execute() {

        final Realm r = KioskCore.getInstance().getRealm();

        final KCIssueRelease release = r.where(KCIssueRelease.class).equalTo("objectId", this.objectId).findFirst();
        if (release == null) {
            failWithMessage("Cannot install issue release because the release could not be found.");
            return;
        }
        KCIssue issue = release.getParentIssue();
        if (issue == null) {
            failWithMessage("Cannot install issue release because the parent issue could not be found.");
            return;
        }

        // The release may already be tied to this same operation, which is allowed; any other
        // operation means a concurrent install.
        IssueInstallOperation opr = KCIssueRelease.getCurrentInstallOperation(release);
        if (opr != this && opr != null) {
            failWithMessage("Cannot install issue release because an install operation is already running for it.");
            return;
        }

        List<Listener> ls = KioskCore.getListeners();
        if (ls.size() > 0) {
            KioskCore.getInstance().getMainWorker().getHandler().post(new InstallStartNotifier(this, ls));
        }

        // Only these two formats are unpacked; any other marks the release PAUSED and fails the
        // task.
        if (release.getFormat().equals("iosv3") || release.getFormat().equals("x-ml-pdf")) {
            prepareDownload(r, issue, release);
        } else {
            this.setReleaseStatus(release, KCIssueRelease.Status.PAUSED);
            failWithMessage("Unhandled release format: " + release.getFormat());
        }
    }

    // Must run on the database thread; re-posts itself there when called from elsewhere
    void setReleaseStatus(KCIssueRelease release, KCIssueRelease.Status status) {
        if (!KioskCore.getInstance().getBackgroundWorker().isCurrentThread()) {
            KioskCore.getInstance().getBackgroundWorker().getHandler().post(new SetReleaseStatusTask(this, release, status));
        } else {
            Realm r = KioskCore.getInstance().getRealm();
            // Returns without opening a transaction when the status already matches.
            if (KCIssueRelease.getStatus(release) == status) return;
            // Only opens a transaction when none is already running
            boolean int_tx = r.isInTransaction();
            if (!int_tx) r.beginTransaction();
            KCIssueRelease.setStatus(release, status);
            if (!int_tx) r.commitTransaction();
        }
    }

    private void prepareDownload(Realm r, KCIssue issue, KCIssueRelease release) {

        // The prefix is format/[addInParentMid-addins/][previewParentMid-previews/]mid; for
        // example, format iosv3, an add-in of issue p1 and mid abc give iosv3/p1-addins/abc.
        StringBuilder sb = new StringBuilder(release.getFormat()); sb.append("/");
        sb.append(issue.getIsAddIn() ? issue.getAddInParentIssue().getMid()+"-addins/" : "");
        sb.append(issue.getIsPreview() ? issue.getPreviewParentIssue().getMid()+"-previews/" : "");
        sb.append(issue.getMid());
        final String prefix = sb.toString();
        // The task does not succeed here; SetContentPathCallback calls succeed once unpacking has
        // finished.
        KioskCore.getInstance().getLongRunningWorker().getHandler().post(new ContentUnpacker(this, release, prefix));

    }

    @Override
    protected void onFinished() {
        Realm r = KioskCore.getInstance().getRealm();
        KCIssueRelease release = RealmBackupUtils.findByObjectId(r, KCIssueRelease.class, objectId);

        // On failure the release goes back to PAUSED and its content is removed through
        // removeContent, when the release still exists.
        if (getFailure() != null) {

            if (release != null) {
                this.setReleaseStatus(release, KCIssueRelease.Status.PAUSED);
                KCIssueRelease.removeContent(release);
            }

            List<Listener> ls = KioskCore.getListeners();
            if (ls.size() > 0) {
                KioskCore.getInstance().getMainWorker().getHandler().post(new InstallFailedNotifier(this, ls, this));
            }
        } else {
            setReleaseStatus(release, KCIssueRelease.Status.AVAILABLE);

            List<Listener> ls = KioskCore.getListeners();
            if (ls.size() > 0) {
                KioskCore.getInstance().getMainWorker().getHandler().post(new InstallFinishedNotifier(this, ls, this));
            }
        }

    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectId() {
        return objectId;
    }
}
