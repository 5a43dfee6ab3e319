/*
 * Migrates the member and downloaded library left by a 451v1 based app into the Realm database,
 * running execute() on a background thread. Once the did_migrate_451v1_app setting is "true",
 * execute() returns straight away; otherwise it signs in a member from the legacy credentials,
 * collects the mids of downloaded catalog issues and calls fetchNextLegacyIssue. Each request's
 * LegacyIssueCallback passes the response to a realm task that stores it in legacyIssues and then
 * calls fetchNextLegacyIssue again or finish(), so the requests run strictly one after another.
 * finish() imports everything in one transaction, and onFinished() records the setting and
 * notifies MigrationListener instances.
 */
package com.evdarix.lib.mlkc.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.catalog.Issue;
import com.evdarix.lib.mlkc.catalog.IssueCatalog;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCSetting;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.lib.mlkc.api.ApiRequest;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.task.ThreadMode;
import com.evdarix.lib.mlkc.utilities.backup.DateUtils;
import com.evdarix.lib.mlkc.utilities.backup.FileUtils;
import com.evdarix.lib.mlkc.utilities.backup.JsonUtils;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;
import com.evdarix.lib.mlkc.utilities.backup.SafeCasts;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Migrates the authenticated member and the downloaded library of a 451v1 based app.
 *
 * The legacy credentials are read from the shared preferences, each available legacy issue is
 * retrieved from the server one by one, and the retrieved issues are then imported into the
 * database with their existing content path.
 */
public class LegacyMigrationOperation extends Task<LegacyMigrationOperation, MigrationDoneEvent> {
    private static final String TAG = LegacyMigrationOperation.class.getSimpleName();

    /**
     * Retrieved issue info keyed by the legacy mid that was requested. It is created in execute()
     * just before the first fetch, so it stays null when there is nothing to migrate. A mid whose
     * response held no issue never gets an entry, and finish() imports only the keys present, in
     * HashMap order rather than fetch order.
     */
    Map<String, Map<String, Object>> legacyIssues;

    public LegacyMigrationOperation() {
        // Runs execute() on a background thread, while each issue request is queued with
        // runSoonOnMain.
        super(ThreadMode.BACKGROUND);
    }

    /**
     * Removes the first mid from mids and requests that single issue. The list must not be empty,
     * because remove(0) throws IndexOutOfBoundsException on an empty list, so every caller checks
     * size() > 0 first. The same shortened list goes into the callback, and the chain drains it:
     * for [A, B] this call requests A and leaves [B], the save of A calls back here to request B
     * and leaves [], and the save of B then calls finish().
     */
    void fetchNextLegacyIssue(List<String> mids) {
        String mid = mids.remove(0);

        ApiRequest request = new ApiRequest("issue", "retrieve");
        request.putParam("accept_formats", Collections.singletonList("iosv3"));
        request.putParam("with_parents", true);
        request.putParam("with_size", true);
        // Only one issue is asked for, and the save transaction reads only the first entry of the
        // response's value list.
        request.putParam("max_issues", 1);
        request.putParam("issue", mid);
        // The callback keeps the requested mid, so the response is stored under that mid, while
        // finish() looks records up by the mid found inside the info.
        request.setCallback(new LegacyIssueCallback(LegacyMigrationOperation.this, mid, mids));

        KioskCore.getInstance().runSoonOnMain(request);
    }

    /**
     * Imports every stored issue inside a single transaction on KioskCore's realm and then
     * succeeds; the save transaction calls it once no mids remain. An issue whose info, catalog
     * entry, path, version or title is missing is logged and skipped with continue, so one bad
     * entry does not stop the others from being imported and committed.
     */
    final void finish() {
        IssueCatalog catalog = IssueCatalog.getInstance();
        Realm realm = KioskCore.getInstance().getRealm();
        realm.beginTransaction();

        // Import each retrieved legacy issue.
        for (String mid : legacyIssues.keySet()) {
            Map<String, Object> info = legacyIssues.get(mid);
            String issueMid = NestedMapAccessor.getNonEmptyString(info, "mid");
            if (info == null || issueMid == null) {
                final String msg = "Invalid issue info " + info + " for mid " + issueMid;
                LogExporter.logError(TAG, msg);
                continue;
            }

            // Retrieve the old catalog item to find the legacy content path.
            Issue catalogIssue = catalog.findIssueByMid(issueMid);
            if (null == catalogIssue) {
                final String msg = "Invalid legacy library issue for mid " + issueMid;
                LogExporter.logError(TAG, msg);
                continue;
            }
            // The catalog's file path is where the legacy content sits on disk and is rewritten in
            // place below, while the release later stores the catalog's download directory as its
            // content path.
            String path = catalogIssue.getFilePath();
            if (path == null) {
                final String msg = "Invalid product path for issue mid " + issueMid;
                LogExporter.logError(TAG, msg);
                continue;
            }
            File genDir = new File(path, "gen");
            File rootDir = new File(path);
            // Content with a gen subfolder is flattened: every sibling of gen is deleted first,
            // then each entry of gen is moved up into the product root and the emptied gen folder
            // is removed. For example, a root holding gen/page1 and cover ends up holding only
            // page1.
            if (genDir.isDirectory()) {
                LogExporter.logDebug(TAG, "Convert 451-v1 content (with 'gen' directory)");

                // Remove everything but the gen folder, then move all from the gen folder.
                for (String child: rootDir.list()){
                    // gen itself must survive this pass, because its contents are moved out next.
                    if (!"gen".equals(child)) {
                        FileUtils.deleteRecursively(new File(path, child));
                    }
                }

                //Move all gen content to product root
                try {
                    File[] children = genDir.listFiles();
                    // createDestDir is false because rootDir already exists. An IOException stops
                    // the remaining moves for this issue and is printed, and the import of the
                    // issue still goes on below.
                    for (File genEntry : children) org.apache.commons.io.FileUtils.moveToDirectory(genEntry, rootDir, false);
                    genDir.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The title is read from inside the version map, not from the top level of the issue
            // info.
            Map<String, Object> version = NestedMapAccessor.getNonEmptyMap(info, "version");
            String versionMid = NestedMapAccessor.getNonEmptyString(version, "mid");
            if (version == null || versionMid == null) {
                final String msg = "Invalid version info " + version + " for mid " + versionMid;
                LogExporter.logError(TAG, msg);
                continue;
            }
            Map<String, Object> title = NestedMapAccessor.getNonEmptyMap(version, "title");
            String titleMid = NestedMapAccessor.getNonEmptyString(title, "mid");
            if (title == null || titleMid == null) {
                final String msg = "Invalid title info " + title + " for mid " + titleMid;
                LogExporter.logError(TAG, msg);
                continue;
            }
            Map<String, Object> release = NestedMapAccessor.getNonEmptyMap(info, "releases.0");

            // Update appropriate title info
            KCTitle kcTitle = realm.where(KCTitle.class)
                    .equalTo("mid", titleMid)
                    .findFirst();
            // Titles, versions, issues and releases are upserted: a record with the same mid is
            // updated, otherwise one is created with an object id and that mid. Title and version
            // fields are set only when their key is present, so a missing key keeps the stored
            // value.
            if (null == kcTitle) {
                kcTitle = RealmBackupUtils.createWithObjectId(realm, KCTitle.class);
                kcTitle.setMid(titleMid);
            }
            if (title.containsKey("title")) {
                kcTitle.setName(NestedMapAccessor.getString(title, "title"));
            }
            if (title.containsKey("description")) {
                kcTitle.setInfo(NestedMapAccessor.getNonEmptyString(title, "description"));
            }
            if (title.containsKey("periodicity")) {
                kcTitle.setPeriodicity(NestedMapAccessor.getNonEmptyString(title, "periodicity"));
            }

            // Update appropriate version info
            KCVersion kcVersion = realm.where(KCVersion.class)
                    .equalTo("mid", versionMid)
                    .findFirst();
            if (null == kcVersion) {
                kcVersion = RealmBackupUtils.createWithObjectId(realm, KCVersion.class);
                kcVersion.setMid(versionMid);
            }
            if (version.containsKey("name")) {
                kcVersion.setName(NestedMapAccessor.getNonEmptyString(version, "name"));
            }

            // Update appropriate issue info
            KCIssue kcIssue = realm.where(KCIssue.class)
                    .equalTo("mid", issueMid)
                    .equalTo("isAddIn", false)
                    .equalTo("isPreview", false)
                    .findFirst();
            // The lookup leaves out add-in and preview records, so only a regular record with this
            // mid is reused, and a newly created one is marked as neither.
            if (null == kcIssue) {
                kcIssue = RealmBackupUtils.createWithObjectId(realm, KCIssue.class);
                kcIssue.setMid(issueMid);
                kcIssue.setIsAddIn(false);
                kcIssue.setIsPreview(false);
            }
            // The parent version is reassigned on every import, including for issues that already
            // existed.
            kcIssue.setParentVersion(kcVersion);
            if (info.containsKey("name")) {
                kcIssue.setName(NestedMapAccessor.getNonEmptyString(info, "name"));
            }

            // Unlike the title fields, the date, number and is_free values are written whether or
            // not their keys are present.
            Date date = DateUtils.parse(NestedMapAccessor.getNonEmptyString(info, "date"));
            kcIssue.setDate(date);

            Number year = NestedMapAccessor.getNumber(info, "year");
            Number month = NestedMapAccessor.getNumber(info, "month");
            Number day = NestedMapAccessor.getNumber(info, "day");
            // Year, month and day come from the explicit fields only when all three are present.
            // Otherwise they are split from the parsed date as ymd[0], ymd[1] and ymd[2], and when
            // there is no date either they are cleared to null. For example, info with a year and
            // month but no day, plus a parseable date, takes all three parts from the date.
            boolean allThere = year != null && month != null && day != null;
            if (allThere) {
                kcIssue.setYear(year.intValue());
                kcIssue.setMonth(month.intValue());
                kcIssue.setDay(day.intValue());
            }
            else if (date != null) {
                int[] ymd = DateUtils.toDateParts(date);
                kcIssue.setYear(ymd[0]);
                kcIssue.setMonth(ymd[1]);
                kcIssue.setDay(ymd[2]);
            }
            else {
                kcIssue.setYear(null);
                kcIssue.setMonth(null);
                kcIssue.setDay(null);
            }
            kcIssue.setNumber(NestedMapAccessor.getInteger(info, "number"));
            kcIssue.setIsFree(NestedMapAccessor.getBoolean(info, "is_free"));

            // Update appropriate release info
            KCIssueRelease kcRelease = realm.where(KCIssueRelease.class)
                    .equalTo("parentIssue.mid", issueMid)
                    .equalTo("format", "iosv3")
                    .findFirst();
            // The release is matched by issue mid and the iosv3 format, the same format requested
            // in fetchNextLegacyIssue, and a new release is linked to kcIssue.
            if (null == kcRelease) {
                kcRelease = RealmBackupUtils.createWithObjectId(realm, KCIssueRelease.class);
                kcRelease.setParentIssue(kcIssue);
                kcRelease.setFormat("iosv3");
            }
            Number realSize = NestedMapAccessor.getPositiveNumber(release, "size");
            // The lookup and creation above make this issue a non-preview, so only a positive
            // reported size matters here. The stored size is replaced when it is missing, not
            // positive, or larger than the reported one, so it can only shrink: stored 500 and
            // reported 300 gives 300, while stored 200 and reported 300 keeps 200.
            if (!kcIssue.getIsPreview() && realSize != null) {
                if (kcRelease.getSize() == null ||
                    kcRelease.getSize() > realSize.longValue() ||
                    kcRelease.getSize() <= 0)
                {
                    kcRelease.setSize(realSize.longValue());
                }
            }
            KCIssueRelease.setStatus(kcRelease, KCIssueRelease.Status.AVAILABLE);

            KCIssue.computeStatus(kcIssue);
            kcIssue.setInLibrary(true);

            // This is the path PrepareIssueReleaseOperation later checks for a file or directory
            // before reading.
            kcRelease.setContentPath(catalogIssue.getDownloadDirectory());
        }

        // A single commit after the loop makes all imported issues visible together. A skipped
        // issue leaves no realm changes, because every skip happens before the first realm write
        // for that issue.
        realm.commitTransaction();

        succeed(new MigrationDoneEvent());
    }

    // -------------------------------------------------------------------------------------------
    // Override base methods
    // -------------------------------------------------------------------------------------------

    @Override
    protected void execute() {
        Realm realm = KioskCore.getInstance().getRealm();

        // When an earlier run has stored the setting as "true", the operation succeeds at once,
        // and onFinished sees the setting already set and sends no second completion notice.
        if ("true".equals(KCSetting.getSetting("did_migrate_451v1_app"))) {
            LogExporter.logDebug(TAG, "No need to migrate from 451v1 based app");
            succeed(new MigrationDoneEvent());
            return;
        }
        LogExporter.logDebug(TAG, "Migrate from 451v1 based app (if needed)");

        try {
            // A legacy sign-in is attempted only when there is no main authenticated member, so an
            // existing session is never replaced.
            KCMember member = KCMember.getMainAuthenticatedMember();

            if (member == null) {
                // Authenticate a member from the credentials stored by the legacy app, if any.
                SharedPreferences prefs = KioskCore.getInstance().getContext()
                        .getSharedPreferences("ml451internal", Context.MODE_PRIVATE);
                // Any failure while reading or parsing the legacy credentials is swallowed by the
                // inner catch, and the migration goes on with whatever member state exists.
                try {
                    String json = prefs.getString("UserCredentials", null);
                    Map<String, Object> map = JsonUtils.fromJsonMap(json);
                    Map<String, Object> standard = NestedMapAccessor.getNonEmptyMap(map, "standard");
                    String login = NestedMapAccessor.getNonEmptyString(standard, "login");
                    // Only a non-empty login starts the sign-in, and the password is passed on as
                    // read.
                    String password = NestedMapAccessor.getString(standard, "password");

                    if (login != null) {
                        // The member with this login is reused if present, otherwise created, and
                        // its password is set in the same transaction before authenticate runs on
                        // the committed record.
                        realm.beginTransaction();
                        member = realm.where(KCMember.class)
                                .equalTo("login", login)
                                .findFirst();
                        if (member == null) {
                            member = RealmBackupUtils.createWithObjectId(realm, KCMember.class);
                            member.setLogin(login);
                        }
                        KCMember.setPassword(member, password);
                        realm.commitTransaction();
                        KCMember.authenticate(member);
                    }
                }
                catch (Throwable t) {
                    // Invalid legacy credentials are ignored.
                }
            }

            // Without a member the library is still migrated, and only a warning is logged.
            if (member == null) {
                LogExporter.logWarning(TAG,
                        "Could not find any previous authenticated/main member from legacy settings.");
            }

            // Collect the mids of the downloaded legacy issues, to fetch them from the server
            // and update the local database.
            IssueCatalog catalog = IssueCatalog.getInstance();
            // Only catalog issues with status "available" and an existing directory at their file
            // path are migrated, and each mid at most once; for example, two catalog entries that
            // share one mid produce a single request.
            List<String> mids = new ArrayList<>();
            for (Issue issue : catalog.getIssues()) {
                LogExporter.logError(TAG, "  " + issue);

                if (!"available".equals(issue.getStatus())) continue;
                if (issue.getFilePath() == null) continue;
                if (!new File(issue.getFilePath()).isDirectory()) continue;

                String mid = SafeCasts.nonEmptyString(issue.getMid());
                if (mid != null && !mids.contains(mid)) {
                    mids.add(mid);
                }
            }

            // With no mid to fetch, the operation succeeds at once, without starting the request
            // chain or sending a start notice.
            if (mids.size() > 0) {
                LogExporter.logDebug(TAG, "Issues to migrate: " + mids);

                // Notify the listeners that the migration is starting.
                List<Listener> listeners = KioskCore.getListeners();
                // Notices are posted to the main worker's handler only when some listener is
                // registered, and the notifier then picks out the MigrationListener instances.
                if (listeners.size() > 0) {
                    KioskCore.getInstance().getMainWorker().getHandler().post(
                            new MigrationStartNotifier(LegacyMigrationOperation.this, listeners));
                }

                // Fetch the legacy issues one request at a time.
                legacyIssues = new HashMap<>();
                // legacyIssues must exist before the first response is saved, so it is created
                // just before the chain starts.
                fetchNextLegacyIssue(mids);
            }
            else {
                succeed(new MigrationDoneEvent());
            }
        }
        catch (Throwable t) {
            // Any error in this method, such as one thrown while reading the catalog, is treated
            // as nothing to migrate and ends in success rather than failure.
            LogExporter.logDebug(TAG, "There seem to be no library to migrate");
            succeed(new MigrationDoneEvent());
        }
    }

    @Override
    protected void onFinished() {
        // A failure, such as a request error passed to fail by the issue callback, notifies
        // listeners of the abort and leaves did_migrate_451v1_app unset, so a later run tries
        // again.
        if (getFailure() != null) {
            // Notify the listeners that the migration was aborted.
            List<Listener> listeners = KioskCore.getListeners();
            if (listeners.size() > 0) {
                KioskCore.getInstance().getMainWorker().getHandler().post(
                        new MigrationAbortedNotifier(LegacyMigrationOperation.this, listeners));
            }
        }
        else {
            // Remember that the migration was done, and notify the listeners once.
            if (! "true".equals(KCSetting.getSetting("did_migrate_451v1_app"))) {
                // The setting is saved before the completion notice is posted, so the migration is
                // recorded even when no listener is registered.
                KCSetting.setSetting("did_migrate_451v1_app", "true");
                KCSetting.saveSettings();

                List<Listener> listeners = KioskCore.getListeners();
                if (listeners.size() > 0) {
                    KioskCore.getInstance().getMainWorker().getHandler().post(
                            new MigrationCompletedNotifier(LegacyMigrationOperation.this, listeners));
                }
            }
        }
    }
}
