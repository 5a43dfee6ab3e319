/*
 * Runs on the background database and queues the term retrieve request on the main worker, with
 * TermsResponseHandler as its callback.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.api.ApiRequest;

import java.util.HashSet;

import io.realm.Realm;

class TermsFetchCallback implements RealmTask {

    final TermsSyncOperation operation;

    TermsFetchCallback(TermsSyncOperation source) {
        operation = source;
    }

    public void run(Realm r) {
        ApiRequest request = new ApiRequest("term", "retrieve");
        request.putParam("payment_service_provider", KioskCore.getTaskQueue().getPaymentServiceProvider());
        // Resets the operation's product identifier set before the response arrives, so
        // TermsSaveTransaction adds to a fresh, non-null set.
        operation.mids = new HashSet<>();
        request.setCallback(new TermsResponseHandler(this));
        KioskCore.getInstance().runSoonOnMain(request);
    }

}
