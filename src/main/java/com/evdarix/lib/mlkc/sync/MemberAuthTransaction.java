/*
 * The request is sent only when a user database mid is set and the task has a login; each missing
 * piece fails the task with a message and nothing is posted. The reply is handled by
 * MemberFetchResponseHandler on this transaction.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.api.ApiRequest;
import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.utilities.backup.ParamBuilder;

import java.util.HashMap;
import java.util.Map;

import io.realm.Realm;

/**
 * Builds and submits a member authenticate request from the owning MemberAuthenticateTask (its
 * login and password); the Realm argument is not used.
 */
class MemberAuthTransaction implements RealmTask {

    final MemberAuthenticateTask owner;

    MemberAuthTransaction(MemberAuthenticateTask owner) {
        this.owner = owner;
    }

    @Override
    public void run(Realm database) {
        ApiRequest request = new ApiRequest("member", "authenticate");
        // The check comes before any parameters are built, so a missing database fails the task
        // first, even when a login is also missing.
        if (KioskCore.getTaskQueue().getUserDatabaseMid() == null) {
            owner.failWithMessage("Unable to authenticate member with null database");
            return;
        } else {
            Map<String, Object> memberParams = new HashMap<>();
            request.putParam("database", KioskCore.getTaskQueue().getUserDatabaseMid());
            // memberParams is still empty at this point and is filled by the lines below.
            request.putParam("sync", ParamBuilder.of("cache_time", 3600, "params", memberParams));
            if (owner.login != null) {
                memberParams.put("login", owner.login);
                // Only the login is required; a null password is simply left out.
                if (owner.password != null) {
                    memberParams.put("password", owner.password);
                }
                if (owner.params != null) {
                    // owner.params is merged last, so its own "login" or "password" entries
                    // replace the values set above.
                    memberParams.putAll(owner.params);
                }
            } else {
                owner.failWithMessage("Member login is required");
                return;
            }
            request.setCallback(new MemberFetchResponseHandler(this));
            KioskCore.getInstance().runSoonOnMain(request);
        }
    }

}
