/*
 * Writes a fetched catalog into Realm inside one transaction. Each incoming title, version and
 * issue is matched by mid to a cached record, a stored record or a new one, and everything the
 * response no longer lists is marked out of catalog. Shared state lives on the CatalogTask reached
 * through owner.owner: its lookup maps must be loaded first, its position counters are reset so
 * records are numbered in response order, and it collects paid product ids. Work on each issue
 * goes to the task's syncReleases, syncPreviews and syncAddIns. After the commit, the task either
 * finishes at once or waits for a RightsCompiler, whose outcome CatalogFollowUpListener reports.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.utilities.backup.DateUtils;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.realm.Realm;
import io.realm.RealmResults;

class CatalogSaveTransaction implements RealmTask {
    final CatalogResponseListener owner;
    final List titleMaps;
    final long startTime;

    CatalogSaveTransaction(CatalogResponseListener owner, List titleMaps, long startTime) {
        this.owner = owner;
        this.titleMaps = titleMaps;
        this.startTime = startTime;
    }

    @Override
    public void run(Realm realm) {
        // Every write below happens inside this transaction, including record creation and the
        // writes made by the task's helpers. It is committed only after stale flags are cleared
        // and the price request is scheduled.
        realm.beginTransaction();

        // Snapshot of the titles that were in the catalog before this sync; any whose mid does not
        // appear in the response is taken out at the end.
        RealmResults<KCTitle> existingTitles = realm.where(KCTitle.class).equalTo("inCatalog", true).findAll();
        // A fresh set is made on each run, so product ids from an earlier sync never reach this
        // run's price request.
        owner.owner.paidProductIds = new HashSet<String>();

        // This must run before the loop, which reads titlesByMid and the version and issue maps it
        // fills.
        owner.owner.loadExistingRecords(realm);

        Map prefetchedTitles = new HashMap<String, KCTitle>();

        for (KCTitle title : new ArrayList<KCTitle>(existingTitles)) {
            prefetchedTitles.put(title.getMid(), title);
        }

        Set keepTitles = new HashSet<String>();
        // These counters are shared with the task's helpers. versionPosition runs across all
        // titles, and issuePosition runs across issues, previews and add-ins alike. For example,
        // if the first title had three versions, the second title's first version gets position 3.
        owner.owner.titlePosition = 0;
        owner.owner.versionPosition = 0;
        owner.owner.issuePosition = 0;
        owner.owner.releasePosition = 0;

        // Entries without a usable mid are logged and skipped, so an existing title with no valid
        // entry in the response ends up out of the catalog.
        for (Map map : (List<Map>) titleMaps) {
            String mid = NestedMapAccessor.getNonEmptyString(map, "mid");

            if (mid == null) {
                LogExporter.logError(CatalogTask.TAG, NestedMapAccessor.getValue(map, "mid") + " is not a valid mid");
            } else {
                // Lookup order is the cached map by mid, then a realm query by mid, then a new
                // record with a generated object id; versions and issues follow the same pattern.
                KCTitle title = (KCTitle) owner.owner.titlesByMid.get(mid);

                if (title == null) {

                    title = realm.where(KCTitle.class).equalTo("mid", mid).findFirst();
                    if (title == null) {
                        title = RealmBackupUtils.createWithObjectId(realm, KCTitle.class);
                        title.setMid(mid);
                    }
                }

                // The position follows response order. inCatalog is set even on a title that was
                // found out of catalog, which brings it back.
                title.setPosition(owner.owner.titlePosition++);
                title.setInCatalog(true);

                // Name, periodicity and description change only when their key is present, so an
                // omitted key keeps the stored value.
                if (map.containsKey("title")) {
                    title.setName(NestedMapAccessor.getString(map, "title"));
                }
                if (map.containsKey("periodicity")) {
                    title.setPeriodicity(NestedMapAccessor.getNonEmptyString(map, "periodicity"));
                }
                if (map.containsKey("description")) {
                    title.setInfo(NestedMapAccessor.getNonEmptyString(map, "description"));
                }


                List<Map<String, Object>> versionMaps = NestedMapAccessor.getListOfMaps(map, "versions");
                // A title without a versions list goes to the else branch, where every stored
                // version of it is taken out of the catalog.
                if (versionMaps != null) {

                    Set keepVersions = new HashSet<String>();

                    for (Map versionMap : versionMaps) {
                        String versionMid = NestedMapAccessor.getNonEmptyString(versionMap, "mid");

                        if (versionMid == null) {
                            LogExporter.logError(CatalogTask.TAG, NestedMapAccessor.getValue(versionMap, "mid") + " is not a valid mid");
                        } else {

                            // The cache key joins the version mid with the title's object id, so
                            // the same version mid under another title is not found in the cache.
                            // The realm fallback below queries by mid alone.
                            KCVersion version = NestedMapAccessor.getObject(owner.owner.versionsByTitleAndMid, versionMid + "." + title.getObjectId(), KCVersion.class);

                            if (version == null) {

                                version = realm.where(KCVersion.class).equalTo("mid", versionMid).findFirst();
                                if (version == null) {

                                    version = RealmBackupUtils.createWithObjectId(realm, KCVersion.class);
                                    version.setMid(versionMid);
                                }
                            }
                            version.setInCatalog(true);
                            version.setPosition(owner.owner.versionPosition++);

                            if (versionMap.containsKey("name")) {
                                version.setName(NestedMapAccessor.getNonEmptyString(versionMap, "name"));
                            }

                            // Reassigning the parent also moves a version that was found by mid
                            // alone under the current title.
                            version.setParentTitle(title);
                            // Unlike the name, is_main is written on every pass, whether or not
                            // the key is present.
                            version.setIsMainVersion(NestedMapAccessor.getBoolean(versionMap, "is_main"));

                            // Issues are synced only when lazy loading is off, matching
                            // CatalogTask.execute, which asks for depth issue only in that mode.
                            // With lazy loading on, the version's issues are left untouched.
                            if (!KioskCore.getTaskQueue().isLazyLoading()) {
                                List<Map<String, Object>> issueMaps = NestedMapAccessor.getListOfMaps(versionMap, "issues");
                                if (issueMaps != null) {
                                    Set keepIssues = new HashSet<String>();

                                    for (Map issueMap : issueMaps) {
                                        String issueMid = NestedMapAccessor.getNonEmptyString(issueMap, "mid");
                                        if (issueMid == null) {
                                            LogExporter.logError(CatalogTask.TAG, NestedMapAccessor.getValue(issueMap, "mid") + " is not a valid mid");
                                        } else {

                                            // Issues are looked up by the version's object id plus
                                            // the issue mid: first among the cached in-catalog
                                            // issues, then in issuesByObjectId, and last by a
                                            // realm query that skips previews and add-ins and
                                            // requires a parent version.
                                            KCIssue issue = NestedMapAccessor.getObject(owner.owner.issuesByVersionAndMid, version.getObjectId() + "." + issueMid, KCIssue.class);

                                            if (issue == null) {
                                                issue = NestedMapAccessor.getObject(owner.owner.issuesByObjectId, version.getObjectId() + "." + issueMid, KCIssue.class);
                                                if (issue == null) {
                                                    issue = realm.where(KCIssue.class)
                                                            .equalTo("mid", issueMid)
                                                            .isNotNull("parentVersion")
                                                            .equalTo("isPreview", false)
                                                            .equalTo("isAddIn", false)
                                                            .findFirst();
                                                    if (issue == null) {
                                                        issue = RealmBackupUtils.createWithObjectId(realm, KCIssue.class);
                                                        issue.setMid(issueMid);
                                                    }
                                                }
                                            }

                                            issue.setParentVersion(version);
                                            issue.setPosition(owner.owner.issuePosition++);
                                            issue.setInCatalog(true);

                                            // The name is overwritten every time, unlike title and
                                            // version names, which need their key to be present.
                                            issue.setName(NestedMapAccessor.getNonEmptyString(issueMap, "name"));

                                            Date issueDate = DateUtils.parse(NestedMapAccessor.getNonEmptyString(issueMap, "date"));
                                            issue.setDate(issueDate);
                                            Number year = NestedMapAccessor.getNumber(issueMap, "year");
                                            Number month = NestedMapAccessor.getNumber(issueMap, "month");
                                            Number day = NestedMapAccessor.getNumber(issueMap, "day");
                                            // Explicit year, month and day are used only when all
                                            // three are numbers. If any is missing, they come from
                                            // the parsed date, and when issueDate is null all
                                            // three are cleared.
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

                                            issue.setNumber(NestedMapAccessor.getInteger(issueMap, "number"));
                                            issue.setIsFree(NestedMapAccessor.getBoolean(issueMap, "is_free"));
                                            // A catalog right can grant hasRight but never revoke
                                            // it; when has_right is false, the stored hasRight
                                            // stays as it was.
                                            issue.setHasRightFromCatalog(NestedMapAccessor.getBoolean(issueMap, "has_right"));
                                            if (issue.getHasRightFromCatalog()) {
                                                issue.setHasRight(true);
                                            }

                                            String productId = NestedMapAccessor.getNonEmptyString(issueMap, "product_ids.0");

                                            issue.setProductIdentifier(productId);

                                            // The issue's own fields are all set before this point
                                            // because syncPreviews copies name, date, year, month,
                                            // day and number from it.
                                            owner.owner.syncReleases(realm, issue, issueMap);

                                            owner.owner.syncPreviews(realm, issue, issueMap);
                                            owner.owner.syncAddIns(realm, issue, issueMap);

                                            // Free issues and issues without a product id are left
                                            // out of the price request.
                                            if (productId != null && !issue.getIsFree()) {
                                                owner.owner.paidProductIds.add(productId);
                                            }
                                            // Status is computed last, after this issue's
                                            // releases, previews and add-ins have been synced.
                                            KCIssue.computeStatus(issue);
                                            keepIssues.add(issueMid);


                                        }
                                    }
                                    // Only the issues listed for this version in issuesByVersionId
                                    // are candidates for removal. Matching is by mid, so a listed
                                    // issue whose mid reappears stays in the catalog.
                                    if (owner.owner.issuesByVersionId.get(version.getObjectId()) != null) {
                                        List<KCIssue> relatedIssues = (List<KCIssue>) owner.owner.issuesByVersionId.get(version.getObjectId());
                                        for (KCIssue issue : relatedIssues) {
                                            if (!keepIssues.contains(issue.getMid())) {
                                                issue.setInCatalog(false);
                                            }
                                        }
                                    }
                                } else {
                                    // The version came without an issues list, so every issue
                                    // whose parent is this version leaves the catalog. The
                                    // releases, previews and add-ins of those issues are not
                                    // touched here.
                                    RealmResults<KCIssue> relatedIssues = realm.where(KCIssue.class).equalTo("parentVersion.objectId", version.getObjectId()).findAll();
                                    for (KCIssue issue : relatedIssues) {
                                        issue.setInCatalog(false);
                                    }
                                }
                            }

                            keepVersions.add(versionMid);
                        }
                    }

                    // Versions missing from the response lose both inCatalog and isMainVersion, so
                    // a dropped version cannot remain the main one.
                    if (owner.owner.versionsByTitleId.get(title.getObjectId()) != null) {
                        List<KCVersion> relatedVersions = owner.owner.versionsByTitleId.get(title.getObjectId());
                        for (KCVersion version : relatedVersions) {
                            if (!keepVersions.contains(version.getMid())) {
                                version.setInCatalog(false);
                                version.setIsMainVersion(false);
                            }
                        }
                    }
                } else {
                    // The results are copied to a list before any flags change, as with the title
                    // snapshot.
                    RealmResults<KCVersion> versions = realm.where(KCVersion.class).equalTo("parentTitle.objectId", title.getObjectId()).findAll();
                    for (KCVersion version : new ArrayList<KCVersion>(versions)) {
                        version.setInCatalog(false);
                    }
                }

                // Titles are kept by mid, which the final loop compares against the pre-sync
                // snapshot.
                keepTitles.add(title.getMid());

            }
        }

        // The loop iterates a copy, so clearing inCatalog, which is the filter of the original
        // query, cannot change which titles are visited.
        for (KCTitle existingTitle : new ArrayList<KCTitle>(existingTitles)) {
            if (!keepTitles.contains(existingTitle.getMid())) {
                existingTitle.setInCatalog(false);
            }
        }

        // Prices are requested only when at least one paid product id was collected. allocateId
        // schedules the price task on the main thread before the commit.
        if (owner.owner.paidProductIds.size() > 0) {
            owner.owner.allocateId();

        }
        realm.commitTransaction();

        long endingTime = new Date().getTime();

        // Elapsed milliseconds times 0.001 gives seconds; for example, 2500 ms is logged as 2.5s.
        LogExporter.logInfo(CatalogTask.TAG, "Fetched remote catalog in " + ((endingTime - startTime) * 0.001) + "s");

        // When raw rights are on and issues were synced, completion waits for a RightsCompiler run
        // on the main thread, and its fallback callback finishes the task. Otherwise the task
        // succeeds right here.
        if (!KioskCore.getTaskQueue().isLazyLoading() && KioskCore.getTaskQueue().isRawRights()) {
            RightsCompiler compiler = new RightsCompiler();
            compiler.setFallbackCallback(new CatalogFollowUpListener(this));
            KioskCore.getInstance().runSoonOnMain(compiler);

        } else {
            owner.owner.succeed(new SyncEvent());
        }
    }
}
