/*
 * Applies a retrieved category list to the realm inside one write transaction. It resets the
 * owner's positionCounter, runs updateCategory on each top-level entry with no parent, and deletes
 * every stored category whose mid was not collected in pathMids. It then commits and reports
 * success on the owning CategorySyncTask.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCCategory;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils.deleteObject;

/**
 * Update the catalog model from the retrieved list of categories
 */
class CategoryUpdateTransaction implements RealmTask {
    final CategoryResponseHandler handler;
    final List categories;

    CategoryUpdateTransaction(CategoryResponseHandler handler, List categories) {
        this.handler = handler;
        this.categories = categories;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run(io.realm.Realm realm) {
        realm.beginTransaction();

        {
            // Index the existing categories by mid
            io.realm.RealmResults<KCCategory> all = realm.where(KCCategory.class).findAll();
            Map<String,KCCategory> missing = new HashMap<>();
            for (KCCategory c : all) {
                missing.put(c.getMid(), c);
            }
        }

        // Update hierarchy
        Set<String> pathMids = new HashSet<>();

        // Resetting the counter here makes positions start at 0 on every sync instead of
        // continuing from the previous run.
        handler.parent.owner.positionCounter = 0;

        for (Object object : categories) {
            Map<String,Object> data = (Map<String,Object>) object;
            // Null entries are logged and skipped, so their subtrees add nothing to pathMids.
            if (data == null) {
                LogExporter.logError(CategorySyncTask.TAG, "Error: category data is not a dictionary");
                // Ignore this item
                continue;
            }

            // Update entities in database
            //noinspection UnusedAssignment
            KCCategory category = handler.parent.owner.updateCategory(realm, data, null, pathMids);
        }

        // Remove deleted objects
        List<KCCategory> retained = new ArrayList<>();
        // The results are copied to a list first, because deleting objects while iterating the
        // live query would change it under the loop.
        for (KCCategory category : realm.where(KCCategory.class).findAll()) {
            retained.add(category);
        }

        for (KCCategory category : retained) {
            // Example: with A, B and C stored and a response naming only A and C, B's mid is
            // missing from pathMids, so B is deleted.
            if (!pathMids.contains(category.getMid())) {
                deleteObject(realm, category);
            }
        }

        // succeed runs only after the commit, so the result is set once the writes are committed.
        realm.commitTransaction();

        // Return success to caller
        handler.parent.owner.succeed(new CategoriesUpdatedEvent());

        LogExporter.logInfo(CategorySyncTask.TAG, "Finished updating model from categories.");
    }
}
