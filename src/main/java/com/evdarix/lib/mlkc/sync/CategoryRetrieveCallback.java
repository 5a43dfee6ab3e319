/*
 * Runs on the background realm and builds the "category"/"retrieve" request, with titles included
 * and the nesting depth taken from the task queue, then schedules it with runSoonOnMain;
 * CategoryResponseHandler receives the reply on behalf of owner.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.api.ApiRequest;

/**
 * Make a request to retrieve all categories from the API
 */
class CategoryRetrieveCallback implements RealmTask {
    final CategorySyncTask owner;

    CategoryRetrieveCallback(CategorySyncTask owner) {
        this.owner = owner;
    }

    @Override
    public void run(io.realm.Realm realm) {
        // Perform api call
        ApiRequest request = new ApiRequest("category", "retrieve");
        request.putParam("with_titles", true);
        request.putParam("depth", KioskCore.getTaskQueue().getNestedCategoriesDepth());
        request.setCallback(new CategoryResponseHandler(this));

        KioskCore.getInstance().runSoonOnMain(request);
    }
}
