/*
 * Saves the rows of five Realm model types to JSON files and loads them back. startListening
 * passes a RealmStartCallback to the background realm, which fills this manager's result fields,
 * attaches a listener that sets dataChanged, and schedules BackupTask. BackupTask calls
 * performBackup every 2.5 seconds while rescheduleRequested is set, and performBackup writes files
 * only when dataChanged is raised. restoreBackup reads the files into KioskCore's realm, creating
 * objects first and links after.
 */
package com.evdarix.lib.mlkc.utilities.backup;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCVersion;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.List;
import java.util.Map;

public class BackupManager {

    private static final String TAG = BackupManager.class.getSimpleName();

    /**
     * BackupTask reads this after each run, and while it is true the task posts itself again, so
     * one scheduleBackup becomes a repeating check.
     */
    boolean rescheduleRequested = false;

    // -----------------------------------------------------------------------------------------------------------------------------------------

    private Runnable backupTask = null;

    public BackupManager() {
        super();
        backupTask = new BackupTask(this);
    }

    /**
     * Runs backupTask once on the background worker after 2500 ms, and repetition comes only from
     * BackupTask reposting it.
     */
    final void scheduleBackup() {
        KioskCore.getInstance().getBackgroundWorker().getHandler().postDelayed(backupTask, 2500L);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------

    RealmChangeListener changeListener = null;
    /**
     * RealmStartCallback assigns these and performBackup reads them, and they stay null until that
     * callback has run.
     */
    RealmResults<KCTitle> titles = null;
    RealmResults<KCVersion> versions = null;
    RealmResults<KCIssue> issues = null;
    RealmResults<KCIssueRelease> releases = null;
    RealmResults<KCMember> members = null;

    /**
     * BackupChangeListener sets this when any of the five result sets changes, and performBackup
     * sets it again when a write fails.
     */
    boolean dataChanged = false;

    final void performBackup() {

        // When nothing has changed since the last run, no file is touched.
        if (!dataChanged) return;
        // The flag is cleared before writing, so a change noted after this point leaves it raised
        // for the next run.
        dataChanged = false;

        // The non-short-circuit &= still attempts every file after an earlier one fails, and saved
        // ends true only if all five writes succeed.
        boolean saved = FileUtils.overwrite("titles", JsonUtils.toJson(RealmBackupUtils.toMapList(titles)));
        saved &= FileUtils.overwrite("versions", JsonUtils.toJson(RealmBackupUtils.toMapList(versions)));
        saved &= FileUtils.overwrite("issues", JsonUtils.toJson(RealmBackupUtils.toMapList(issues)));
        saved &= FileUtils.overwrite("releases", JsonUtils.toJson(RealmBackupUtils.toMapList(releases)));
        saved &= FileUtils.overwrite("members", JsonUtils.toJson(RealmBackupUtils.toMapList(members)));

        // A file that could not be written raises dataChanged again, so the next run writes it.
        if (!saved) dataChanged = true;
        else LogExporter.logDebug(TAG, "Backed up issues, releases and members data.");

    }

    public void startListening() {
        KioskCore.getInstance().runOnBackgroundRealm(new RealmStartCallback(this));
    }

    public void restoreBackup() {

        // Works inside any transaction already open on this realm, and opens and commits its own
        // only when none is open.
        Realm realm = KioskCore.getInstance().getRealm();

        boolean isInTransaction = realm.isInTransaction();
        if (!isInTransaction) realm.beginTransaction();

        List<Map<String, Object>> titles = null;
        // A file that reads as null leaves its list null, and every later step for that type is
        // skipped.
        String titleJson = FileUtils.readFile("titles");
        if (titleJson != null)
            titles = SafeCasts.asListOfMaps(JsonUtils.fromJsonList(titleJson));

        List<Map<String, Object>> versions = null;
        String versionsJson = FileUtils.readFile("versions");
        if (versionsJson != null)
            versions = SafeCasts.asListOfMaps(JsonUtils.fromJsonList(versionsJson));

        List<Map<String, Object>> issues = null;
        String issueJson = FileUtils.readFile("issues");
        if (issueJson != null)
            issues = SafeCasts.asListOfMaps(JsonUtils.fromJsonList(issueJson));

        List<Map<String, Object>> releases = null;
        String releaseJson = FileUtils.readFile("releases");
        if (releaseJson != null)
            releases = SafeCasts.asListOfMaps(JsonUtils.fromJsonList(releaseJson));

        List<Map<String, Object>> members = null;
        String memberJson = FileUtils.readFile("members");
        if (memberJson != null)
            members = SafeCasts.asListOfMaps(JsonUtils.fromJsonList(memberJson));

        // Restore objects

        if (titles != null) {
            // The plural s is added only above one row, so 0 rows logs "Restore 0 title" and 3
            // rows log "Restore 3 titles".
            LogExporter.logDebug(TAG, "Restore " + titles.size() + " title" + (titles.size() > 1 ? "s" : ""));
            RealmBackupUtils.restoreObjects(realm, KCTitle.class, titles);
        }

        if (versions != null) {
            LogExporter.logDebug(TAG, "Restore " + versions.size() + " version" + (versions.size() > 1 ? "s" : ""));
            RealmBackupUtils.restoreObjects(realm, KCVersion.class, versions);
        }

        if (issues != null) {
            LogExporter.logDebug(TAG, "Restore " + issues.size() + " issue" + (issues.size() > 1 ? "s" : ""));
            RealmBackupUtils.restoreObjects(realm, KCIssue.class, issues);
        }

        if (releases != null) {
            LogExporter.logDebug(TAG, "Restore " + releases.size() + " release" + (releases.size() > 1 ? "s" : ""));
            RealmBackupUtils.restoreObjects(realm, KCIssueRelease.class, releases);
        }

        if (members != null) {
            LogExporter.logDebug(TAG, "Restore " + members.size() + " member" + (members.size() > 1 ? "s" : ""));
            RealmBackupUtils.restoreObjects(realm, KCMember.class, members);
        }

        // Restore relations

        if (titles != null) {
            // This second pass, with objectsOnly true, sets only RealmModel-typed fields. The
            // first pass may have looked up an object of a type created later and found null, but
            // now every type exists.
            RealmBackupUtils.restoreRelations(realm, KCTitle.class, titles, true);
        }

        if (versions != null) {
            RealmBackupUtils.restoreRelations(realm, KCVersion.class, versions, true);
        }

        if (issues != null) {
            RealmBackupUtils.restoreRelations(realm, KCIssue.class, issues, true);
        }

        if (releases != null) {
            RealmBackupUtils.restoreRelations(realm, KCIssueRelease.class, releases, true);
        }

        if (members != null) {
            RealmBackupUtils.restoreRelations(realm, KCMember.class, members, true);
        }

        if (!isInTransaction) realm.commitTransaction();

    }

}
