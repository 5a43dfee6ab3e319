/*
 * Removes the downloaded content of one issue release as a background task. execute checks that
 * the release and its parent issue exist and that no other removal task owns the release. It then
 * resets the release status and library flags in one Realm transaction, deletes the release folder
 * on disk and succeeds. onFinished sets the status to NONE again and tells ReleaseRemoveListener
 * instances of success or failure. Listener callbacks run on the main worker and reload the
 * release by releaseId, which must be set before the task runs.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.task.ThreadMode;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.utilities.backup.FileUtils;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;

import java.util.List;
import java.util.Locale;

import io.realm.Realm;

public class RemoveReleaseContentTask extends Task<RemoveReleaseContentTask, ReleaseRemoveResult> {

    private static final String TAG = RemoveReleaseContentTask.class.getSimpleName();

    /**
     * Object id of the release to clear; execute, onFinished and every posted notice look the
     * release up again by this value.
     */
    String releaseId;

    public RemoveReleaseContentTask() { super(ThreadMode.BACKGROUND); }

    @Override
    protected void execute() {
        final Realm realm = KioskCore.getInstance().getRealm();
        final KCIssueRelease release = realm.where(KCIssueRelease.class).equalTo("objectId", releaseId).findFirst();

        if (release == null) {
            failWithMessage("Cannot remove issue release content because the release could not be found.");
        } else {
            final KCIssue issue = release.getParentIssue();

            if (issue == null) {
                failWithMessage("Cannot remove issue release content because the parent issue could not be found.");
            } else {
                final RemoveReleaseContentTask currentOperation = KCIssueRelease.getCurrentRemoveOperation(release);

                // A task that finds itself registered may go on, so only a different running
                // removal blocks this one.
                if (currentOperation != null && currentOperation != this) {
                    failWithMessage("Cannot remove issue release content because an remove operation is already running for it.");
                } else {
                    final List<Listener> listeners = KioskCore.getListeners();

                    if (listeners.size() > 0) {
                        // Realm objects are bound to the thread that loaded them, so the posted
                        // runnable reloads the release by id from the Realm it gets on the main
                        // thread.
                        KioskCore.getInstance().getMainWorker().getHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                final KCIssueRelease release = RealmBackupUtils.findByObjectId(KioskCore.getInstance().getRealm(), KCIssueRelease.class, releaseId);
                                for (final Listener listener : listeners) {
                                    if (listener instanceof ReleaseRemoveListener) {
                                        ((ReleaseRemoveListener) listener).onRemoveStart(RemoveReleaseContentTask.this, release.getParentIssue(), release);
                                    }
                                }
                            }

                        });
                    }

                    // When this runs on the background worker's thread, applyReleaseStatus joins
                    // this open transaction instead of opening its own, so status, content path
                    // and library flag commit together.
                    realm.beginTransaction();

                    applyReleaseStatus(release, KCIssueRelease.Status.NONE);
                    release.setContentPath(null);
                    issue.setInLibrary(false);
                    realm.commitTransaction();

                    // The path is the external files dir, then the format, then an optional add-in
                    // parent prefix and an optional preview parent prefix, then the issue mid. For
                    // example, format pdf for a preview whose parent mid is P1 and whose mid is M2
                    // gives dir/pdf/P1-previews/M2. The null locale means no locale rules apply.
                    // Files are deleted only after the commit.
                    FileUtils.deletePath(String.format((Locale) null, "%s/%s/%s%s%s",
                            KioskCore.getInstance().getContext().getExternalFilesDir(null).getAbsolutePath(), release.getFormat(),
                            issue.getIsAddIn() ? issue.getAddInParentIssue().getMid() + "-addins/" : "",
                            issue.getIsPreview() ? issue.getPreviewParentIssue().getMid() + "-previews/" : "",
                            issue.getMid()));
                    // Reached only when every check passed; each earlier failWithMessage path
                    // leaves the database and files untouched.
                    succeed(new ReleaseRemoveResult());
                }
            }
        }
    }

    @Override
    protected void onFinished() {
        final KCIssueRelease release = RealmBackupUtils.findByObjectId(KioskCore.getInstance().getRealm(), KCIssueRelease.class, releaseId);

        // Both outcomes reset the status to NONE while the release still exists; only the callback
        // differs. Each callback passes a null issue when the release is gone.
        if (getFailure() == null) {
            if (release != null) {
                applyReleaseStatus(release, KCIssueRelease.Status.NONE);
            }
            final List<Listener> listeners = KioskCore.getListeners();

            if (listeners.size() > 0) {
                KioskCore.getInstance().getMainWorker().getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        final KCIssueRelease release = RealmBackupUtils.findByObjectId(KioskCore.getInstance().getRealm(), KCIssueRelease.class, releaseId);
                        for (final Listener listener : listeners) {
                            if (listener instanceof ReleaseRemoveListener) {
                                ((ReleaseRemoveListener) listener).onRemoveSuccess(RemoveReleaseContentTask.this, release != null ? release.getParentIssue() : null, release);
                            }
                        }
                    }

                });
            }
        } else {
            if (release != null) {
                applyReleaseStatus(release, KCIssueRelease.Status.NONE);
            }
            final List<Listener> listeners = KioskCore.getListeners();

            if (listeners.size() > 0) {
                KioskCore.getInstance().getMainWorker().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final KCIssueRelease release = RealmBackupUtils.findByObjectId(KioskCore.getInstance().getRealm(), KCIssueRelease.class, releaseId);
                        for (final Listener listener : listeners) {
                            if (listener instanceof ReleaseRemoveListener) {
                                ((ReleaseRemoveListener) listener).onRemoveFailure(RemoveReleaseContentTask.this, release != null ? release.getParentIssue() : null, release);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * A call from another thread returns before the status changes, and the change happens later.
     * An equal status is left alone.
     */
    private void applyReleaseStatus(final KCIssueRelease release, final KCIssueRelease.Status status) {
        // Re-run on the background worker's thread when called from any other thread.
        if (!KioskCore.getInstance().getBackgroundWorker().isCurrentThread()) {
            KioskCore.getInstance().getBackgroundWorker().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    applyReleaseStatus(release, status);
                }
            });
            return;
        }

        final Realm realm = KioskCore.getInstance().getRealm();

        if (KCIssueRelease.getStatus(release) != status) {
            // Only a transaction opened here is committed here, so a caller's open transaction
            // stays under the caller's control.
            final boolean inTransaction = realm.isInTransaction();

            if (!inTransaction) {
                realm.beginTransaction();
            }

            KCIssueRelease.setStatus(release, status);

            if (!inTransaction) {
                realm.commitTransaction();
            }
        }
    }

    public void setReleaseId(final String id) { releaseId = id; }

    public String getReleaseId() {
        return releaseId;
    }

}
