/*
 * Applies a rights reply to Realm. Each title under "value", each of its versions and each issue
 * under those is found in the caches, in Realm or created. The issue's fields are then updated,
 * its right is granted, its releases and add-ins are synced and its status is recomputed. Issues
 * that held a right but are not listed lose it, unless their right comes from the catalog. The
 * caches are filled by loadCaches on the task reached through callback.owner.owner. All writes
 * happen in one transaction, followed by the success event and a timing log.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.api.ApiResponse;
import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCVersion;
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

class RightsSyncTransaction implements RealmTask {

    final RightsFetchCallback callback;
    final ApiResponse response;

    RightsSyncTransaction(RightsFetchCallback callback, ApiResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run(Realm database) {
        // This fills the cache maps read below and runs before the write transaction begins.
        callback.owner.owner.loadCaches(database);

        database.beginTransaction();

        // Collects every cached issue that currently has a right, as the candidates for
        // revocation.
        List<KCIssue> previous = new ArrayList<>();
        for (List<KCIssue> group : callback.owner.owner.issuesByTitleMid.values()) {
            for (KCIssue issue : group) {
                if (issue.getHasRight()) {
                    previous.add(issue);
                }
            }
        }
        // Keyed by mid, so cached issues that share a mid collapse to the last one seen.
        Map<String, KCIssue> old = new HashMap<>();
        for (KCIssue issue : previous) {
            old.put(issue.getMid(), issue);
        }
        // If "value" is missing or not a list of maps, no title is processed and the final loop
        // revokes every previous non-catalog right.
        List<Map<String, Object>> titles = NestedMapAccessor.getListOfMaps(response.values, "value");
        if (titles != null) {
            for (Map<String, Object> titleData : titles) {
                String titleMid = NestedMapAccessor.getNonEmptyString(titleData, "mid");
                if (titleMid == null) {
                    LogExporter.logError(RightsSyncTask.TAG, NestedMapAccessor.getValue(titleData, "mid") + " is not a valid title mid");
                    continue;
                }
                // Lookup order is the cache, then a Realm query by mid, then a new object.
                KCTitle titleObject = callback.owner.owner.titlesByMid.get(titleMid);
                if (titleObject == null) {
                    titleObject = database.where(KCTitle.class).equalTo("mid", titleMid).findFirst();
                    if (titleObject == null) {
                        titleObject = RealmBackupUtils.createWithObjectId(database, KCTitle.class);
                        titleObject.setMid(titleMid);
                    }
                }
                // The containsKey checks leave a field unchanged when its key is absent. A present
                // key always overwrites, even when the accessor yields null.
                if (titleData.containsKey("title")) {
                    titleObject.setName(NestedMapAccessor.getString(titleData, "title"));
                }
                if (titleData.containsKey("description")) {
                    titleObject.setInfo(NestedMapAccessor.getNonEmptyString(titleData, "description"));
                }
                if (titleData.containsKey("periodicity")) {
                    titleObject.setPeriodicity(NestedMapAccessor.getNonEmptyString(titleData, "periodicity"));
                }
                List<Map<String, Object>> versions = NestedMapAccessor.getListOfMaps(titleData, "versions");
                if (versions != null) {
                    for (Map<String, Object> categoryData : versions) {
                        String categoryMid = NestedMapAccessor.getNonEmptyString(categoryData, "mid");
                        if (categoryMid == null) {
                            LogExporter.logError(RightsSyncTask.TAG, NestedMapAccessor.getValue(categoryData, "mid") + " is not a valid version mid");
                            continue;
                        }
                        // The cache key joins the version mid and the title's object id, for
                        // example "v1.t9". The Realm fallback queries by mid alone, and
                        // setParentTitle below then attaches whatever it finds to this title.
                        KCVersion versionObject = NestedMapAccessor.getObject(callback.owner.owner.versionsByTitleMid, categoryMid + "." + titleObject.getObjectId(), KCVersion.class);
                        if (versionObject == null) {
                            versionObject = database.where(KCVersion.class).equalTo("mid", categoryMid).findFirst();
                            if (versionObject == null) {
                                versionObject = RealmBackupUtils.createWithObjectId(database, KCVersion.class);
                                versionObject.setMid(categoryMid);
                            }
                        }
                        if (categoryData.containsKey("name")) {
                            versionObject.setName(NestedMapAccessor.getNonEmptyString(categoryData, "name"));
                        }
                        versionObject.setParentTitle(titleObject);

                        // Tracks the issue mids listed under this version only, for the clearing
                        // pass after the issue loop.
                        Set<String> modified = new HashSet<>();
                        List<Map<String, Object>> issues = NestedMapAccessor.getListOfMaps(categoryData, "issues");
                        if (issues != null) {
                            for (Map<String, Object> issueData : issues) {
                                String issueMid = NestedMapAccessor.getNonEmptyString(issueData, "mid");
                                if (issueMid == null) {
                                    LogExporter.logError(RightsSyncTask.TAG, NestedMapAccessor.getValue(issueData, "mid") + " is not a valid issue mid");
                                    continue;
                                }
                                // Both caches are tried with the key version object id + "." +
                                // issue mid. There is no Realm query fallback, so a miss in both
                                // creates a new issue.
                                KCIssue issueObject = NestedMapAccessor.getObject(callback.owner.owner.issuesByMidThenTitle, versionObject.getObjectId() + "." + issueMid, KCIssue.class);
                                if (issueObject == null) {
                                    issueObject = NestedMapAccessor.getObject(callback.owner.owner.issuesByTitleThenMid, versionObject.getObjectId() + "." + issueMid, KCIssue.class);
                                    if (issueObject == null) {
                                        issueObject = RealmBackupUtils.createWithObjectId(database, KCIssue.class);
                                        issueObject.setMid(issueMid);
                                    }
                                }
                                issueObject.setParentVersion(versionObject);
                                issueObject.setHasRight(true);
                                if (issueData.containsKey("name")) {
                                    issueObject.setName(NestedMapAccessor.getNonEmptyString(issueData, "name"));
                                }
                                // The date is stored even when it is null.
                                Date date = DateUtils.parse(NestedMapAccessor.getNonEmptyString(issueData, "date"));
                                issueObject.setDate(date);
                                Number year = NestedMapAccessor.getNumber(issueData, "year");
                                Number month = NestedMapAccessor.getNumber(issueData, "month");
                                Number day = NestedMapAccessor.getNumber(issueData, "day");
                                // Explicit year, month and day are used only when all three are
                                // present. When one is missing, all three come from the parsed
                                // date, at indices 0, 1 and 2 of toDateParts. With no date, all
                                // three are cleared: for example, year and month present but day
                                // missing takes all parts from the date.
                                if (year == null || month == null || day == null) {
                                    if (date != null) {
                                        int[] values = DateUtils.toDateParts(date);
                                        issueObject.setYear(values[0]);
                                        issueObject.setMonth(values[1]);
                                        issueObject.setDay(values[2]);

                                    } else {
                                        issueObject.setYear(null);
                                        issueObject.setMonth(null);
                                        issueObject.setDay(null);
                                    }
                                } else {
                                    issueObject.setYear(year.intValue());
                                    issueObject.setMonth(month.intValue());
                                    issueObject.setDay(day.intValue());
                                }
                                // Number and is_free are overwritten on every sync.
                                issueObject.setNumber(NestedMapAccessor.getInteger(issueData, "number"));
                                issueObject.setIsFree(NestedMapAccessor.getBoolean(issueData, "is_free"));

                                // Both helpers receive the raw issue map; computeStatus is called
                                // only after they and every field write have run.
                                callback.owner.owner.syncReleases(database, issueObject, issueData);
                                callback.owner.owner.syncAddIns(database, issueObject, issueData);

                                // update status
                                KCIssue.computeStatus(issueObject);

                                // Removing the mid from old keeps the final loop from revoking the
                                // right that was just granted.
                                modified.add(issueMid);
                                old.remove(issueMid);
                            }
                        }
                        // clear non modified issues
                        if (callback.owner.owner.issuesByTitleMid.containsKey(versionObject.getObjectId())) {
                            // Cached issues found by this version's object id lose their right
                            // when they are not listed under this version and have no catalog
                            // right.
                            for (KCIssue issue : callback.owner.owner.issuesByTitleMid.get(versionObject.getObjectId())) {
                                if (!modified.contains(issue.getMid()) && !issue.getHasRightFromCatalog()) {
                                    issue.setHasRight(false);
                                    // update status
                                    KCIssue.computeStatus(issue);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Issues that had a right and were not listed again lose it, also under titles or versions
        // missing from the reply.
        for (KCIssue issue : old.values()) {
            // Status is recomputed only for the issues whose right actually changes here.
            if (!issue.getHasRightFromCatalog()) {
                issue.setHasRight(false);
                KCIssue.computeStatus(issue);
            }
        }
        // Committing before succeed means listeners of the changed event see the saved rights.
        database.commitTransaction();

        callback.owner.owner.succeed(new RightsChangedEvent());

        long timeEnd = new Date().getTime();
        // Milliseconds are converted to seconds: 1500 ms after startTime logs "1.5s". The measured
        // span includes the succeed call above.
        LogExporter.logInfo(RightsSyncTask.TAG, "Fetched remote rights in " + 0.001 * (timeEnd - callback.startTime) + "s");
    }

}
