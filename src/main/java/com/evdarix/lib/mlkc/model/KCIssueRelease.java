/*
 * Stores one issue release as a Realm object and drives its content through a stored integer
 * status: download, install, open and content removal. The static methods read the status, allow
 * only certain transitions, and queue task objects that carry just the release's object id.
 * Existing tasks of each kind are found by scanning Task.findAll for a matching id. setStatus
 * records each real change in a static pending map keyed by object id; onMainRealmChange drains
 * that map and notifies ContextListeners on the main realm. Download progress is kept only in
 * memory, in a second static map.
 */
package com.evdarix.lib.mlkc.model;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.sync.IssueInstallOperation;
import com.evdarix.lib.mlkc.sync.IssueReleaseDownloadTask;
import com.evdarix.lib.mlkc.sync.PrepareIssueReleaseOperation;
import com.evdarix.lib.mlkc.sync.RemoveReleaseContentTask;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.KCIssueReleaseRealmProxyInterface;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The public getters and setters do not touch the fields directly; they go through the
 * realmGet$/realmSet$ methods of the proxy interface, so Realm can route reads and writes for
 * managed objects.
 */
public class KCIssueRelease extends RealmObject implements KCIssueReleaseRealmProxyInterface {

    public static final String TAG = KCIssueRelease.class.getSimpleName();

    /**
     * Called by notifyStatusChanged on the main realm, once per registered listener of this type,
     * and only when both the release and its parent issue are found.
     */
    public interface ContextListener extends Listener {
        void contextDidChangeStatusOfIssueRelease(KCIssue issue, KCIssueRelease release, Status status);
    }

    /**
     * Each constant is persisted through toInt into rawStatus. Integer 5 has no constant, so
     * fromInt(5) yields NONE.
     */
    public enum Status {

        // ⚠️ DO NOT CHANGE ANY OF THE FOLLOWING DECLARATIONS
        // These values are stored in the local database
        NONE(0, "none"),
        QUEUED(1, "queued"),
        DOWNLOADABLE(2, "downloadable"),
        DOWNLOADING(3, "downloading"),
        PAUSED(4, "paused"),
        DOWNLOADED(6, "downloaded"),
        INSTALLING(7, "installing"),
        AVAILABLE(8, "available");

        private int value;

        private String description;

        Status(int value, String description) {
            this.value = value;
            this.description = description;
        }

        /**
         * Any unknown stored value, such as 5, 9 or a negative number, falls through to NONE
         * instead of throwing.
         */
        public static Status fromInt(final int value) {
            switch (value) {
                case 1:
                    return QUEUED;
                case 2:
                    return DOWNLOADABLE;
                case 3:
                    return DOWNLOADING;
                case 4:
                    return PAUSED;
                case 6:
                    return DOWNLOADED;
                case 7:
                    return INSTALLING;
                case 8:
                    return AVAILABLE;
                case 0:
                default:
                    return NONE;
            }
        }

        public int toInt() {
            return value;
        }

        /**
         * The lowercase description is what the warning logs print, for example "paused".
         */
        @Override
        public String toString() {
            return description;
        }
    }

    /**
     * A mutable holder shared by reference. getDownloadProgress creates it with total
     * Long.MAX_VALUE, so position/total is 0 until setDownloadProgress fills in the real numbers.
     */
    public static class DownloadProgress {
        public DownloadProgress(long position, long total) {
            this.position = position;
            this.total = total;
        }

        public long position;
        public long total;
    }

    /**
     * Pending notifications keyed by release object id. A later change for the same id replaces
     * the earlier one, so each drain reports only the latest status of each release.
     */
    private static Map<String, StatusChange> sStatusChanges;
    /**
     * Kept only in memory and keyed by object id. No method here removes entries.
     */
    private static Map<String, DownloadProgress> sDownloadProgressMap;

    private String objectId;
    private String coverPath;
    private String coverThumbnailPath;
    private String coverLargePath;
    private String contentPath;
    private Integer position;
    private String format;
    private Long size;
    /**
     * Defaults to 0, so a new release reads as NONE until setStatus runs.
     */
    private Integer rawStatus = 0;
    private String rawKey;
    private String temporaryDownloadPath;
    private Integer downloadAttempts = 0;
    /**
     * setStatus checks this issue's status to rewrite NONE and DOWNLOADABLE. When it is null, the
     * requested status is stored unchanged.
     */
    private KCIssue parentIssue;

    /**
     * Locks the synchronized map itself, the same monitor onMainRealmChange holds while it copies
     * and clears, so a change can't slip in between those two steps.
     */
    private static void addStatusChange(StatusChange change) {
        synchronized (getStatusChanges()) {
            getStatusChanges().put(change.releaseObjectId, change);
        }
    }

    /**
     * If a download task exists for the release, the task is cancelled and its status is left to
     * that task. Otherwise only QUEUED or DOWNLOADING releases are moved to PAUSED, and every
     * other status is left as it is.
     */
    public static void cancelDownload(KCIssueRelease release) {
        IssueReleaseDownloadTask downloadTask = getCurrentDownloadOperation(release);
        if (downloadTask != null) {
            downloadTask.cancel();
        } else {
            Status status = getStatus(release);
            if (status == Status.QUEUED || status == Status.DOWNLOADING) {
                // Joins the caller's write transaction if one is open; otherwise it opens and
                // commits its own. Realm write access needs a transaction, and beginTransaction
                // fails if one is already open.
                final boolean wasAlreadyInTransaction = KioskCore.getInstance().getRealm().isInTransaction();
                if (!wasAlreadyInTransaction) {
                    KioskCore.getInstance().getRealm().beginTransaction();
                }
                setStatus(release, Status.PAUSED);
                if (!wasAlreadyInTransaction) {
                    KioskCore.getInstance().getRealm().commitTransaction();
                }
            }
        }
    }

    /**
     * Must run on the background worker. Called from any other thread, it re-posts itself there
     * and returns at once, so the status check below happens later.
     */
    public static void download(final KCIssueRelease release) {
        if (!KioskCore.getInstance().getBackgroundWorker().isCurrentThread()) {
            // look the release up again by its object id inside the realm task
            final String objectId = release.getObjectId();
            // Only the String id crosses threads, because a managed Realm object can be used only
            // on the thread of the Realm that loaded it.
            KioskCore.getInstance().runOnBackgroundRealm(new RealmTask() {
                @Override
                public void run(Realm realm) {
                    KCIssueRelease found = realm.where(KCIssueRelease.class).equalTo("objectId", objectId).findFirst();
                    if (found != null) {
                        download(found);
                    } else {
                        LogExporter.logError(TAG, "Error when downloading release content: could not find release in background worker.");
                    }
                }
            });
            return;
        }
        // Only PAUSED or DOWNLOADABLE may start a download. Every other status is logged and
        // ignored.
        Status toCheck = getStatus(release);
        if (toCheck == Status.PAUSED || toCheck == Status.DOWNLOADABLE) {
            IssueReleaseDownloadTask task = getCurrentDownloadOperation(release);
            // Refuses to start a second download task while one for the same id still exists.
            if (task == null) {
                final boolean wasAlreadyInTransaction = KioskCore.getInstance().getRealm().isInTransaction();
                if (!wasAlreadyInTransaction) {
                    KioskCore.getInstance().getRealm().beginTransaction();
                }

                // The status becomes QUEUED, and is committed, before the task is scheduled, so
                // the task and any listeners see QUEUED first.
                setStatus(release, Status.QUEUED);

                if (!wasAlreadyInTransaction) {
                    KioskCore.getInstance().getRealm().commitTransaction();
                }
                // The task gets only the object id and looks the release up itself when it runs.
                IssueReleaseDownloadTask downloadTask = new IssueReleaseDownloadTask();
                downloadTask.setObjectId(release.getObjectId());
                KioskCore.getInstance().runSoonOnMain(downloadTask);
            } else {
                LogExporter.logWarning(TAG, "Unable to start download of release because a download operation is still running for it.");
            }
        } else {
            LogExporter.logWarning(TAG, "Unable to start download of release because its status is: " + toCheck);
        }
    }

    /**
     * Linear scan of all tasks of this type. The first task whose release id equals the release
     * objectId wins; null if none does. The release objectId must not be null. The three methods
     * below follow the same rule.
     */
    public static IssueReleaseDownloadTask getCurrentDownloadOperation(KCIssueRelease release) {
        Collection<IssueReleaseDownloadTask> tasks = Task.findAll(IssueReleaseDownloadTask.class);
        for (IssueReleaseDownloadTask task : tasks) {
            if (release.getObjectId().equals(task.getObjectId())) {
                return task;
            }
        }
        return null;
    }

    public static IssueInstallOperation getCurrentInstallOperation(KCIssueRelease release) {
        Collection<IssueInstallOperation> tasks = Task.findAll(IssueInstallOperation.class);
        for (IssueInstallOperation task : tasks) {
            if (release.getObjectId().equals(task.getObjectId())) {
                return task;
            }
        }
        return null;
    }

    public static PrepareIssueReleaseOperation getCurrentPrepareForReadingOperation(KCIssueRelease release) {
        Collection<PrepareIssueReleaseOperation> tasks = Task.findAll(PrepareIssueReleaseOperation.class);
        for (PrepareIssueReleaseOperation task : tasks) {
            // This loop and the next one match on the task's release-id accessor rather than
            // getObjectId, but the first-match rule is the same.
            if (release.getObjectId().equals(task.getIssueReleaseId())) {
                return task;
            }
        }
        return null;
    }

    public static RemoveReleaseContentTask getCurrentRemoveOperation(KCIssueRelease release) {
        Collection<RemoveReleaseContentTask> tasks = Task.findAll(RemoveReleaseContentTask.class);
        for (RemoveReleaseContentTask task : tasks) {
            if (release.getObjectId().equals(task.getReleaseId())) {
                return task;
            }
        }
        return null;
    }

    /**
     * Creates the entry lazily with 0 and Long.MAX_VALUE and stores it. Callers keep the same
     * object, which setDownloadProgress later mutates in place.
     */
    public static DownloadProgress getDownloadProgress(final KCIssueRelease release) {
        DownloadProgress dp = getDownloadProgressMap().get(release.getObjectId());
        if (dp == null) {
            dp = new DownloadProgress(0, Long.MAX_VALUE);
            getDownloadProgressMap().put(release.getObjectId(), dp);
        }
        return dp;
    }

    /**
     * Created on first use as a synchronized map. The get and the following put in
     * getDownloadProgress are two separate calls, not one atomic step.
     */
    private static Map<String, DownloadProgress> getDownloadProgressMap() {
        if (sDownloadProgressMap == null) {
            sDownloadProgressMap = Collections.synchronizedMap(new HashMap<String, DownloadProgress>());
        }
        return sDownloadProgressMap;
    }

    public static Status getStatus(KCIssueRelease release) {
        return Status.fromInt(release.getRawStatus());
    }

    /**
     * Synchronized on the class, so concurrent first callers all get the same map instance.
     */
    private static synchronized Map<String, StatusChange> getStatusChanges() {
        if (sStatusChanges == null) {
            sStatusChanges = Collections.synchronizedMap(new HashMap<String, StatusChange>());
        }
        return sStatusChanges;
    }

    /**
     * Queries the main realm through the link field issueRelease.objectId. It returns live results
     * bound to that realm's thread.
     */
    public static RealmResults<KCTicket> getTickets(KCIssueRelease release) {
        return KioskCore.getInstance().getRealm().where(KCTicket.class).equalTo("issueRelease.objectId", release.getObjectId()).findAll();
    }

    /**
     * Only DOWNLOADED can start an install. The status becomes INSTALLING, inside the same
     * join-or-own transaction used for downloads, before the install operation is queued by id.
     */
    public static void install(KCIssueRelease release) {
        Status toCheck = getStatus(release);
        if (toCheck == Status.DOWNLOADED) {
            final boolean wasAlreadyInTransaction = KioskCore.getInstance().getRealm().isInTransaction();
            if (!wasAlreadyInTransaction) {
                KioskCore.getInstance().getRealm().beginTransaction();
            }

            setStatus(release, Status.INSTALLING);

            if (!wasAlreadyInTransaction) {
                KioskCore.getInstance().getRealm().commitTransaction();
            }

            IssueInstallOperation installOperation = new IssueInstallOperation();
            installOperation.setObjectId(release.getObjectId());
            KioskCore.getInstance().runSoonOnMain(installOperation);
        } else {
            LogExporter.logWarning(TAG, "Unable to start download of release because its status is: " + toCheck);
        }
    }

    public static void notifyStatusChanged(final String releaseObjectId, final Status status) {
        // Looks the release up again inside the main realm, so listeners receive objects from that
        // realm rather than the caller's instance.
        KioskCore.getInstance().runOnMainRealm(new RealmTask() {
            @Override
            public void run(Realm realm) {
                KCIssueRelease release = RealmBackupUtils.findByObjectId(realm, KCIssueRelease.class, releaseObjectId);
                if (release != null) {
                    KCIssue issue = release.getParentIssue();
                    if (issue != null) {
                        // Listeners that are not ContextListener are skipped.
                        for (Listener listener : KioskCore.getListeners()) {
                            if (listener instanceof ContextListener) {
                                ((ContextListener) listener).contextDidChangeStatusOfIssueRelease(issue, release, status);
                            }
                        }
                    } else {
                        LogExporter.logWarning(TAG, "Failed to notify release status change because issue " +
                                "(release.objectId=" + releaseObjectId + " status=" + status + ") is null" );
                    }
                } else {
                    LogExporter.logWarning(TAG, "Failed to notify release status change because release " +
                            "(objectId=" + releaseObjectId + " status=" + status + ") is null" );
                }
            }
        });
    }

    /**
     * Copies the map and clears it while holding the lock, then queues one notification per entry.
     * Example: if setStatus recorded QUEUED and then DOWNLOADING for one release before this runs,
     * only DOWNLOADING is notified.
     */
    public static void onMainRealmChange() {
        synchronized (getStatusChanges()) {
            Map<String, StatusChange> statusChanges = new HashMap<>(getStatusChanges());
            getStatusChanges().clear();
            for (StatusChange statusChange : statusChanges.values()) {
                notifyStatusChanged(statusChange.releaseObjectId, statusChange.status);
            }
        }
    }

    /**
     * Only AVAILABLE can be opened. A prepare operation is queued with the release id, and the
     * status is not changed here.
     */
    public static void open(KCIssueRelease release) {
        Status toCheck = getStatus(release);
        if (toCheck == Status.AVAILABLE) {
            PrepareIssueReleaseOperation prepareOperation = new PrepareIssueReleaseOperation();
            prepareOperation.setIssueReleaseId(release.getObjectId());
            KioskCore.getInstance().runSoonOnMain(prepareOperation);
        } else {
            LogExporter.logWarning(TAG, "Unable to open release release because its status is: " + toCheck);
        }
    }

    /**
     * Queues a removal task with no status check and no lookup of an existing removal task for the
     * same id.
     */
    public static void removeContent(KCIssueRelease release) {
        RemoveReleaseContentTask removeTask = new RemoveReleaseContentTask();
        removeTask.setReleaseId(release.getObjectId());
        KioskCore.getInstance().runSoonOnMain(removeTask);
    }

    /**
     * A single entry point that acts as a toggle, choosing the action from the current status.
     * Example: DOWNLOADING with no task goes to PAUSED through cancelDownload; calling again on
     * PAUSED goes through download to QUEUED.
     */
    public static void requestContent(final KCIssueRelease release) {
        if (!KioskCore.getInstance().getBackgroundWorker().isCurrentThread()) {
            // look the release up again by its object id inside the realm task
            final String objectId = release.getObjectId();
            KioskCore.getInstance().runOnBackgroundRealm(new RealmTask() {
                @Override
                public void run(Realm realm) {
                    KCIssueRelease found = realm.where(KCIssueRelease.class).equalTo("objectId", objectId).findFirst();
                    if (found != null) {
                        requestContent(found);
                    } else {
                        LogExporter.logError(TAG, "Error when requesting release content: could not find release in background worker.");
                    }
                }
            });
            return;
        }
        Status toCheck = getStatus(release);
        switch (toCheck) {
            case AVAILABLE:
                open(release);
                break;
            case DOWNLOADABLE:
                download(release);
                break;
            // With a task present, cancelDownload only cancels it. Without one, the status moves
            // to PAUSED.
            case QUEUED:
            case DOWNLOADING:
                cancelDownload(release);
                break;
            case PAUSED:
                download(release);
                break;
            case INSTALLING:
                LogExporter.logWarning(TAG, "There is nothing to request on installing release.");
                break;
            case DOWNLOADED:
                install(release);
                break;
            case NONE:
            default:
                LogExporter.logWarning(TAG, "There is nothing to request on release with status: " + toCheck);
        }
    }

    /**
     * The progress object is only mutated on the main worker thread. From any other thread the
     * call is re-posted to the main handler with the same arguments.
     */
    public static void setDownloadProgress(final KCIssueRelease release, final long position, final long total) {
        if (KioskCore.getInstance().getMainWorker().isCurrentThread()) {
            DownloadProgress dp = getDownloadProgress(release);
            dp.position = position;
            dp.total = total;
        } else {
            KioskCore.getInstance().getMainWorker().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    setDownloadProgress(release, position, total);
                }
            });
        }
    }

    /**
     * Writes rawStatus, so a managed release must be inside a write transaction. A parent issue
     * that is OWNED turns NONE into DOWNLOADABLE; any other parent status turns DOWNLOADABLE into
     * NONE. Example: parent not OWNED, old value 0, requested DOWNLOADABLE: 0 is stored again and
     * no change is recorded.
     */
    public static void setStatus(KCIssueRelease release, Status status) {
        // Read before any rewrite so the comparison below uses the value actually stored before
        // this call.
        int oldStatusValue = release.getRawStatus();
        KCIssue parentIssue = release.getParentIssue();
        if (parentIssue != null) {
            KCIssue.Status issueStatus = KCIssue.getStatus(parentIssue);
            if (issueStatus == KCIssue.Status.OWNED && status == Status.NONE) {
                status = Status.DOWNLOADABLE;
            } else if (issueStatus != KCIssue.Status.OWNED && status == Status.DOWNLOADABLE){
                status = Status.NONE;
            }
        }
        release.setRawStatus(status.toInt());
        // A change is recorded only when the stored integer differs, so setting the same status
        // twice queues one notification.
        if (oldStatusValue != status.toInt()) {
            addStatusChange(new StatusChange(release.getObjectId(), status));
        }
    }

    public String getContentPath() {
        return realmGet$contentPath();
    }

    public String getCoverLargePath() {
        return realmGet$coverLargePath();
    }

    public String getCoverPath() {
        return realmGet$coverPath();
    }

    public String getCoverThumbnailPath() {
        return realmGet$coverThumbnailPath();
    }

    public Integer getDownloadAttempts() {
        return realmGet$downloadAttempts();
    }

    public String getFormat() {
        return realmGet$format();
    }

    public String getObjectId() {
        return realmGet$objectId();
    }

    public KCIssue getParentIssue() {
        return realmGet$parentIssue();
    }

    public Integer getPosition() {
        return realmGet$position();
    }

    public String getRawKey() {
        return realmGet$rawKey();
    }

    public Integer getRawStatus() {
        return realmGet$rawStatus();
    }

    public Long getSize() {
        return realmGet$size();
    }

    public String getTemporaryDownloadPath() {
        return realmGet$temporaryDownloadPath();
    }

    /**
     * These read the plain fields. For a managed object, Realm's generated proxy subclass
     * overrides them to read the database instead.
     */
    @Override
    public String realmGet$contentPath() {
        return this.contentPath;
    }

    @Override
    public String realmGet$coverLargePath() {
        return this.coverLargePath;
    }

    @Override
    public String realmGet$coverPath() {
        return this.coverPath;
    }

    @Override
    public String realmGet$coverThumbnailPath() {
        return this.coverThumbnailPath;
    }

    @Override
    public Integer realmGet$downloadAttempts() {
        return this.downloadAttempts;
    }

    @Override
    public String realmGet$format() {
        return this.format;
    }

    @Override
    public String realmGet$objectId() {
        return this.objectId;
    }

    @Override
    public KCIssue realmGet$parentIssue() {
        return this.parentIssue;
    }

    @Override
    public Integer realmGet$position() {
        return this.position;
    }

    @Override
    public String realmGet$rawKey() {
        return this.rawKey;
    }

    @Override
    public Integer realmGet$rawStatus() {
        return this.rawStatus;
    }

    @Override
    public Long realmGet$size() {
        return this.size;
    }

    @Override
    public String realmGet$temporaryDownloadPath() {
        return this.temporaryDownloadPath;
    }

    @Override
    public void realmSet$contentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    @Override
    public void realmSet$coverLargePath(String coverLargePath) {
        this.coverLargePath = coverLargePath;
    }

    @Override
    public void realmSet$coverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    @Override
    public void realmSet$coverThumbnailPath(String coverThumbnailPath) {
        this.coverThumbnailPath = coverThumbnailPath;
    }

    @Override
    public void realmSet$downloadAttempts(Integer downloadAttempts) {
        this.downloadAttempts = downloadAttempts;
    }

    @Override
    public void realmSet$format(String format) {
        this.format = format;
    }

    @Override
    public void realmSet$objectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public void realmSet$parentIssue(KCIssue parentIssue) {
        this.parentIssue = parentIssue;
    }

    @Override
    public void realmSet$position(Integer position) {
        this.position = position;
    }

    @Override
    public void realmSet$rawKey(String rawKey) {
        this.rawKey = rawKey;
    }

    @Override
    public void realmSet$rawStatus(Integer rawStatus) {
        this.rawStatus = rawStatus;
    }

    @Override
    public void realmSet$size(Long size) {
        this.size = size;
    }

    @Override
    public void realmSet$temporaryDownloadPath(String temporaryDownloadPath) {
        this.temporaryDownloadPath = temporaryDownloadPath;
    }

    /**
     * For a managed object each setter must be called inside a Realm write transaction, like
     * setStatus.
     */
    public void setContentPath(String contentPath) {
        realmSet$contentPath(contentPath);
    }

    public void setCoverLargePath(String coverLargePath) {
        realmSet$coverLargePath(coverLargePath);
    }

    public void setCoverPath(String coverPath) {
        realmSet$coverPath(coverPath);
    }

    public void setCoverThumbnailPath(String coverThumbnailPath) {
        realmSet$coverThumbnailPath(coverThumbnailPath);
    }

    public void setDownloadAttempts(Integer attempts) {
        realmSet$downloadAttempts(attempts);
    }

    public void setFormat(String format) {
        realmSet$format(format);
    }

    public void setObjectId(String objectId) {
        realmSet$objectId(objectId);
    }

    public void setParentIssue(KCIssue parentIssue) {
        realmSet$parentIssue(parentIssue);
    }

    public void setPosition(Integer position) {
        realmSet$position(position);
    }

    public void setRawKey(String key) {
        realmSet$rawKey(key);
    }

    /**
     * Writes the integer directly, skipping setStatus's NONE/DOWNLOADABLE rewrite and its change
     * notification.
     */
    public void setRawStatus(Integer rawStatus) {
        realmSet$rawStatus(rawStatus);
    }

    public void setSize(Long size) {
        realmSet$size(size);
    }

    public void setTemporaryDownloadPath(String temporaryDownloadPath) {
        realmSet$temporaryDownloadPath(temporaryDownloadPath);
    }

    /**
     * Holds only the id string and the enum, no Realm object, so it can sit in the static map and
     * be read from any thread.
     */
    static class StatusChange {
        public StatusChange(String releaseObjectId, Status status) {
            this.releaseObjectId = releaseObjectId;
            this.status = status;
        }
        public String releaseObjectId;
        public Status status;
    }
}
