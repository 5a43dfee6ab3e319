/*
 * Checks that the operation has a member mid, then sends a sale retrieve request for it on the
 * main worker with SalesResponseHandler as callback; the Realm argument is not used.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.api.ApiRequest;

import io.realm.Realm;

/**
 * Second step of sales fetching, builds and sends the sales request.
 */
class SalesFetchTransaction implements RealmTask {

    final SalesFetchOperation owner;

    SalesFetchTransaction(SalesFetchOperation owner) {
        this.owner = owner;
    }

    @Override
    public void run(Realm realm) {
        // A null mid fails the operation and sends nothing; an empty mid is not checked here.
        if (this.owner.mid == null) {
            this.owner.failWithMessage("Member Mid unset for KCFetchRemoteSalesOperation.");
            return;
        }

        ApiRequest request = new ApiRequest("sale", "retrieve");
        request.putParam("member", owner.mid);

        request.setCallback(new SalesResponseHandler(this));

        KioskCore.getInstance().runSoonOnMain(request);
    }
}
