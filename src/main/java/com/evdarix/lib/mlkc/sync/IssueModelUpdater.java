package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.lib.mlkc.utilities.backup.DateUtils;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Applies the retrieved issue list to one version's model, then fetches prices and optionally
 * compiles rights before finishing the sync.
 */
class IssueModelUpdater implements RealmTask {

    final IssueFetchCallback callback;
    final List issueMaps;
    final long startTime;

    IssueModelUpdater(IssueFetchCallback callback, List issueMaps, long startTime) {
        this.callback = callback;
        this.issueMaps = issueMaps;
        this.startTime = startTime;
    }

    @Override
    public void run(Realm realm) {
        realm.beginTransaction();
        // Set a set to collect issue product identifiers, to fetch their prices at the end
        callback.fetcher.sync.productIdentifiers = new HashSet<>();
        // Fetch parent version
        KCVersion parentVersion = realm.where(KCVersion.class).equalTo("objectId", callback.fetcher.sync.versionObjectId).findFirst();
        // Reset release positions
        callback.fetcher.sync.releasePosition = 0;
        // Only top-level issues are matched here; previews and add-ins are handled under their
        // parent issue, so this loop never marks them out of the catalog.
        RealmResults<KCIssue> results = realm.where(KCIssue.class).equalTo("parentVersion.objectId", parentVersion.getObjectId()).equalTo("isAddIn", false).equalTo("isPreview", false).findAll();
        Map<String, KCIssue> map = new HashMap<>();
        for (KCIssue issue : results) {
            map.put(issue.getMid(), issue);
        }
        if (issueMaps != null) {
            // Each issue is filled before its previews are synced, because previews copy the
            // issue's name and date fields; its status is computed last, after all children.
            for (Map<String, Object> issueMap : (List<Map<String, Object>>) issueMaps) {
                // Read the issue mid
                String mid = NestedMapAccessor.getNonEmptyString(issueMap, "mid");
                // The stored issue such an entry may refer to stays unmatched and is marked out of
                // the catalog.
                if (mid == null) {
                    LogExporter.logError(FetchRemoteIssuesTask.TAG, NestedMapAccessor.getValue(issueMap, "mid") + " is not a valid mid");
                    continue;
                }
                // Create issue
                KCIssue issue = map.get(mid);
                if (issue != null) {
                    map.remove(mid);
                } else {
                    // Fallback lookup by mid within the same version before creating a new issue.
                    issue = realm.where(KCIssue.class).equalTo("mid", mid).equalTo("parentVersion.objectId", parentVersion.getObjectId()).findFirst();
                    if (issue == null) {
                        issue = RealmBackupUtils.createWithObjectId(realm, KCIssue.class);
                        issue.setMid(mid);
                        issue.setParentVersion(parentVersion);
                    }
                }
                // Fill normal fields
                issue.setParentVersion(parentVersion);
                // Mark as present in the catalog
                issue.setInCatalog(true);
                // Set the name
                issue.setName(NestedMapAccessor.getNonEmptyString(issueMap, "name"));
                // Set the date
                Date date = DateUtils.parse(NestedMapAccessor.getNonEmptyString(issueMap, "date"));
                issue.setDate(date);
                // Set date parts
                Number year = NestedMapAccessor.getNumber(issueMap, "year");
                Number month = NestedMapAccessor.getNumber(issueMap, "month");
                Number day = NestedMapAccessor.getNumber(issueMap, "day");
                if (year != null && month != null && day != null) {
                    issue.setYear(year.intValue());
                    issue.setMonth(month.intValue());
                    issue.setDay(day.intValue());
                } else if (date != null){
                    int[] dateInts = DateUtils.toDateParts(date);
                    issue.setYear(dateInts[0]);
                    issue.setMonth(dateInts[1]);
                    issue.setDay(dateInts[2]);
                } else {
                    issue.setYear(null);
                    issue.setMonth(null);
                    issue.setDay(null);
                }
                // Set the number
                issue.setNumber(NestedMapAccessor.getInt(issueMap, "number"));
                // Update is_free and has_right fields
                issue.setIsFree(NestedMapAccessor.getBoolean(issueMap, "is_free"));
                issue.setHasRightFromCatalog(NestedMapAccessor.getBoolean(issueMap, "has_right"));
                // From catalog, if the issue has right, it has right
                if (issue.getHasRightFromCatalog()) {
                    // hasRight is only ever raised here; a false has_right leaves an earlier true
                    // in place.
                    issue.setHasRight(true);
                }
                // Set the product identifier
                String productIdentifier = NestedMapAccessor.getNonEmptyString(issueMap, "product_ids.0");
                issue.setProductIdentifier(productIdentifier);
                // Create the releases
                callback.fetcher.sync.syncReleases(realm, issue, issueMap);
                // Create the previews
                callback.fetcher.sync.syncPreviews(realm, issue, issueMap);
                // Create the add-ins
                callback.fetcher.sync.syncAddIns(realm, issue, issueMap);
                // Add to update product identifiers, if :
                // * the product id is not null
                // * the issue is not free
                if (productIdentifier != null && !issue.getIsFree()) {
                    callback.fetcher.sync.productIdentifiers.add(productIdentifier);
                }
                // Compute status of the issue
                KCIssue.computeStatus(issue);
            }
        }
        // Issues missing from the entry collection are marked as out of the catalog
        if (map.size() > 0) {
            // Unlisted issues are kept, only flagged out of the catalog.
            for (KCIssue toDelete : map.values()) {
                toDelete.setInCatalog(false);
            }
        }
        // Fetch prices of the collected product identifiers
        if (callback.fetcher.sync.productIdentifiers.size() > 0) {
            // Skipped when every issue is free or has no product id.
            callback.fetcher.sync.allocateId();
        }
        realm.commitTransaction();
        // Log the time spent on updating the model, in seconds
        long endTime = new Date().getTime();
        // Milliseconds to seconds: 2500 ms logs as 2.5s. The start time is taken before this Realm
        // task is queued, so the wait is included.
        LogExporter.logInfo(FetchRemoteIssuesTask.TAG, "Finished updating model from version (duration: about " + (endTime - startTime) * 0.001 + "s)");
        // If rights should be compiled, run the rights compiler before finishing
        if (KioskCore.getTaskQueue().isRawRights()) {
            // The sync then finishes through ModelUpdateCallback with the compiler's outcome;
            // otherwise it succeeds right below.
            RightsCompiler compiler = new RightsCompiler();
            compiler.setParentVersionId(callback.fetcher.sync.versionObjectId);
            compiler.setFallbackCallback(new ModelUpdateCallback(this));
            KioskCore.getInstance().runSoonOnMain(compiler);
        } else {
            callback.fetcher.sync.succeed(new SyncResult());
        }
    }
}
