package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;

import java.util.Map;

import io.realm.Realm;

/**
 * Saves the authenticated member from a login response. It then either starts a rights refresh or
 * completes the authentication task.
 */
class MemberLoginCallback implements RealmTask {

    final MemberFetchResponseHandler owner;
    final String mid;
    final Map info;

    MemberLoginCallback(MemberFetchResponseHandler handlers, String i, Map data) {
        owner = handlers;
        mid = i;
        info = data;
    }

    @Override
    public void run(Realm r) {

        r.c();

        // Members are matched by login. An unknown login gets a newly created record.
        KCMember member = r.b(KCMember.class).a("login", owner.owner.task.login).f();
        if (member == null) {
            member = RealmBackupUtils.createWithObjectId(r, KCMember.class);
            member.setLogin(owner.owner.task.login);
        }
        KCMember.setPassword(member, owner.owner.task.password);
        member.setMid(mid);
        member.setIsAuthenticated(true);
        KCMember.setInfo(member, NestedMapAccessor.getNonEmptyMap(info, "info"));
        // A null or empty params map clears the stored params instead of saving an empty map.
        if (owner.owner.task.additionalSyncParams != null && owner.owner.task.additionalSyncParams.size() > 0) {
            KCMember.setAdditionalSyncParams(member, owner.owner.task.additionalSyncParams);
        } else {
            KCMember.setAdditionalSyncParams(member, null);
        }
        // The first authenticated member becomes the main member. An existing main member is kept.
        if (KCMember.getMainAuthenticatedMember() == null) KCMember.useAsMainMember(member);

        r.d();

        // These run only after the member record is written.
        KioskCore.getInstance().onMemberUpdated();
        KioskCore.getInstance().refreshMemberState();
        KioskCore.getInstance().reloadMemberData();
        KioskCore.getInstance().setLoginPending(false);

        // When rights refresh on login is enabled and the task does not skip it,
        // RightsRefreshCallback handles the rest. Otherwise the task succeeds here.
        if(KioskCore.getTaskQueue().refreshesRightsOnLogin() && owner.owner.task.skipsRightsRefresh() == false) {
            LogExporter.logInfo(MemberAuthenticationOperation.TAG, "Finished updating member. Refresh rights and consumables...");

            RightsRefreshOperation refresh = KioskCore.getInstance().createRightsRefreshOperation();
            refresh.setFallbackCallback(new RightsRefreshCallback(this));
            KioskCore.getInstance().enqueue((Task) refresh);

        } else {
            LogExporter.logInfo(MemberAuthenticationOperation.TAG, "Finished updating member model from authentication.");
            this.owner.owner.task.succeed(new SyncEvent3());
        }

    }

}
