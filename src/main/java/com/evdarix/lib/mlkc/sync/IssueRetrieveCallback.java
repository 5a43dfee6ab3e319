/*
 * Builds and sends the "right"/"retrieve" request for the owning RightsSyncTask, giving the device
 * id and accepted release formats and asking for release formats and add-ins. When a main
 * authenticated member with a non-empty mid exists, its sync parameters are attached under
 * "members". The reply goes to RightsFetchCallback together with the time captured before the
 * request was built.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.api.ApiRequest;
import com.evdarix.lib.mlkc.utilities.backup.ListUtils;
import com.evdarix.lib.mlkc.utilities.backup.ParamBuilder;
import com.evdarix.lib.mlkc.utilities.backup.SafeCasts;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Request selected user rights with parameters.
 */
class IssueRetrieveCallback implements RealmTask {
    final RightsSyncTask owner;

    IssueRetrieveCallback(RightsSyncTask owner) {
        this.owner = owner;
    }

    @Override
    public void run(io.realm.Realm realm) {
        // Capture the request's start time
        long date = new Date().getTime();

        // Request the rights
        ApiRequest request = new ApiRequest("right", "retrieve");
        request.putParam("device_id", KioskCore.getTaskQueue().getDeviceId());
        request.putParam("accept_formats", KioskCore.getTaskQueue().getReleaseFormats());
        request.putParam("with_release_format", true);
        request.putParam("with_add_ins", true);
        KCMember member = KCMember.getMainAuthenticatedMember();
        // Without such a member the request carries no "members" entry.
        if (member != null && SafeCasts.isNonEmptyString(member.getMid())) {
            Map<String,Object> syncParams = new HashMap<>();
            Map<String,Object> params = ParamBuilder.of(
                    "mid", member.getMid(),
                    "sync", ParamBuilder.of(
                            "cache_time", 3600,
                            "params", syncParams
                    )
            );
            // login, password and the extra params are each added only when non-null, so absent
            // values are left out rather than sent as null.
            if (member.getLogin() != null) {
                syncParams.put("login", member.getLogin());
            }
            if (KCMember.getPassword(member) != null) {
                syncParams.put("password", KCMember.getPassword(member));
            }
            if (KCMember.getAdditionalSyncParams(member) != null) {
                syncParams.put("params", KCMember.getAdditionalSyncParams(member));
            }

            // The members entry is sent as a one-element list holding this member's params.
            request.putParam("members", ListUtils.listOf(params));
        }
        request.setCallback(new RightsFetchCallback(this, date));

        KioskCore.getInstance().runSoonOnMain(request);
    }
}
