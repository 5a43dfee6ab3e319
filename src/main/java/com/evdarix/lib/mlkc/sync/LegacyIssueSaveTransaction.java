package com.evdarix.lib.mlkc.sync;

import java.util.List;
import java.util.Map;

import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.api.ApiResponse;
import com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor;
import com.evdarix.lib.mlkc.utilities.backup.SafeCasts;

import io.realm.Realm;

/**
 * A realm task that keeps the retrieved legacy issue info. Then the next legacy issue is
 * requested, or, when none is left, all the retrieved legacy issues are imported.
 */
class LegacyIssueSaveTransaction implements RealmTask {
    final LegacyIssueCallback callback;
    final ApiResponse response;

    LegacyIssueSaveTransaction(LegacyIssueCallback callback, ApiResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run(Realm realm) {
        // There are three outcomes. A non-empty list stores the first issue, an empty list skips
        // this mid, and a missing list fails the whole migration.
        List<Map<String, Object>> list = NestedMapAccessor.getListOfMaps(response.values, "value");

        // Only the first item of the list is used since a single issue is requested.
        if (list != null && list.size() > 0) {
            Map<String, Object> legacyIssue = SafeCasts.asMap(list.get(0));

            // The stored value may be null; finish logs such entries and skips them.
            callback.owner.legacyIssues.put(callback.legacyMid, legacyIssue);

            // Each branch continues the chain exactly once, with either the next fetch or finish.
            if (callback.remainingMids.size() > 0) {
                // There is at least one more issue to get. Go get it
                callback.owner.fetchNextLegacyIssue(callback.remainingMids);
            }
            else {
                // All the data was retrieved, so the issues can be imported.
                callback.owner.finish();
            }
        }
        else if (list != null) {
            // The issue is not available so no particular info was saved.
            if (callback.remainingMids.size() > 0) {
                callback.owner.fetchNextLegacyIssue(callback.remainingMids);
            }
            else {
                callback.owner.finish();
            }
        }
        else {
            // Failing here stops the chain; no later mid is fetched and finish is not called.
            callback.owner.failWithMessage(
                    "Could not find any issue for legacy MID " + callback.legacyMid);
        }
    }
}
