/*
 * Builds the consumable retrieve request for this device and hands it to the main thread, giving
 * it a ConsumableRetrieveCallback that continues the sync. The Realm argument is not used.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.api.ApiRequest;
import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.utilities.backup.SafeCasts;

import java.util.Collections;

import io.realm.Realm;

class ConsumableRetrieveTransaction implements RealmTask {

    final ConsumablesSyncTask owner;

    ConsumableRetrieveTransaction(ConsumablesSyncTask owner) {
        this.owner = owner;
    }

    @Override
    public void run(Realm database) {
        ApiRequest request = new ApiRequest("consumable", "retrieve");
        request.putParam("device_id", KioskCore.getTaskQueue().getDeviceId());
        KCMember member = KCMember.getMainAuthenticatedMember();
        if (member != null) {
            // The members parameter is sent only for a main authenticated member with a non-empty
            // mid; otherwise the request carries just the device id.
            if (SafeCasts.isNonEmptyString(member.getMid())) {
                request.putParam("members", Collections.singletonList(member.getMid()));
            }
        }
        request.setCallback(new ConsumableRetrieveCallback(this));
        // Control returns through the callback once the request completes.
        KioskCore.getInstance().runSoonOnMain(request);
    }

}
