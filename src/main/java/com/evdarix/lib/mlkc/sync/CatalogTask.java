/*
 * Runs a catalog sync as a background task. execute announces the start to listeners, queues a
 * catalog retrieve request and returns. Later, the chain of CatalogResponseListener,
 * CatalogSaveTransaction and possibly CatalogFollowUpListener calls succeed or fail on this task.
 * In between, the task holds the shared sync state: lookup maps of existing records built by
 * loadExistingRecords, position counters and the set of paid product ids. The save transaction
 * calls syncReleases, syncPreviews and syncAddIns for each issue inside its realm transaction, and
 * onFinished tells listeners whether the sync produced a result.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.lib.mlkc.api.ApiRequest;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.task.ThreadMode;
import com.evdarix.lib.mlkc.utilities.backup.CatalogMaps;
import com.evdarix.lib.mlkc.utilities.backup.DateUtils;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.realm.Realm;

public class CatalogTask extends Task<CatalogTask, SyncEvent> {

    final static String TAG = CatalogTask.class.getSimpleName();

    public CatalogTask() {
        super(ThreadMode.BACKGROUND);
    }

    /**
     * Positions are handed out in response order. The save transaction resets them to zero at the
     * start of each run, and its loop and the helpers below advance them.
     */
    int titlePosition;
    int versionPosition;
    int issuePosition;
    int releasePosition;

    /**
     * These maps are filled by loadExistingRecords and read by the save transaction and the
     * helpers, so they stay null until that call has run.
     */
    Map<String, KCTitle> titlesByMid;
    Map<String, Map<String, KCVersion>> versionsByTitleAndMid;
    Map<String, List<KCVersion>> versionsByTitleId;
    Map<String, List<KCIssue>> issuesByVersionId;
    Map<String, Map<String, KCIssue>> issuesByVersionAndMid;
    Map<String, Map<String, KCIssue>> issuesByObjectId;

    /**
     * Recreated by each save transaction and copied into the price request by allocateId.
     */
    Set<String> paidProductIds;

    private Map<String, Map<String, KCIssueRelease>> releasesByKey;
    private Map<String, Map<String, KCIssue>> previewIssuesByKey;
    private Map<String, List<KCIssue>> previewIssuesByParentId;
    private Map<String, Map<String, KCIssue>> addInIssuesByKey;
    private Map<String, List<KCIssue>> addInIssuesByParentId;


    /**
     * Several maps are derived from the map assigned just before them instead of from a new realm
     * query, so the order of these assignments matters. syncReleases reads releasesByKey by issue
     * object id and then by format.
     */
    void loadExistingRecords(Realm realm) {
        this.titlesByMid = CatalogMaps.mapTitles(realm);
        this.versionsByTitleAndMid = CatalogMaps.mapVersionsByParentTitle(realm);
        this.versionsByTitleId = CatalogMaps.filterVersionsInCatalog(versionsByTitleAndMid);
        this.issuesByVersionId = CatalogMaps.mapIssuesByParentVersion(realm);
        this.issuesByObjectId = CatalogMaps.mapIssuesByParentVersionAndMid(realm);
        this.issuesByVersionAndMid = CatalogMaps.filterIssuesInCatalog(issuesByObjectId);
        this.previewIssuesByKey = CatalogMaps.mapPreviewIssues(realm);
        this.previewIssuesByParentId = CatalogMaps.groupInCatalogIssues(previewIssuesByKey);
        this.addInIssuesByKey = CatalogMaps.mapAddInIssues(realm);
        this.addInIssuesByParentId = CatalogMaps.groupInCatalogIssues(addInIssuesByKey);
        this.releasesByKey = CatalogMaps.mapIssueReleases(realm);
    }


    /**
     * Matches the issue's releases list to stored releases by format, updating position and size
     * and creating any that are missing. It then deletes stored releases whose format is no longer
     * listed, but only those with status NONE or DOWNLOADABLE, so releases in any other state
     * survive.
     */
    final void syncReleases(Realm realm, KCIssue requestedIssue, Map<String, Object> issueData) {
        List<Map<String, Object>> releaseMaps = NestedMapAccessor.getListOfMaps(issueData, "releases");
        if (releaseMaps != null) {
            Set<String> availableFormats = new HashSet<String>();
            for (Map<String, Object> map : releaseMaps) {
                // A release without a non-empty format is logged and skipped, and it adds nothing
                // to availableFormats.
                String format = NestedMapAccessor.getNonEmptyString(map, "format");
                if (format == null) {
                    LogExporter.logError(TAG, "Release data is not a dictionary with valid format: " + map);
                    continue;
                }
                // Previews never take a package-451 release from the list. Because that format is
                // then missing from availableFormats, a stored package-451 release of the preview
                // with status NONE or DOWNLOADABLE is deleted below.
                if(requestedIssue.getIsPreview() && "package-451".equals(format)) {
                    continue;
                }
                KCIssueRelease release = NestedMapAccessor.getObject(releasesByKey, requestedIssue.getObjectId() + "." + format, KCIssueRelease.class);

                if (release == null) {
                    release = RealmBackupUtils.createWithObjectId(realm, KCIssueRelease.class);
                    release.setParentIssue(requestedIssue);
                    release.setFormat(format);
                }
                // releasePosition is shared by every issue, preview and add-in in the run.
                release.setPosition(releasePosition++);
                Number downloadSize = NestedMapAccessor.getPositiveNumber(map, "size");

                // Sizes are recorded only for non-preview issues and only when size is a positive
                // number; otherwise the stored size stays as it is.
                if(!requestedIssue.getIsPreview() && downloadSize != null) {
                    // Other formats take the latest size. For package-451, a stored 500 becomes
                    // 300 when 300 arrives but stays 500 when 800 arrives, and a missing or
                    // non-positive stored size is always replaced.
                    if (!"package-451".equals(format)) {
                        release.setSize(downloadSize.longValue());
                    } else if (release.getSize() == null || release.getSize() > downloadSize.longValue() || release.getSize() <= 0) {
                        // package-451 releases keep the smallest known positive size
                        release.setSize(downloadSize.longValue());
                    }
                }
                availableFormats.add(release.getFormat());
            }

            // Only the stored releases of this issue are candidates, matched by key against the
            // formats seen above.
            if (releasesByKey.get(requestedIssue.getObjectId()) != null) {
                for (Map.Entry<String, KCIssueRelease> entry : releasesByKey.get(requestedIssue.getObjectId()).entrySet()) {
                    KCIssueRelease release = entry.getValue();
                    if (!availableFormats.contains(entry.getKey())) {
                        if (KCIssueRelease.getStatus(release) == KCIssueRelease.Status.NONE || KCIssueRelease.getStatus(release) == KCIssueRelease.Status.DOWNLOADABLE) {
                            RealmBackupUtils.deleteObject(realm, release);
                        }
                    }
                }
            }
        } else {
            // With no releases list at all, every stored release of this issue whose status is
            // NONE or DOWNLOADABLE is deleted.
            if (releasesByKey.get(requestedIssue.getObjectId()) != null) {
                for (Map.Entry<String, KCIssueRelease> entry : releasesByKey.get(requestedIssue.getObjectId()).entrySet()) {
                    KCIssueRelease release = entry.getValue();
                    String format = entry.getKey();
                    if (KCIssueRelease.getStatus(release) == KCIssueRelease.Status.NONE || KCIssueRelease.getStatus(release) == KCIssueRelease.Status.DOWNLOADABLE) {
                        RealmBackupUtils.deleteObject(realm, release);
                    }
                }
            }
        }
    }

    /**
     * Syncs the single preview an issue may carry under preview. The preview is matched by its mid
     * plus the parent's object id: first in the cache, then by a realm query on
     * previewParentIssue, and otherwise it is created and linked to the parent.
     */
    final void syncPreviews(Realm realm, KCIssue requestedIssue, Map<String, Object> issueData) {
        Map<String, Object> previewMap = NestedMapAccessor.getMap(issueData, "preview");
        if (previewMap != null) {
            String mid = null;
            Set<String> activeMids = new HashSet<String>();

            mid = NestedMapAccessor.getNonEmptyString(previewMap, "mid");

            if (mid == null) {
                LogExporter.logError(TAG, NestedMapAccessor.getValue(previewMap, "mid") + " is not a valid mid");
            } else {
                KCIssue preview = NestedMapAccessor.getObject(previewIssuesByKey, mid + "." + requestedIssue.getObjectId(), KCIssue.class);

                if (preview == null) {

                    preview = realm.where(KCIssue.class).equalTo("previewParentIssue.objectId", requestedIssue.getObjectId()).equalTo("mid", mid).findFirst();

                    if (preview == null) {
                        preview = RealmBackupUtils.createWithObjectId(realm, KCIssue.class);
                        preview.setPreviewParentIssue(requestedIssue);
                        preview.setMid(mid);
                    }
                }

                preview.setInCatalog(true);
                preview.setIsPreview(true);
                preview.setPosition(issuePosition++);

                // The preview mirrors the parent's name, date and number fields, so the parent
                // must be filled in before this call.
                preview.setName(requestedIssue.getName());
                preview.setDate(requestedIssue.getDate());
                preview.setYear(requestedIssue.getYear());
                preview.setMonth(requestedIssue.getMonth());
                preview.setDay(requestedIssue.getDay());
                preview.setNumber(requestedIssue.getNumber());

                // The parent's issue map is passed, so the preview's releases come from the
                // parent's releases list, without package-451 and without sizes.
                syncReleases(realm, preview, issueData);

                KCIssue.computeStatus(preview);

                activeMids.add(mid);
            }

            // Other cached previews of this parent with a different mid leave the catalog. If the
            // mid was invalid, nothing is kept, so all of them leave.
            if (previewIssuesByParentId.get(requestedIssue.getObjectId()) != null) {
                for (KCIssue issue : previewIssuesByParentId.get(requestedIssue.getObjectId())) {
                    if (!activeMids.contains(issue.getMid())) {
                        issue.setInCatalog(false);
                    }
                }
            }
        } else {
            // With no preview map, every cached preview of this parent leaves the catalog.
            if (previewIssuesByParentId.get(requestedIssue.getObjectId()) != null) {
                for (KCIssue issue : previewIssuesByParentId.get(requestedIssue.getObjectId())) {
                    issue.setInCatalog(false);
                }
            }
        }
    }


    /**
     * Matches add-ins the same way as previews, but from the add_ins list and using each add-in's
     * own data, including its own releases list. Add-ins with an invalid mid are logged and
     * skipped.
     */
    final void syncAddIns(Realm realm, KCIssue requestedIssue, Map<String, Object> issueData) {
        List<Map<String, Object>> addInMaps = NestedMapAccessor.getListOfMaps(issueData, "add_ins");
        if (addInMaps != null) {
            Set<String> activeMids = new HashSet<String>();

            for (Map<String, Object> map : addInMaps) {
                String mid = NestedMapAccessor.getNonEmptyString(map, "mid");

                if (mid == null) {
                    LogExporter.logError(TAG, NestedMapAccessor.getValue(map, "mid") + " is not a valid mid");
                    continue;
                }

                KCIssue issue = NestedMapAccessor.getObject(addInIssuesByKey, mid + "." + requestedIssue.getObjectId(), KCIssue.class);
                if (issue == null) {
                    issue = realm.where(KCIssue.class).equalTo("addInParentIssue.objectId", requestedIssue.getObjectId()).equalTo("mid", mid).findFirst();
                    if (issue == null) {
                        issue = RealmBackupUtils.createWithObjectId(realm, KCIssue.class);
                        issue.setAddInParentIssue(requestedIssue);
                        issue.setMid(mid);
                    }
                }

                issue.setInCatalog(true);

                issue.setIsAddIn(true);
                // Add-ins draw positions from the same issuePosition counter as regular issues and
                // previews.
                issue.setPosition(issuePosition++);
                issue.setNumber(NestedMapAccessor.getInteger(map, "number"));

                issue.setName(NestedMapAccessor.getNonEmptyString(map, "name"));

                Date issueDate = DateUtils.parse(NestedMapAccessor.getNonEmptyString(map, "date"));
                issue.setDate(issueDate);
                Number year = NestedMapAccessor.getNumber(map, "year");
                Number month = NestedMapAccessor.getNumber(map, "month");
                Number day = NestedMapAccessor.getNumber(map, "day");
                // This is the same date rule as for regular issues: use all three numbers if
                // present, else the parsed date's parts, else clear the fields.
                if (year != null && month != null && day != null) {
                    issue.setYear(year.intValue());
                    issue.setMonth(month.intValue());
                    issue.setDay(day.intValue());
                } else if (issueDate != null) {
                    int[] dateParts = DateUtils.toDateParts(issueDate);
                    issue.setYear(dateParts[0]);
                    issue.setMonth(dateParts[1]);
                    issue.setDay(dateParts[2]);
                } else {
                    issue.setYear(null);
                    issue.setMonth(null);
                    issue.setDay(null);
                }

                syncReleases(realm, issue, map);

                KCIssue.computeStatus(issue);

                activeMids.add(mid);
            }

            // Cached add-ins of this parent whose mid was not seen in the list leave the catalog;
            // without an add_ins list, all of them leave.
            if (addInIssuesByParentId.get(requestedIssue.getObjectId()) != null) {
                for (KCIssue issue : addInIssuesByParentId.get(requestedIssue.getObjectId())) {
                    if (!activeMids.contains(issue.getMid())) {
                        issue.setInCatalog(false);
                    }
                }
            }
        } else {
            if (addInIssuesByParentId.get(requestedIssue.getObjectId()) != null) {
                for (KCIssue issue : addInIssuesByParentId.get(requestedIssue.getObjectId())) {
                    issue.setInCatalog(false);
                }
            }
        }
    }


    /**
     * Schedules a FetchProductPricesTask on the main thread with a copy of the collected ids, so
     * later changes to paidProductIds do not reach the task.
     */
    final void allocateId() {
        FetchProductPricesTask task = new FetchProductPricesTask();
        task.setProductIdentifiers(new HashSet<String>(paidProductIds));
        KioskCore.getInstance().runSoonOnMain(task);
    }


    /**
     * Returns as soon as the request is queued. The task completes later, when a callback in the
     * chain calls succeed or fail.
     */
    @Override
    protected void execute() {
        List<Listener> listeners = KioskCore.getListeners();

        // The start notice is posted to the main worker's handler only when listeners exist.
        if (listeners.size() > 0) {
            KioskCore.getInstance().getMainWorker().getHandler().post(new CatalogNotifier(this, listeners, this));
        }

        ApiRequest request = new ApiRequest("catalog", "retrieve");

        request.putParam("accept_formats", KioskCore.getTaskQueue().getReleaseFormats());

        // With lazy loading, the request goes only down to versions, and the save transaction then
        // skips issues. Otherwise it asks for issues, along with the issues_by_version setting
        // from the task queue.
        if (KioskCore.getTaskQueue().isLazyLoading()) {
            request.putParam("depth", "version");
        } else {
            request.putParam("depth", "issue");
            request.putParam("issues_by_version", KioskCore.getTaskQueue().getIssuesByVersionFromRemoteCatalog());
        }

        // Previews, sizes, title descriptions, add-ins and product ids for the configured payment
        // provider are always requested; the save transaction and its helpers read each of these.
        request.putParam("with_previews", true);
        request.putParam("with_size", true);
        request.putParam("with_description", Collections.singletonList("title"));
        request.putParam("with_add_ins", true);
        request.putParam("with_product_ids", Collections.singletonList(KioskCore.getTaskQueue().getPaymentServiceProvider()));

        // The request runs on the main thread and reports to CatalogResponseListener, which
        // carries the sync on.
        request.setCallback(new CatalogResponseListener(this));

        KioskCore.getInstance().runSoonOnMain(request);
    }


    @Override
    protected void onFinished() {
        // A non-null result is treated as success; otherwise listeners get the failure notice,
        // also posted to the main handler.
        if (getResult() != null) {
            List<Listener> listeners = KioskCore.getListeners();
            if (listeners.size() > 0) {
                KioskCore.getInstance().getMainWorker().getHandler().post(new SyncSucceededNotifier(this, listeners, this));
            }
        } else {
            List<Listener> listeners = KioskCore.getListeners();
            if (listeners.size() > 0) {
                KioskCore.getInstance().getMainWorker().getHandler().post(new SyncFailedNotifier(this, listeners, this));
            }
        }
    }

}
