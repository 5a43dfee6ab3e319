/*
 * Applies the rights list from RightsResponseHandler to Realm in one write transaction, then
 * schedules RightsCompiler on the main worker; RightsSaveResponseHandler turns the compiler's
 * result into the task's success or failure. The save upserts each right by mid and deletes the
 * stored rights that the response no longer names.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCRight;
import com.evdarix.lib.mlkc.utilities.backup.CatalogMaps;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.backup.DateUtils;
import com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.realm.Realm;

/**
 * Writes the received rights into Realm, removes the ones no longer returned, then runs the rights compiler.
 */
class RightsSaveTransaction implements RealmTask {

    final RightsResponseHandler owner;
    final List rights;

    RightsSaveTransaction(RightsResponseHandler owner, List rights) {
        this.owner = owner;
        this.rights = rights;
    }

    @Override
    public void run(Realm realm) {
        this.executeRights(realm);

        // The compiler is created only after executeRights has committed, so it runs against the
        // saved rights; the handler is installed as its fallback callback.
        RightsCompiler compiler = new RightsCompiler();
        compiler.setFallbackCallback(new RightsSaveResponseHandler(this));
        KioskCore.getInstance().runSoonOnMain(compiler);
    }

    /**
     * Stores the received rights and deletes the stale ones.
     * @param realm Realm instance.
     */
    private void executeRights(Realm realm) {
        realm.beginTransaction();

        // Existing rights come from CatalogMaps.mapRights and are looked up by mid; this same map
        // is the set checked for deletion at the end.
        Map<String, KCRight> knownRights = CatalogMaps.mapRights(realm);
        Set<String> receivedRights = new HashSet<String>();

        for (Map<String, Object> rightValues : (List<Map<String, Object>>) this.rights) {
            String mid = NestedMapAccessor.getNonEmptyString(rightValues, "mid");
            // Entries without a non-empty mid are logged and skipped, so they are never added to
            // receivedRights.
            if (mid == null) {
                LogExporter.logError(MemberRightsSyncTask.TAG, NestedMapAccessor.getValue(rightValues, "mid") + " is not a valid mid");
                continue;
            }

            KCRight right = knownRights.get(mid);
            // A miss in the map falls back to a query by mid, and only when that also misses is a
            // new right created with this mid.
            if (right == null) {
                right = realm.where(KCRight.class).equalTo("mid", mid).findFirst();
                if (right == null) {
                    right = RealmBackupUtils.createWithObjectId(realm, KCRight.class);
                    right.setMid(mid);
                }
            }

            receivedRights.add(right.getMid());

            // Each field is written only when its key is present, so a key absent from the
            // response leaves the stored value unchanged; dates are parsed from the non-empty
            // string value.
            if (rightValues.containsKey("title_mid")) right.setTitleMid(NestedMapAccessor.getString(rightValues, "title_mid"));
            if (rightValues.containsKey("version_mid")) right.setVersionMid(NestedMapAccessor.getString(rightValues, "version_mid"));
            if (rightValues.containsKey("issue_mid")) right.setIssueMid(NestedMapAccessor.getString(rightValues, "issue_mid"));
            if (rightValues.containsKey("issue_date")) right.setIssueDate(DateUtils.parse(NestedMapAccessor.getNonEmptyString(rightValues, "issue_date")));
            if (rightValues.containsKey("issue_date_start")) right.setIssueDateStart(DateUtils.parse(NestedMapAccessor.getNonEmptyString(rightValues, "issue_date_start")));
            if (rightValues.containsKey("issue_date_end")) right.setIssueDateEnd(DateUtils.parse(NestedMapAccessor.getNonEmptyString(rightValues, "issue_date_end")));
            if (rightValues.containsKey("issue_number")) right.setIssueNumber(NestedMapAccessor.getInteger(rightValues, "issue_number"));
            if (rightValues.containsKey("issue_number_start")) right.setIssueNumberStart(NestedMapAccessor.getInteger(rightValues, "issue_number_start"));
            if (rightValues.containsKey("issue_number_end")) right.setIssueNumberEnd(NestedMapAccessor.getInteger(rightValues, "issue_number_end"));
            if (rightValues.containsKey("term_mid")) right.setTermMid(NestedMapAccessor.getString(rightValues, "term_mid"));
            if (rightValues.containsKey("account_mid")) right.setAccountMid(NestedMapAccessor.getString(rightValues, "account_mid"));
        }

        // Stored rights whose mid was not received are deleted: known A, B and C with received A
        // and D leave A updated, D created, and B and C removed.
        for (KCRight right : knownRights.values()) {
            if (!receivedRights.contains(right.getMid())) {
                RealmBackupUtils.deleteObject(realm, right);
            }
        }

        realm.commitTransaction();
    }
}
