/*
 * Stores a catalog issue in Realm and keeps its ownership or purchase status in step with rights,
 * previews, add-in parents and product validity. The static helpers query related releases,
 * add-ins, previews and products, and route content requests and removals to the right release.
 * computeStatus writes the status through setStatus, which queues one pending change per issue
 * objectId in a shared synchronized map. onMainRealmChange drains that map, and
 * notifyStatusChanged delivers each change to every registered ContextListener. requestContent and
 * removeContent first move themselves onto the background worker, looking the issue up again there
 * by objectId.
 */
package com.evdarix.lib.mlkc.model;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.sync.IssueSummaryOperation;
import com.evdarix.lib.mlkc.sync.PurchaseTask;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.core.RealmTask;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.KCIssueRealmProxyInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Persisted fields are reached through the realmGet$/realmSet$ accessor pairs, and the public
 * getters and setters delegate to them. Cross-object links such as parent issue, version and
 * product are resolved by objectId queries.
 */
public class KCIssue extends RealmObject implements KCIssueRealmProxyInterface {

    public static final String TAG = KCIssue.class.getSimpleName();

    /**
     * When set and that parent's hasRight is true, computeStatus treats this issue as OWNED even
     * if it has no right of its own.
     */
    private KCIssue addInParentIssue;
    private Date date;
    private Integer day;
    /**
     * Defaults to false because computeStatus unboxes getHasRight() directly.
     */
    private Boolean hasRight = false;
    private Boolean hasRightFromCatalog = false;
    private Boolean inCatalog;
    private Boolean inLibrary;
    private Boolean isAddIn = false;
    private Boolean isFree = false;
    /**
     * Defaults to false because computeStatus unboxes it; a preview issue counts as OWNED.
     */
    private Boolean isPreview = false;
    private String mid;
    private Integer month;
    private String name;
    private Integer number;
    private Integer numberOfArticles;
    private String objectId;
    private KCVersion parentVersion;
    private Integer position;
    /**
     * Links a preview to its full issue; getPreview finds the preview by matching this link's
     * objectId.
     */
    private KCIssue previewParentIssue;
    private String productIdentifier;
    /**
     * Starts at 0 on a new instance.
     */
    private Integer purchaseAttempts = 0;
    private Integer purchaseSuccesses;
    /**
     * Holds Status.toInt(); the default 0 reads back as NONE through Status.fromInt.
     */
    private Integer rawStatus = 0;
    private String rawUserInfo;
    private Integer year;

    // Other

    private static Map<String, StatusChange> sStatusChanges;

    // Interfaces

    public interface ContextListener extends Listener {
        /**
         * Called from notifyStatusChanged inside a runOnMainRealm task, with the issue looked up
         * in that task's Realm.
         */
        void contextDidChangeStatusOfIssue(KCIssue issue, Status status);
    }

    // Enums

    public enum Status {

        /**
         * The int is what rawStatus stores, and the description is what toString returns in log
         * messages.
         */
        NONE (0, "none"),
        PURCHASABLE (1, "purchasable"),
        PURCHASING (2, "purchasing"),
        OWNED (3, "owned");

        //
        // Static
        //

        public static Status fromInt(int value) {
            // Every value other than 1, 2 or 3 falls to NONE, including 0, negatives and unknown
            // codes; for example, 7 reads as NONE.
            switch (value) {
                case 1: return PURCHASABLE;
                case 2: return PURCHASING;
                case 3: return OWNED;

                default: return NONE;
            }
        }

        //
        // Private Members
        //

        private int value;
        private String description;

        //
        // Constructor
        //

        Status(int value, String description) {
            this.value = value;
            this.description = description;
        }

        //
        // Public
        //

        public int toInt() {
            return value;
        }

        //
        // Override
        //

        @Override
        public String toString() {
            return description;
        }
    }

    // Static

    public static void computeStatus(KCIssue issue) {

        // The status before any change is kept so the write below happens only when the result
        // differs.
        Status status = getStatus(issue);
        Status newStatus = KCIssue.Status.NONE;

        // An issue is owned if it has a right, is a preview, or is an add-in whose parent issue
        // has a right. For example, a preview with hasRight false is still OWNED.
        if (issue.getHasRight() || issue.getIsPreview() || (issue.getAddInParentIssue() != null && issue.getAddInParentIssue().getHasRight())){
            newStatus = KCIssue.Status.OWNED;
        } else if (getStatus(issue) == KCIssue.Status.OWNED){
            newStatus = KCIssue.Status.NONE;
        }

        // Purchasable

        if (newStatus == KCIssue.Status.NONE) {
            // Only a non-owned issue can become PURCHASABLE, and only when a product matching its
            // productIdentifier exists with VALID status. Otherwise it stays NONE.
            KCProduct product = getProduct(issue);
            if (product != null && KCProduct.getStatus(product) == KCProduct.Status.VALID) {
                newStatus = KCIssue.Status.PURCHASABLE;
            }
        }

        // Apply new status

        if (status != newStatus) {
            // setStatus also queues a listener notification, so skipping equal values avoids a
            // redundant queue entry.
            setStatus(issue, newStatus);
        }

        // Configure and check enclosed releases' statuses

        if (getStatus(issue) != KCIssue.Status.OWNED) {
            // The loop iterates over a list copy of the query result rather than over the live
            // results it modifies.
            List<KCIssueRelease> releases = new ArrayList<>(getReleases(issue));
            for (KCIssueRelease r : releases) {
                if (KCIssueRelease.getStatus(r) == KCIssueRelease.Status.DOWNLOADABLE) {
                    KCIssueRelease.setStatus(r, KCIssueRelease.Status.NONE);
                }
            }
        } else {
            // This branch mirrors the one above, using a copied list for the same reason.
            List<KCIssueRelease> releases = new ArrayList<>(getReleases(issue));
            for (KCIssueRelease r : releases) {
                if (KCIssueRelease.getStatus(r) == KCIssueRelease.Status.NONE) {
                    KCIssueRelease.setStatus(r, KCIssueRelease.Status.DOWNLOADABLE);
                }
            }
        }
    }

    /**
     * Gets the url for the artwork of the given issue.
     * @param issue The issue.
     * @return The url for the issue's artwork.
     */
    public static String cover(KCIssue issue) {
        // The host comes from the task queue's "issue_covers" entry, falling back to the literal
        // default, and the issue's mid forms the path. The three cover methods differ only in the
        // file name.
        return KioskCore.getTaskQueue().getHostUrl("issue_covers", "http://static.covers.example") + "/thumbnail/issue/" + issue.getMid() + "/front/catalog-cover.jpeg";
    }

    /**
     * Gets the url for the large artwork of the given issue.
     * @param issue The issue.
     * @return The url for the issue's artwork.
     */
    public static String coverLarge(KCIssue issue) {
        // This builds the same host and path as cover(), with the large file name.
        return KioskCore.getTaskQueue().getHostUrl("issue_covers", "http://static.covers.example") + "/thumbnail/issue/" + issue.getMid() + "/front/catalog-cover-large.jpeg";
    }

    /**
     * Gets the url for the thumbnail artwork of the given issue.
     * @param issue The issue.
     * @return The url for the issue's artwork.
     */
    public static String coverThumbnail(KCIssue issue) {
        // This builds the same host and path as cover(), with the thumbnail file name.
        return KioskCore.getTaskQueue().getHostUrl("issue_covers", "http://static.covers.example") + "/thumbnail/issue/" + issue.getMid() + "/front/catalog-cover-thumbnail.jpeg";
    }

    public static void fetchSummary(KCIssue issue) {

        // Create the operation and attributes.

        IssueSummaryOperation operation = new IssueSummaryOperation();
        // The operation receives the issue's objectId through setMid, not the issue's mid field.
        operation.setMid(issue.getObjectId());

        // Enqueue the operation.

        KioskCore.getInstance().runSoonOnMain(operation);
    }

    /**
     * This returns every issue whose addInParentIssue has this issue's objectId. The results may
     * be empty.
     */
    public static RealmResults<KCIssue> getAddIns(KCIssue issue) {
        return KioskCore.getInstance().getRealm().where(KCIssue.class)
                .equalTo("addInParentIssue.objectId", issue.getObjectId())
                .findAll();
    }

    public static KCIssueRelease getDefaultRelease(KCIssue issue) {

        // Return the release matching the first format found, in order of preference.

        KCIssueRelease release = null;

        // Formats are tried in the order the task queue returns them, and the first one with a
        // release wins. For example, with formats [a, b] and only a b release present, the b
        // release is returned. If the list is empty or nothing matches, the result is null.
        for (String format : KioskCore.getTaskQueue().getReleaseFormats()) {
            release = getReleaseWithFormat(issue, format);
            if (release != null) {
                break;
            }
        }

        return release;
    }

    /**
     * Matches on the stored int of the release status. Returns null when no release of this issue
     * has that status.
     */
    public static KCIssueRelease getFirstReleaseWithStatus(KCIssue issue, KCIssueRelease.Status status) {
        return KioskCore.getInstance().getRealm().where(KCIssueRelease.class)
                .equalTo("parentIssue.objectId", issue.getObjectId())
                .equalTo("rawStatus", status.toInt())
                .findFirst();
    }

    /**
     * Returns a release only if it is AVAILABLE or DOWNLOADED. An explicit format never falls back
     * to the default order. For example, if the format is given but its release is DOWNLOADABLE,
     * the result is null.
     */
    public static KCIssueRelease getIssueRealeaseToOpenOrInstall(KCIssue issue, String releaseFormat){

        KCIssueRelease issueRelease = null;

        // Get the release with given format if it exists, otherwise, get the preferred format

        if (releaseFormat != null){
            KCIssueRelease release = getReleaseWithFormat(issue, releaseFormat);
            if (release != null) {
                KCIssueRelease.Status rawStatus = KCIssueRelease.getStatus(release);
                if (rawStatus == KCIssueRelease.Status.AVAILABLE || rawStatus == KCIssueRelease.Status.DOWNLOADED){
                    issueRelease = release;
                }
            }
        } else {
            KCIssueRelease release = getDefaultRelease(issue);
            if (release != null) {
                KCIssueRelease.Status rawStatus = KCIssueRelease.getStatus(release);
                if (rawStatus == KCIssueRelease.Status.AVAILABLE || rawStatus == KCIssueRelease.Status.DOWNLOADED){
                    issueRelease = release;
                }
            }
        }

        return issueRelease;
    }

    /**
     * Returns the first issue that names this one as its previewParentIssue, or null.
     */
    public static KCIssue getPreview(KCIssue issue) {
        return KioskCore.getInstance().getRealm().where(KCIssue.class)
                .equalTo("previewParentIssue.objectId", issue.getObjectId())
                .findFirst();
    }

    public static KCProduct getProduct(KCIssue issue) {

        String productIdentifier = issue.getProductIdentifier();

        // A null productIdentifier returns null without querying. Otherwise the result is the
        // first product with that identifier, or null.
        return productIdentifier == null
                ? null
                : (KCProduct) KioskCore.getInstance().getRealm().where(KCProduct.class)
                        .equalTo("productIdentifier", productIdentifier)
                        .findFirst();
    }

    /**
     * Returns null when the issue has no release in the given format.
     */
    public static KCIssueRelease getReleaseWithFormat(KCIssue issue, String format) {
        return KioskCore.getInstance().getRealm().where(KCIssueRelease.class)
                .equalTo("parentIssue.objectId", issue.getObjectId())
                .equalTo("format", format)
                .findFirst();
    }

    public static RealmResults<KCIssueRelease> getReleases(KCIssue issue) {
        return KioskCore.getInstance().getRealm().where(KCIssueRelease.class)
                .equalTo("parentIssue.objectId", issue.getObjectId())
                .findAll();
    }

    public static Status getStatus(KCIssue issue) {
        // Unknown or zero raw values read as NONE.
        return Status.fromInt(issue.getRawStatus());
    }

    public static boolean isTheMostRecentIssue(KCIssue issue) {

        KCVersion parentVersion = issue.getParentVersion();
        // Siblings are the issues of the same parent version, sorted newest date first.
        // parentVersion must be non-null, or getObjectId() throws.
        RealmResults<KCIssue> siblings = KioskCore.getInstance().getRealm().where(KCIssue.class)
                .equalTo("parentVersion.objectId", parentVersion.getObjectId())
                .findAll()
                .sort("date", Sort.DESCENDING);

        // The issue is itself a sibling, so the list is non-empty whenever it belongs to its
        // parentVersion. Among issues with equal dates, the sort order decides which one is
        // reported as most recent.
        KCIssue mostRecentIssue = siblings.get(0);
        return mostRecentIssue.getObjectId().equals(issue.getObjectId());
    }

    public static void requestContent(KCIssue issue) {
        // A null format means the task queue's format preference order is used.
        requestContent(issue, null);
    }

    public static void requestContent(KCIssue issue, String releaseFormat) {

        // Realm objects are bound to the Realm and thread that loaded them. Off the background
        // worker, only the objectId is captured, and the call is re-run on the background Realm.
        if (!KioskCore.getInstance().getBackgroundWorker().isCurrentThread()) {
            final String objectId = issue.getObjectId();
            KioskCore.getInstance().runOnBackgroundRealm(new RealmTask() {
                @Override
                public void run(Realm realm) {
                    // The issue is looked up again in the background Realm. If it is missing, an
                    // error is logged and nothing is requested.
                    KCIssue issue = realm.where(KCIssue.class)
                            .equalTo("objectId", objectId)
                            .findFirst();
                    if (issue != null) {
                        requestContent(issue, releaseFormat);
                    }
                    else {
                        LogExporter.logError(TAG, "Error when requesting issue content: could not find issue in background worker.");
                    }
                }
            });
        }
        else {

            // Determine which release is impacted by the action.

            KCIssueRelease issueRelease = null;
            // Non-null only for a release that is AVAILABLE or DOWNLOADED, in the requested format
            // or the default order.
            KCIssueRelease kcir = getIssueRealeaseToOpenOrInstall(issue, releaseFormat);

            if (kcir != null) {
                issueRelease = kcir;
            }

            // Apply action based on current status.

            Status status = getStatus(issue);
            // NONE opens a ready release or only logs. PURCHASABLE opens a ready release, or else
            // starts a purchase. OWNED requests content regardless of release state. PURCHASING
            // does nothing. For example, a PURCHASABLE issue whose default release is DOWNLOADED
            // gets requestContent on that release and no purchase.
            switch (status) {

                case NONE:

                   if (issueRelease != null) {
                       KCIssueRelease.requestContent(issueRelease);
                   } else {
                       LogExporter.logDebug(TAG, "There is nothing to request on issue with status: " + status);
                   }

                    break;

                case PURCHASABLE:

                    if (issueRelease != null) {
                        KCIssueRelease.requestContent(issueRelease);
                    } else {
                        purchase(issue);
                    }

                    break;

                case OWNED:

                    // The owned path ignores issueRelease and looks the release up without a
                    // status filter. A DOWNLOADABLE release is therefore passed to
                    // KCIssueRelease.requestContent.
                    if (releaseFormat != null) {
                        KCIssueRelease issueRelease2 = getReleaseWithFormat(issue, releaseFormat);
                        if (issueRelease2 != null) {
                            KCIssueRelease.requestContent(issueRelease2);
                        } else {
                            LogExporter.logDebug(TAG, "Cannot request content on issue because there is no release with the requested format: " + releaseFormat);
                        }
                    } else {
                        KCIssueRelease issueRelease3 = getDefaultRelease(issue);
                        if (issueRelease3 != null) {
                            KCIssueRelease.requestContent(issueRelease3);
                        } else {
                            LogExporter.logDebug(TAG, "Cannot request content on issue because there is no default release associated with it");
                        }
                    }

                    break;

                case PURCHASING:

                    // Purchase is in progress for this issue, nothing to do.

                    LogExporter.logDebug(TAG, "There is nothing to request on purchasing issue.");

                    break;
            }

        }
    }

    /**
     * Takes an objectId rather than the object, so the issue can be looked up again inside the
     * main Realm task. A missing issue only logs at debug level.
     */
    public static void notifyStatusChanged(final String issueObjectId, final Status status) {

        KioskCore.getInstance().runOnMainRealm(new RealmTask() {
            @Override
            public void run(Realm realm) {

                KCIssue issue = RealmBackupUtils.findByObjectId(realm, KCIssue.class, issueObjectId);

                if (issue == null) {
                    LogExporter.logDebug(TAG, "Failed to notify issue status change because issue (objectId=" + issueObjectId + " status=" + status + ") is null");
                }
                else {
                    // Every registered listener is checked, and only those implementing
                    // ContextListener are called.
                    for (Listener listener : KioskCore.getListeners()) {
                        if (listener instanceof KCIssue.ContextListener) {
                            ((ContextListener) listener).contextDidChangeStatusOfIssue(issue, status);
                        }
                    }
                }
            }
        });
    }

    /**
     * The pending changes are copied and the map cleared under the map's own lock, so each queued
     * change is delivered once. Only the latest status per issue is delivered: for example, if an
     * issue goes PURCHASABLE then OWNED before this runs, listeners hear only OWNED.
     */
    public static void onMainRealmChange() {

        synchronized (getStatusChanges()) {
            Map<String, StatusChange> changes = new HashMap<>(getStatusChanges());
            getStatusChanges().clear();

            for (StatusChange change : changes.values()) {
                notifyStatusChanged(change.issueObjectId, change.status);
            }
        }
    }

    /**
     * Purchases the provided issue.
     * @param issue The issue to purchase.
     */
    public static void purchase(KCIssue issue) {

        // Create the operation and attributes.

        PurchaseTask operation = new PurchaseTask();

        // The purchase task receives the product identifier and the issue objectId. This method
        // does not change the issue's status.
        operation.setProductIdentifier(issue.getProductIdentifier());
        operation.setIssueId(issue.getObjectId());

        // Enqueue the operation.

        KioskCore.getInstance().runSoonOnMain(operation);
    }

    public static void removeContent(KCIssue issue) {
        removeContent(issue, null);
    }

    /**
     * This follows the same background-worker hop and objectId lookup as requestContent.
     */
    public static void removeContent(KCIssue issue, String releaseFormat) {

        if (!KioskCore.getInstance().getBackgroundWorker().isCurrentThread()) {
            final String objectId = issue.getObjectId();
            KioskCore.getInstance().runOnBackgroundRealm(new RealmTask() {
                @Override
                public void run(Realm realm) {
                    KCIssue issue = realm.where(KCIssue.class)
                            .equalTo("objectId", objectId)
                            .findFirst();
                    if (issue != null) {
                        removeContent(issue, releaseFormat);
                    }
                    else {
                        LogExporter.logError(TAG, "Error when removing issue content: could not find issue in background worker.");
                    }
                }
            });
        }
        else {

            // Remove the content of each enclosed release that is actually downloaded or about to be downloaded,
            // that is to say in an available, downloaded or paused download state.

            boolean contentRemoved = false;

            Iterator<KCIssueRelease> iterator = getReleases(issue).iterator();
            while (iterator.hasNext()) {
                KCIssueRelease release = iterator.next();
                KCIssueRelease.Status status = KCIssueRelease.getStatus(release);
                // A null format matches every release. Only releases that are AVAILABLE,
                // DOWNLOADED or PAUSED are cleared. For example, a DOWNLOADABLE release in the
                // requested format is skipped, and the debug message is logged.
                if ((releaseFormat == null || releaseFormat.equals(release.getFormat()))
                        && (status == KCIssueRelease.Status.AVAILABLE || status == KCIssueRelease.Status.DOWNLOADED || status == KCIssueRelease.Status.PAUSED)) {

                    KCIssueRelease.removeContent(release);
                    contentRemoved = true;
                }
            }

            if (!contentRemoved) {
                // The release count in the message comes from a fresh query.
                LogExporter.logDebug(TAG, "There is no release content to remove for issue " + issue.getMid() + " (number of releases: " + getReleases(issue).size() + ")");
            }
        }
    }

    /****************************************
     *
     * Static / Status changes
     *
     ***************************************/

    private static void addStatusChange(StatusChange statusChange) {
        // Locks on the same map instance as onMainRealmChange, so a put cannot fall between its
        // copy and clear.
        synchronized (getStatusChanges()) {
            getStatusChanges().put(statusChange.issueObjectId, statusChange);
        }
    }

    /**
     * Always writes the raw status, but queues a notification only when the value actually
     * changes.
     */
    public static void setStatus(KCIssue issue, Status status) {

        // Set the status. Add change notification.

        Integer oldRawStatus = issue.getRawStatus();
        issue.setRawStatus(status.toInt());

        // The Integer is unboxed here, so the comparison is by value.
        if (oldRawStatus != status.toInt()) {
            addStatusChange(new StatusChange(issue.getObjectId(), status));
        }
    }

    /**
     * Static synchronized creation ensures only one map is ever built. Individual operations are
     * also synchronized by the wrapper map.
     */
    private static synchronized Map<String, StatusChange> getStatusChanges() {

        if (sStatusChanges == null) {
            sStatusChanges = Collections.synchronizedMap(new HashMap<String, StatusChange>());
        }
        return sStatusChanges;
    }

    /**
     * Immutable-in-practice pair of issue objectId and new status, stored as the map value until
     * onMainRealmChange delivers it.
     */
    static class StatusChange {

        public String issueObjectId;
        public Status status;

        public StatusChange(String issueObjectId, Status status) {
            this.issueObjectId = issueObjectId;
            this.status = status;
        }
    }

    // Getters / Setters

    public KCIssue getAddInParentIssue() {
        // Each getter and setter goes through its realmGet$/realmSet$ accessor rather than the
        // field. A Realm-managed subclass overriding those accessors is therefore used instead of
        // the plain field.
        return realmGet$addInParentIssue();
    }

    public Date getDate() {
        return realmGet$date();
    }

    public Integer getDay() {
        return realmGet$day();
    }

    /**
     * Returns a Boolean that computeStatus unboxes, so a stored null would fail there.
     */
    public Boolean getHasRight() {
        return realmGet$hasRight();
    }

    public Boolean getHasRightFromCatalog() {
        return realmGet$hasRightFromCatalog();
    }

    public Boolean getInCatalog() {
        return realmGet$inCatalog();
    }

    public Boolean getInLibrary() {
        return realmGet$inLibrary();
    }

    public Boolean getIsAddIn() {
        return realmGet$isAddIn();
    }

    public Boolean getIsFree() {
        return realmGet$isFree();
    }

    public Boolean getIsPreview() {
        return realmGet$isPreview();
    }

    public String getMid() {
        return realmGet$mid();
    }

    public Integer getMonth() {
        return realmGet$month();
    }

    public String getName() {
        return realmGet$name();
    }

    public Integer getNumber() {
        return realmGet$number();
    }

    public Integer getNumberOfArticles() {
        return realmGet$numberOfArticles();
    }

    /**
     * This id, not mid, is what every relation query and status-change key uses.
     */
    public String getObjectId() {
        return realmGet$objectId();
    }

    public KCVersion getParentVersion() {
        return realmGet$parentVersion();
    }

    public Integer getPosition() {
        return realmGet$position();
    }

    public KCIssue getPreviewParentIssue() {
        return realmGet$previewParentIssue();
    }

    public String getProductIdentifier() {
        return realmGet$productIdentifier();
    }

    public Integer getPurchaseAttempts() {
        return realmGet$purchaseAttempts();
    }

    public Integer getPurchaseSuccesses() {
        return realmGet$purchaseSuccesses();
    }

    /**
     * Use getStatus for the enum; unknown values read as NONE there.
     */
    public Integer getRawStatus() {
        return realmGet$rawStatus();
    }

    public String getRawUserInfo() {
        return realmGet$rawUserInfo();
    }

    public Integer getYear() {
        return realmGet$year();
    }

    public void setAddInParentIssue(KCIssue addInParentIssue) {
        realmSet$addInParentIssue(addInParentIssue);
    }

    public void setDate(Date date) {
        realmSet$date(date);
    }

    public void setDay(Integer day) {
        realmSet$day(day);
    }

    public void setHasRight(Boolean hasRight) {
        realmSet$hasRight(hasRight);
    }

    public void setHasRightFromCatalog(Boolean hasRightFromCatalog) {
        realmSet$hasRightFromCatalog(hasRightFromCatalog);
    }

    public void setInCatalog(Boolean inCatalog) {
        realmSet$inCatalog(inCatalog);
    }

    public void setInLibrary(Boolean inLibrary) {
        realmSet$inLibrary(inLibrary);
    }

    public void setIsAddIn(Boolean isAddIn) {
        realmSet$isAddIn(isAddIn);
    }

    public void setIsFree(Boolean isFree) {
        realmSet$isFree(isFree);
    }

    public void setIsPreview(Boolean isPreview) {
        realmSet$isPreview(isPreview);
    }

    public void setMid(String mid) {
        realmSet$mid(mid);
    }

    public void setMonth(Integer month) {
        realmSet$month(month);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setNumber(Integer number) {
        realmSet$number(number);
    }

    public void setNumberOfArticles(Integer numberOfArticles) {
        realmSet$numberOfArticles(numberOfArticles);
    }

    public void setObjectId(String objectId) {
        realmSet$objectId(objectId);
    }

    public void setParentVersion(KCVersion parentVersion) {
        realmSet$parentVersion(parentVersion);
    }

    public void setPosition(Integer position) {
        realmSet$position(position);
    }

    public void setPreviewParentIssue(KCIssue previewParentIssue) {
        realmSet$previewParentIssue(previewParentIssue);
    }

    public void setProductIdentifier(String productIdentifier) {
        realmSet$productIdentifier(productIdentifier);
    }

    public void setPurchaseAttempts(Integer purchaseAttempts) {
        realmSet$purchaseAttempts(purchaseAttempts);
    }

    public void setPurchaseSuccesses(Integer purchaseSuccesses) {
        realmSet$purchaseSuccesses(purchaseSuccesses);
    }

    /**
     * Writes without queuing a status change, so listeners are not notified. setStatus is the
     * notifying path.
     */
    public void setRawStatus(Integer rawStatus) {
        realmSet$rawStatus(rawStatus);
    }

    public void setRawUserInfo(String rawUserInfo) {
        realmSet$rawUserInfo(rawUserInfo);
    }

    public void setYear(Integer year) {
        realmSet$year(year);
    }

    @Override
    public KCIssue realmGet$addInParentIssue() {
        // On an unmanaged instance the realmGet$ accessors return the Java field as stored.
        return addInParentIssue;
    }

    @Override
    public Date realmGet$date() {
        return date;
    }

    @Override
    public Integer realmGet$day() {
        return day;
    }

    @Override
    public Boolean realmGet$hasRight() {
        return hasRight;
    }

    @Override
    public Boolean realmGet$hasRightFromCatalog() {
        return hasRightFromCatalog;
    }

    @Override
    public Boolean realmGet$inCatalog() {
        return inCatalog;
    }

    @Override
    public Boolean realmGet$inLibrary() {
        return inLibrary;
    }

    @Override
    public Boolean realmGet$isAddIn() {
        return isAddIn;
    }

    @Override
    public Boolean realmGet$isFree() {
        return isFree;
    }

    @Override
    public Boolean realmGet$isPreview() {
        return isPreview;
    }

    @Override
    public String realmGet$mid() {
        return mid;
    }

    @Override
    public Integer realmGet$month() {
        return month;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public Integer realmGet$number() {
        return number;
    }

    @Override
    public Integer realmGet$numberOfArticles() {
        return numberOfArticles;
    }

    @Override
    public String realmGet$objectId() {
        return objectId;
    }

    @Override
    public KCVersion realmGet$parentVersion() {
        return parentVersion;
    }

    @Override
    public Integer realmGet$position() {
        return position;
    }

    @Override
    public KCIssue realmGet$previewParentIssue() {
        return previewParentIssue;
    }

    @Override
    public String realmGet$productIdentifier() {
        return productIdentifier;
    }

    @Override
    public Integer realmGet$purchaseAttempts() {
        return purchaseAttempts;
    }

    @Override
    public Integer realmGet$purchaseSuccesses() {
        return purchaseSuccesses;
    }

    @Override
    public Integer realmGet$rawStatus() {
        return rawStatus;
    }

    @Override
    public String realmGet$rawUserInfo() {
        return rawUserInfo;
    }

    @Override
    public Integer realmGet$year() {
        return year;
    }

    @Override
    public void realmSet$addInParentIssue(KCIssue addInParentIssue) {
        // On an unmanaged instance the realmSet$ accessors assign the field without any Realm
        // write.
        this.addInParentIssue = addInParentIssue;
    }

    @Override
    public void realmSet$date(Date date) {
        this.date = date;
    }

    @Override
    public void realmSet$day(Integer day) {
        this.day = day;
    }

    @Override
    public void realmSet$hasRight(Boolean hasRight) {
        this.hasRight = hasRight;
    }

    @Override
    public void realmSet$hasRightFromCatalog(Boolean hasRightFromCatalog) {
        this.hasRightFromCatalog = hasRightFromCatalog;
    }

    @Override
    public void realmSet$inCatalog(Boolean inCatalog) {
        this.inCatalog = inCatalog;
    }

    @Override
    public void realmSet$inLibrary(Boolean inLibrary) {
        this.inLibrary = inLibrary;
    }

    @Override
    public void realmSet$isAddIn(Boolean isAddIn) {
        this.isAddIn = isAddIn;
    }

    @Override
    public void realmSet$isFree(Boolean isFree) {
        this.isFree = isFree;
    }

    @Override
    public void realmSet$isPreview(Boolean isPreview) {
        this.isPreview = isPreview;
    }

    @Override
    public void realmSet$mid(String mid) {
        this.mid = mid;
    }

    @Override
    public void realmSet$month(Integer month) {
        this.month = month;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$number(Integer number) {
        this.number = number;
    }

    @Override
    public void realmSet$numberOfArticles(Integer numberOfArticles) {
        this.numberOfArticles = numberOfArticles;
    }

    @Override
    public void realmSet$objectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public void realmSet$parentVersion(KCVersion parentVersion) {
        this.parentVersion = parentVersion;
    }

    @Override
    public void realmSet$position(Integer position) {
        this.position = position;
    }

    @Override
    public void realmSet$previewParentIssue(KCIssue previewParentIssue) {
        this.previewParentIssue = previewParentIssue;
    }

    @Override
    public void realmSet$productIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    @Override
    public void realmSet$purchaseAttempts(Integer purchaseAttempts) {
        this.purchaseAttempts = purchaseAttempts;
    }

    @Override
    public void realmSet$purchaseSuccesses(Integer purchaseSuccesses) {
        this.purchaseSuccesses = purchaseSuccesses;
    }

    @Override
    public void realmSet$rawStatus(Integer rawStatus) {
        // Raw writes here bypass both setStatus change tracking and the range check in fromInt.
        this.rawStatus = rawStatus;
    }

    @Override
    public void realmSet$rawUserInfo(String rawUserInfo) {
        this.rawUserInfo = rawUserInfo;
    }

    @Override
    public void realmSet$year(Integer year) {
        this.year = year;
    }
}
