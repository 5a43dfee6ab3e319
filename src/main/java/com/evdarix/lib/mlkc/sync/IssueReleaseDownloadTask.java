/*
 * Downloads one issue release identified by objectId and tracks its status in Realm. execute hands
 * ReleaseLookupCallback to the background Realm worker, which validates and queues the release and
 * then calls requestTicket. requestTicket sends a ticket renew or create request whose response
 * goes to TitlesCallback. startReleaseDownload accepts the archive formats, and
 * startArchiveDownload runs a FileDownloadTask into the app's external files directory that
 * reports back through ReleaseDownloadCallback. onFinished turns the outcome into a PAUSED or
 * DOWNLOADED status, notifies the global listeners on the main handler, and after success
 * schedules ReleaseInstaller.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCTicket;
import com.evdarix.lib.mlkc.api.ApiRequest;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.task.ThreadMode;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;
import com.evdarix.lib.mlkc.utilities.backup.SafeCasts;

import java.io.File;
import java.util.Collections;
import java.util.List;

import io.realm.Realm;

/**
 * This class allows to download an issue release asynchronously.<br />
 * It notifies every registered {@link DownloadListener} when a download event occurs.
 * This task will update an {@link KCIssueRelease}'s status in Realm.<br />
 */
public class IssueReleaseDownloadTask extends Task<IssueReleaseDownloadTask, DownloadResult> {
    // VARIABLES     ------------------------------------------------------------------------------

    private boolean cancelRequested = false;
    static final String TAG = IssueReleaseDownloadTask.class.getSimpleName();
    /**
     * Package-private so ReleaseLookupCallback and ReleaseListNotifier can read it; every Realm
     * lookup of the release uses this id.
     */
    String objectId;
    /**
     * Set only by startArchiveDownload and cleared in onFinished; cancel forwards to it while it
     * is set.
     */
    private FileDownloadTask downloadOperation;


    // CONSTRUCTORS     ---------------------------------------------------------------------------

    public IssueReleaseDownloadTask() {
        super(ThreadMode.BACKGROUND);
    }


    // INTERNAL METHODS     ---------------------------------------------------------------------------

    void notifyIssueProgress(final long downloaded, final long file) {
        // Progress goes out on two channels: the task's own callback, when it is a
        // ProgressCallback, and the global listener list, both posted to the main handler.
        if (this.getCallback() != null && this.getCallback() instanceof ProgressCallback) {
            final ProgressCallback listener = (ProgressCallback) this.getCallback();
            KioskCore.getInstance().getMainWorker().getHandler().post(new ProgressNotifier(this, listener, downloaded, file));
        }

        final List<Listener> listeners = KioskCore.getListeners();
        // The listener list is captured now and read by ProgressDispatcher when the main handler
        // runs it.
        KioskCore.getInstance().getMainWorker().getHandler().post(new ProgressDispatcher(this, downloaded, file, listeners));
    }

    void setReleaseStatus(final KCIssueRelease release, final KCIssueRelease.Status status) {
        // Ensure execution on the Realm thread
        if (!KioskCore.getInstance().getBackgroundWorker().isCurrentThread()) {
            KioskCore.getInstance().getBackgroundWorker().getHandler().post(new StatusUpdater(this, release, status));
            return;
        }

        Realm realm = KioskCore.getInstance().getRealm();

        if (KCIssueRelease.getStatus(release) != status) {
            // A transaction is opened and committed only when none is open, so the same call works
            // inside ReleaseLookupCallback's transaction or on its own; an unchanged status writes
            // nothing.
            boolean isInTransaction = realm.isInTransaction();
            if (!isInTransaction) realm.beginTransaction();
            KCIssueRelease.setStatus(release, status);
            if (!isInTransaction) realm.commitTransaction();
        }
    }

    /**
     * Starts the download of the release if its format is handled.
     */
    final void startReleaseDownload(Realm realm, KCTicket ticket, KCIssue issue, KCIssueRelease release) {
        // Is the release format handled ?
        // 筛选出release的类型
        if (release.getFormat().equals("iosv3") || release.getFormat().equals("x-ml-pdf")) {
            // 下载tgz格式的release
            this.startArchiveDownload(realm, ticket, issue, release);

        } else {
            // Release unhandled
            this.setReleaseStatus(release, KCIssueRelease.Status.PAUSED);
            // Any format other than "iosv3" or "x-ml-pdf" leaves the release PAUSED and fails the
            // task.
            this.failWithMessage("Unhandled release format: " + release.getFormat());
        }
    }

    private void startArchiveDownload(Realm realm, KCTicket ticket, KCIssue issue, KCIssueRelease release) {
        LogExporter.logInfo(TAG, "startTGZArchiveDownload with issue: " + issue.toString() + " and release: " + release.toString());

        // Build the download URL that will be used to retrieve the archive of the release

        String downloadUrl = KioskCore.getTaskQueue().getHostUrl("content", "https://content.example") + "/access/" + ticket.getMid() + "/download.complete";

        // Build the parent path of the archive
        String path = (release.getFormat() + '/'
                + (issue.getIsAddIn() ? (issue.getAddInParentIssue().getMid() + "-addins/") : "")
                + (issue.getIsPreview() ? (issue.getPreviewParentIssue().getMid() + "-previews/") : "")
                + issue.getMid());

        // Build the local archive file path
        String dir = null;
        try {
             // getExternalFilesDir returns null when external storage is unavailable; the
             // resulting exception lands in the catch, which pauses the release and fails the
             // task.
             dir = KioskCore.getInstance().getContext().getExternalFilesDir(null).getAbsolutePath();
        }catch (Exception e){
            this.setReleaseStatus(release, KCIssueRelease.Status.PAUSED);
            this.failWithMessage("External files directory is not available");
            return;
        }
        // For format "iosv3", an add-in issue with mid "X" and a parent with mid "P", the
        // directory is "<external files dir>/iosv3/P-addins/X".
        final File file = new File(dir, path);
        // FileDownloadTask writes "download.complete.tmp" next to this path and renames it to
        // "download.complete" on success.
        final String filePath = file.getAbsolutePath() + "/download.complete";

        this.downloadOperation = new FileDownloadTask();
        this.downloadOperation.setDownloadUrl(downloadUrl);
        this.downloadOperation.setDestinationPath(filePath);
        this.downloadOperation.setListener(new ReleaseDownloadCallback(this, release));
        // The file download runs as its own task on the main worker; its outcome reaches this task
        // only through ReleaseDownloadCallback.
        KioskCore.getInstance().runSoonOnMain(this.downloadOperation);
    }

    @Override
    protected void execute() {
        // The same instance is passed twice: once as the task whose state is checked and failed,
        // and once as the task handed to listeners.
        KioskCore.getInstance().runOnBackgroundRealm(new ReleaseLookupCallback(this, this));
    }

    protected void requestTicket(Realm realm, KCIssue issue, final KCIssueRelease release) {
        // The cancel operation may have been called concurrently with the ticket's response coming into the requestTicket method
        if (this.isCancelled()) {
            this.setReleaseStatus(release, KCIssueRelease.Status.PAUSED);
            this.failWithMessage("Download operation was cancelled.");
            return;
        }

        // Get latest valid ticket for release
        KCTicket ticket = null;
        // Previews never reuse a ticket; they always request a new one.
        if (!issue.getIsPreview()) {
            for (KCTicket tmp : KCIssueRelease.getTickets(release)) {
                // A ticket whose isUsed is null counts as unused; the first unused one in the
                // release's list is chosen.
                if (!Boolean.TRUE.equals(tmp.getIsUsed())) {
                    ticket = tmp;
                    break;
                }
            }
        }

        // If no valid ticket, request a new one
        ApiRequest request;

        // Three request kinds: renew an unused ticket, create one for a preview, or create one for
        // the issue with this device id.
        if (ticket != null) {
            request = new ApiRequest("ticket", "renew");
            request.putParam("ticket", ticket.getMid());
            // Lifetime is sent only when the ticket has a positive value, so null or 0 leaves the
            // server default.
            if (ticket.getLifetime() != null && ticket.getLifetime() > 0) {
                request.putParam("lifetime", ticket.getLifetime());
            }
        } else if (issue.getIsPreview()) {
            request = new ApiRequest("ticket", "create_for_preview");
            request.putParam("preview", issue.getMid());
            request.putParam("format", release.getFormat());
        } else {
            request = new ApiRequest("ticket", "create");
            request.putParam("issue", issue.getMid());
            request.putParam("format", release.getFormat());
            request.putParam("device_id", KioskCore.getTaskQueue().getDeviceId());
            KCMember member = KCMember.getMainAuthenticatedMember();
            // The main authenticated member's mid is added only when it is a non-empty string.
            if (member != null && SafeCasts.isNonEmptyString(member.getMid())) {
                request.putParam("members", Collections.singletonList(member.getMid()));
            }
        }

        // Init the callbacks of the ApiRequest that gets the ticket
        request.setCallback(new TitlesCallback(this, release, issue));

        // Execute request
        KioskCore.getInstance().runSoonOnMain(request);
    }

    @Override
    protected void onFinished() {
        // Safety
        this.downloadOperation = null;
        // Reads the release again by objectId, so the status is written on the Realm of the thread
        // running onFinished.
        Realm realm = KioskCore.getInstance().getRealm();

        // A failure has happened ?
        KCIssueRelease release = RealmBackupUtils.findByObjectId(realm, KCIssueRelease.class, this.objectId);
        // Any failure, including cancellation and a missing ticket or file, leaves a found release
        // PAUSED.
        if (this.getFailure() != null) {
            // Update release status
            if (release != null)
                this.setReleaseStatus(release, KCIssueRelease.Status.PAUSED);

            final List<Listener> listeners = KioskCore.getListeners();

            // cancelRequested, set by cancel, decides whether listeners hear a pause or a failure.
            if(cancelRequested) {
                // Notify all listeners that stopped the download
                if (listeners.size() > 0) {
                    KioskCore.getInstance().getMainWorker().getHandler().post(new PausedDispatcher(this, listeners, this));
                }
            } else {
            // Notify all listeners that the download failed
                if (listeners.size() > 0) {
                    KioskCore.getInstance().getMainWorker().getHandler().post(new FailedDispatcher(this, listeners, this));
                }
            }
        } else {

            // Mark the release as downloaded
            this.setReleaseStatus(release, KCIssueRelease.Status.DOWNLOADED);

            // Notify all listeners that the download completed
            final List<Listener> listeners = KioskCore.getListeners();

            // Listeners are notified only when at least one is registered; the list is read later
            // on the main handler.
            if (listeners.size() > 0) {
                KioskCore.getInstance().getMainWorker().getHandler().post(new CompletedDispatcher(this, listeners, this));
            }
            // Installation runs 100 ms later on the background worker, after the DOWNLOADED status
            // has been written.
            KioskCore.getInstance().getBackgroundWorker().getHandler().postDelayed(new ReleaseInstaller(this), 100);


        }
    }

    public void setObjectId(String id) {
        this.objectId = id;
    }

    public String getObjectId() {
        return this.objectId;
    }

    @Override
    public void cancel() {
        // The flag is set before anything else is cancelled, so onFinished reports any failure
        // that follows as a pause; the file download is cancelled before this task.
        cancelRequested = true;
        if (this.downloadOperation != null) {
            this.downloadOperation.cancel();
        }
        super.cancel();
    }


}
