/*
 * Builds the right retrieve request for MemberRightsSyncTask on the background Realm and enqueues
 * it on the main thread with a RightsResponseHandler callback. The device id and raw flag are
 * always sent. A members list is added only when a main authenticated member exists with a
 * non-empty mid.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.api.ApiRequest;
import com.evdarix.lib.mlkc.utilities.backup.ListUtils;
import com.evdarix.lib.mlkc.utilities.backup.ParamBuilder;
import com.evdarix.lib.mlkc.utilities.backup.SafeCasts;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

class RightsFetcher implements RealmTask {

    final MemberRightsSyncTask owner;

    RightsFetcher(MemberRightsSyncTask owner) {
        this.owner = owner;
    }

    @Override
    public void run(Realm realm) {
        ApiRequest request = new ApiRequest("right", "retrieve");
        request.putParam("device_id", KioskCore.getTaskQueue().getDeviceId());
        request.putParam("raw", true);
        KCMember member = KCMember.getMainAuthenticatedMember();
        if (member != null && SafeCasts.isNonEmptyString(member.getMid())) {
            // syncParams1 is passed into the member entry before it is filled. Login, password and
            // additional sync params are each put only when non-null, so absent ones are left out
            // rather than sent as null.
            Map<String, Object> syncParams1 = new HashMap<>();
            Map<String, Object> syncParams2 = ParamBuilder.of("mid", member.getMid(), "sync", ParamBuilder.of("cache_time", 3600, "params", syncParams1));
            if (member.getLogin() != null) {
                syncParams1.put("login", member.getLogin());
            }
            if (KCMember.getPassword(member) != null) {
                syncParams1.put("password", KCMember.getPassword(member));
            }
            if (KCMember.getAdditionalSyncParams(member) != null) {
                syncParams1.put("params", KCMember.getAdditionalSyncParams(member));
            }
            request.putParam("members", ListUtils.listOf(new Map[]{syncParams2}));
        }
        request.setCallback(new RightsResponseHandler(this));
        KioskCore.getInstance().runSoonOnMain(request);
    }
}
