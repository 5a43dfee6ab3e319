/*
 * Rights sync as a background Task. execute posts a start notice and queues IssueRetrieveCallback,
 * which sends the rights request. loadCaches fills in-memory indexes from a realm. syncReleases
 * and syncAddIns use those indexes to reconcile one issue's releases and add-ins with its response
 * data, creating, updating, detaching or deleting objects, so loadCaches must run first on the
 * same realm. onFinished posts a fetched or failed notice depending on the result.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.task.ThreadMode;
import com.evdarix.lib.mlkc.utilities.backup.CatalogMaps;
import com.evdarix.lib.mlkc.utilities.backup.DateUtils;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor.getInteger;
import static com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor.getListOfMaps;
import static com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor.getNonEmptyString;
import static com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor.getNumber;
import static com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor.getObject;
import static com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor.getPositiveNumber;
import static com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor.getValue;
import static com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils.createWithObjectId;
import static com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils.deleteObject;

/**
 * Downloads the current user's rights from the Kiosk Server.
 */
public class RightsSyncTask extends Task<RightsSyncTask,RightsChangedEvent> {

    static final String TAG = RightsSyncTask.class.getSimpleName();

    public RightsSyncTask() {
        super(ThreadMode.BACKGROUND);
    }

    /**
     * The indexes filled by loadCaches hold managed realm objects, so they are usable only with
     * the realm and thread they were loaded from; their membership is fixed at that call, and
     * objects created afterwards are not in them.
     */
    Map<String,KCTitle> titlesByMid;
    Map<String,Map<String,KCVersion>> versionsByTitleMid;
    private Map<String,List<KCVersion>> versionListsByTitleMid;
    Map<String,List<KCIssue>> issuesByTitleMid;
    Map<String,Map<String,KCIssue>> issuesByMidThenTitle;
    Map<String,Map<String,KCIssue>> issuesByTitleThenMid;
    /**
     * This map is read two ways below: with the issue objectId, a dot and a format to find one
     * release, and with the objectId alone to get that issue's releases, whose entry keys are
     * compared with formats.
     */
    private Map<String,Map<String,KCIssueRelease>> releasesByIssueObjectId;
    private Map<String,Map<String,KCIssue>> addInIssuesByParentMid;
    private Map<String,List<KCIssue>> addInIssueListsByParentId;
    /**
     * Looked up with the add-in mid, a dot and the parent issue objectId.
     */
    private Map<String,Map<String,KCIssue>> addInIssuesByKey;
    /**
     * Read by parent issue objectId to list the add-ins stored for that issue.
     */
    private Map<String,List<KCIssue>> addInIssueListsByKey;

    /**
     * Must run before syncReleases or syncAddIns, which read releasesByIssueObjectId,
     * addInIssuesByKey and addInIssueListsByKey without null checks.
     */
    void loadCaches(io.realm.Realm realm) {
        // Fetch all the objects we need into caches (quick O(1) indexes for lookups into object graph)
        titlesByMid = CatalogMaps.mapTitles(realm);
        versionsByTitleMid = CatalogMaps.mapVersionsByParentTitle(realm);
        // Each derived map is built from a map filled just above it, so each raw map must be
        // loaded before its filtered or grouped form.
        versionListsByTitleMid = CatalogMaps.filterVersionsInCatalog(versionsByTitleMid);
        issuesByTitleMid = CatalogMaps.mapIssuesByParentVersion(realm);
        issuesByTitleThenMid = CatalogMaps.mapIssuesByParentVersionAndMid(realm);
        issuesByMidThenTitle = CatalogMaps.filterIssuesInCatalog(issuesByTitleThenMid);
        addInIssuesByParentMid = CatalogMaps.mapPreviewIssues(realm);
        addInIssueListsByParentId = CatalogMaps.groupInCatalogIssues(addInIssuesByParentMid);
        addInIssuesByKey = CatalogMaps.mapAddInIssues(realm);
        addInIssueListsByKey = CatalogMaps.groupInCatalogIssues(addInIssuesByKey);
        releasesByIssueObjectId = CatalogMaps.mapIssueReleases(realm);
    }

    /**
     * Reconciles one issue's releases with the "releases" list in its data. Entries without a
     * format are skipped, and matching releases are reused or created and their sizes updated.
     * Stored releases not named in the list are deleted only while their status is NONE or
     * DOWNLOADABLE; releases in any other status are kept.
     */
    @SuppressWarnings("unchecked")
    final void syncReleases(io.realm.Realm realm, KCIssue newIssue, Map<String,Object> issueData) {
        // Update releases
        List<Map<String,Object>> rightReleases = getListOfMaps(issueData, "releases");
        if (rightReleases != null) {
            Set<String> paths = new HashSet<>();
            for (Map<String,Object> data : rightReleases) {
                String format = getNonEmptyString(data, "format");
                // Previews never get a "package-451" release created; an existing one is left out
                // of paths and is deleted below when its status allows.
                if (format == null) {
                    LogExporter.logError(TAG, "Release data is not a dictionary with valid format: " + data);
                    // Ignore this item
                    continue;
                } else if (newIssue.getIsPreview() && "package-451".equals(format)) {
                    // Do not create the package release for previews
                    continue;
                }
                KCIssueRelease release = getObject(releasesByIssueObjectId, newIssue.getObjectId() + "." + format, KCIssueRelease.class);
                // On a cache miss a new release is created, owned by newIssue and set to this
                // format.
                if (release == null) {
                    release = createWithObjectId(realm, KCIssueRelease.class);
                    release.setParentIssue(newIssue);
                    release.setFormat(format);
                }
                Number size = getPositiveNumber(data, "size");
                if (!newIssue.getIsPreview() && size != null) {
                    // Other formats always take the new size, but "package-451" takes it only when
                    // the stored size is null, non-positive or larger. Example: stored 500 and new
                    // 300 gives 300; stored 300 and new 500 keeps 300.
                    if (!"package-451".equals(format) || release.getSize() == null || release.getSize() > size.longValue() || release.getSize() <= 0) {
                        release.setSize(size.longValue());
                    }
                }
                paths.add(release.getFormat());
            }
            if (releasesByIssueObjectId.get(newIssue.getObjectId()) != null) {
                for (Map.Entry<String,KCIssueRelease> entry : releasesByIssueObjectId.get(newIssue.getObjectId()).entrySet()) {
                    KCIssueRelease release = entry.getValue();
                    // A release that is still listed, or whose status is anything other than NONE
                    // or DOWNLOADABLE, is kept.
                    if (!paths.contains(entry.getKey()) && (KCIssueRelease.getStatus(release) == KCIssueRelease.Status.NONE || KCIssueRelease.getStatus(release) == KCIssueRelease.Status.DOWNLOADABLE)) {
                        deleteObject(realm, release);
                    }
                }
            }
        } else if (releasesByIssueObjectId.get(newIssue.getObjectId()) != null) {
            for (Map.Entry<String,KCIssueRelease> entry : releasesByIssueObjectId.get(newIssue.getObjectId()).entrySet()) {
                KCIssueRelease release = entry.getValue();
                if (KCIssueRelease.getStatus(release) == KCIssueRelease.Status.NONE || KCIssueRelease.getStatus(release) == KCIssueRelease.Status.DOWNLOADABLE) {
                    deleteObject(realm, release);
                }
            }
        }
    }

    /**
     * Reconciles one issue's add-ins with its "add_ins" list. Each valid entry updates or creates
     * an add-in under newIssue, marks it in catalog, sets its number, name, date parts and
     * releases, and recomputes its status. Stored add-ins that are not listed, or all of them when
     * the list is absent, are marked out of catalog instead of deleted.
     */
    final void syncAddIns(io.realm.Realm realm, KCIssue newIssue, Map<String,Object> issueData) {
        // Update add_ins
        List<Map<String,Object>> rightAddIns = getListOfMaps(issueData, "add_ins");
        if (rightAddIns != null) {
            Set<String> addInPaths = new HashSet<>();
            for (Map<String,Object> addInData : rightAddIns) {
                String addInMid = getNonEmptyString(addInData, "mid");
                // Entries without a usable mid are logged and skipped.
                if (addInMid == null) {
                    LogExporter.logError(TAG, getValue(addInData, "mid") + " is not a valid mid");
                    continue;
                }
                KCIssue addIn = getObject(addInIssuesByKey, addInMid + "." + newIssue.getObjectId(), KCIssue.class);
                if (addIn == null) {
                    // On a cache miss the realm is queried by parent objectId and mid before
                    // creating, so a stored add-in absent from the cache is reused rather than
                    // duplicated.
                    addIn = realm.where(KCIssue.class).equalTo("addInParentIssue.objectId", newIssue.getObjectId()).equalTo("mid", addInMid).findFirst();
                    if (addIn == null) {
                        addIn = createWithObjectId(realm, KCIssue.class);
                        addIn.setAddInParentIssue(newIssue);
                        addIn.setMid(addInMid);
                    }
                }
                addIn.setInCatalog(true);
                addIn.setIsAddIn(true);
                addIn.setNumber(getInteger(addInData, "number"));
                addIn.setName(getNonEmptyString(addInData, "name"));
                Date date = DateUtils.parse(getNonEmptyString(addInData, "date"));
                addIn.setDate(date);
                Number year = getNumber(addInData, "year");
                Number month = getNumber(addInData, "month");
                Number day = getNumber(addInData, "day");
                // Explicit year, month and day are used only when all three are present; otherwise
                // the parts come from the parsed date, and with neither source all three are
                // cleared. Example: year and month present but no day, with a date set, falls back
                // to that date's parts.
                if (year != null && month != null && day != null) {
                    addIn.setYear(year.intValue());
                    addIn.setMonth(month.intValue());
                    addIn.setDay(day.intValue());
                } else if (date != null) {
                    int[] dateParts = DateUtils.toDateParts(date);
                    addIn.setYear(dateParts[0]);
                    addIn.setMonth(dateParts[1]);
                    addIn.setDay(dateParts[2]);
                } else {
                    addIn.setYear(null);
                    addIn.setMonth(null);
                    addIn.setDay(null);
                }

                // Add-ins reuse the release logic, so the same preview, size and status rules
                // apply to them.
                syncReleases(realm, addIn, addInData);

                KCIssue.computeStatus(addIn);
                addInPaths.add(addInMid);
            }

            // Stored add-ins are matched by mid here; listed ones stay in catalog, and unlisted
            // ones are flagged out of catalog but kept in the realm.
            if (addInIssueListsByKey.get(newIssue.getObjectId()) != null) {
                for (KCIssue addIn : addInIssueListsByKey.get(newIssue.getObjectId())) {
                    if (!addInPaths.contains(addIn.getMid())) {
                        addIn.setInCatalog(false);
                    }
                }
            }
        } else {
            if (addInIssueListsByKey.get(newIssue.getObjectId()) != null) {
                for (KCIssue addIn : addInIssueListsByKey.get(newIssue.getObjectId())) {
                    addIn.setInCatalog(false);
                }
            }
        }
    }

    @Override
    protected void execute() {
        final List<Listener> listeners = KioskCore.getListeners();
        // The start notice is posted to the main handler only when listeners exist, using the list
        // read at this moment.
        if (listeners.size() > 0) {
            /*
             * Post an initial event on main thread to inform listener
             * that download has begun.
             */
            KioskCore.getInstance().getMainWorker().getHandler().post(new IssueSyncStartedNotifier(this, listeners, this));
        }

        /*
         * Retrieve rights from the API.
         */
        final IssueRetrieveCallback realmTask = new IssueRetrieveCallback(this);
        // execute returns once the realm task is queued; the request itself is built and sent
        // later from IssueRetrieveCallback.
        KioskCore.getInstance().runOnBackgroundRealm(realmTask);
    }

    @Override
    protected void onFinished() {
        // A non-null result posts RightsFetchedNotifier and anything else posts
        // RightsFailedNotifier, each only when listeners exist.
        if (getResult() != null) {
            final List<Listener> listeners = KioskCore.getListeners();
            if (listeners.size() > 0) {
                /*
                 * Post on main thread to inform listener that
                 * the rights have been fetched.
                 */
                KioskCore.getInstance().getMainWorker().getHandler().post(new RightsFetchedNotifier(this, listeners, this));
            }
        } else {
            final List<Listener> listeners = KioskCore.getListeners();
            if (listeners.size() > 0) {
                /*
                 * Post on main thread to inform listener that
                 * the sync has failed.
                 */
                KioskCore.getInstance().getMainWorker().getHandler().post(new RightsFailedNotifier(this, listeners, this));
            }
        }
    }
}
