/*
 * Runs a category sync as a background Task. execute posts a start notice and queues
 * CategoryRetrieveCallback, which sends the API request; CategoryResponseHandler then runs
 * CategoryUpdateTransaction. That transaction resets positionCounter and calls updateCategory for
 * each top-level category inside one realm transaction. updateCategory recursively upserts
 * categories by mid, relinks titles and children, and records each processed mid in pathMids,
 * which the transaction then uses to delete stale categories. onFinished posts a success or
 * failure notice depending on whether a result was set.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.model.KCCategory;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.task.ThreadMode;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor.getList;
import static com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor.getListOfMaps;
import static com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor.getNonEmptyString;
import static com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor.getValue;
import static com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils.createWithObjectId;

/**
 * Downloads the current catalog hierarchy from the Kiosk Server.
 *
 * Succeeds by returning a {@link CategoriesUpdatedEvent}.
 */
public class CategorySyncTask extends Task<CategorySyncTask,CategoriesUpdatedEvent> {

    static final String TAG = CategorySyncTask.class.getSimpleName();

    public CategorySyncTask() {
        super(ThreadMode.BACKGROUND);
    }

    @Override
    protected void execute() {
        final List<Listener> listeners = KioskCore.getListeners();
        // With no listeners nothing is posted; the notifier receives the same list instance read
        // here.
        if (listeners.size() > 0) {
            /*
             * Post an initial event on main thread to inform listener
             * that download has begun.
             */
            KioskCore.getInstance().getMainWorker().getHandler().post(new CategorySyncStartedNotifier(CategorySyncTask.this, listeners, CategorySyncTask.this));
        }

        /*
         * Retrieve catalog and run transaction to copy each
         * instance of Category into a Realm object.
         */
        final CategoryRetrieveCallback realmTask = new CategoryRetrieveCallback(this);
        // execute returns right away; the sync ends only when the update transaction calls succeed
        // or the response handler calls a fail method.
        KioskCore.getInstance().runOnBackgroundRealm(realmTask);
    }

    /**
     * Update one category and its children recursively
     */
    final KCCategory updateCategory(io.realm.Realm realm, Map<String,Object> data, KCCategory parent, Set<String> pathMids) {
        // A missing or empty mid logs an error and returns null, so this entry and its whole
        // subtree are skipped and add nothing to pathMids.
        String mid = getNonEmptyString(data, "mid");
        if (mid == null) {
            LogExporter.logError(TAG, getValue(data, "mid") + " is not a valid mid");
            return null;
        }

        // Categories are matched by mid, so an existing row is updated in place and a new one is
        // created only for an unseen mid.
        KCCategory category = realm.where(KCCategory.class).equalTo("mid", mid).findFirst();
        if (category == null) {
            category = createWithObjectId(realm, KCCategory.class);
            category.setMid(mid);
        }

        // Positions follow pre-order over the response. Example: roots A (with children B and C)
        // then D, starting from 0, give A 0, B 1, C 2 and D 3.
        category.setPosition(positionCounter++);
        category.setName(getNonEmptyString(data, "name"));
        // Top-level calls pass null, which clears the previous parent of a category that moved to
        // the root.
        category.setParentCategory(parent);

        // The transaction later deletes any category whose mid never reached pathMids during this
        // run.
        pathMids.add(category.getMid());

        List<String> titleMids = getList(data, "titles", String.class);
        if (titleMids != null) {
            Set<String> retainedTitleMids = new HashSet<>();
            for (String titleMid : titleMids) {
                // Only non-null, non-empty title mids are linked; a title not yet stored is
                // created with just its mid.
                if (titleMid != null && titleMid.length() > 0) {
                    KCTitle title = realm.where(KCTitle.class).equalTo("mid", titleMid).findFirst();
                    if (title == null) {
                        title = createWithObjectId(realm, KCTitle.class);
                        title.setMid(titleMid);
                    }
                    // The contains check keeps a single link per category when a title mid repeats
                    // in the list or across syncs.
                    if (!title.getCategories().contains(category)) title.getCategories().add(category);
                    retainedTitleMids.add(title.getMid());
                }
            }
            // The query results are copied to an ArrayList first, so removing links while looping
            // does not alter the collection being iterated; titles linked before but missing from
            // this response lose the link.
            for (KCTitle title : new ArrayList<>(realm.where(KCTitle.class).equalTo("categories.mid", mid).findAll())) {
                if (!retainedTitleMids.contains(title.getMid())) {
                    title.getCategories().remove(category);
                }
            }
        } else {
            // When there is no "titles" list at all, every title linked to this category is
            // unlinked.
            for (KCTitle title : new ArrayList<>(realm.where(KCTitle.class).equalTo("categories.mid", mid).findAll())) {
                title.getCategories().remove(category);
            }
        }

        List<Map<String,Object>> categoryData = getListOfMaps(data, "categories");
        if (categoryData != null) {
            Set<String> retainedMids = new HashSet<>();
            for (Map<String,Object> childData : categoryData) {
                KCCategory child = updateCategory(realm, childData, category, pathMids);
                if (child != null) {
                    retainedMids.add(child.getMid());
                }
            }
            // Stored children that were not returned this time are detached rather than deleted;
            // the transaction deletes them later unless their mid appeared elsewhere in the
            // response.
            for (KCCategory child : new ArrayList<>(realm.where(KCCategory.class).equalTo("parentCategory.objectId", category.getObjectId()).findAll())) {
                if (!retainedMids.contains(child.getMid())) {
                    child.setParentCategory(null);
                }
            }
        } else {
            for (KCCategory child : new ArrayList<>(realm.where(KCCategory.class).equalTo("parentCategory.objectId", category.getObjectId()).findAll())) {
                child.setParentCategory(null);
            }
        }

        return category;
    }

    /**
     * Running position counter shared across the recursion; CategoryUpdateTransaction sets it to 0
     * before each update.
     */
    int positionCounter;

    @Override
    protected void onFinished() {
        // A non-null result selects the success notifier and anything else selects the failure
        // notifier; either one is posted only when listeners exist.
        if (getResult() != null) {
            final List<Listener> listeners = KioskCore.getListeners();
            if (listeners.size() > 0) {
                /*
                 * Post on main thread to inform listener that
                 * the sync has succeeded.
                 */
                KioskCore.getInstance().getMainWorker().getHandler().post(new CategorySyncSucceededNotifier(this, listeners, this));
            }
        } else {
            final List<Listener> listeners = KioskCore.getListeners();
            if (listeners.size() > 0) {
                /*
                 * Post on main thread to inform listener that
                 * the sync has failed.
                 */
                KioskCore.getInstance().getMainWorker().getHandler().post(new CategorySyncFailedNotifier(this, listeners, this));
            }
        }
    }
}
