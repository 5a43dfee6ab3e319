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

        r.beginTransaction();

        // Members are matched by login. An unknown login gets a newly created record.
        KCMember member = r.where(KCMember.class).equalTo("login", owner.owner.owner.login).findFirst();
        if (member == null) {
            member = RealmBackupUtils.createWithObjectId(r, KCMember.class);
            member.setLogin(owner.owner.owner.login);
        }
        KCMember.setPassword(member, owner.owner.owner.password);
        member.setMid(mid);
        member.setIsAuthenticated(true);
        KCMember.setInfo(member, NestedMapAccessor.getNonEmptyMap(info, "info"));
        // A null or empty params map clears the stored params instead of saving an empty map.
        if (owner.owner.owner.params != null && owner.owner.owner.params.size() > 0) {
            KCMember.setAdditionalSyncParams(member, owner.owner.owner.params);
        } else {
            KCMember.setAdditionalSyncParams(member, null);
        }
        // The first authenticated member becomes the main member. An existing main member is kept.
        if (KCMember.getMainAuthenticatedMember() == null) KCMember.useAsMainMember(member);

        r.commitTransaction();

        // These run only after the member record is written: the member's rights, sales and
        // credits are marked required, and the sync's member login is done.
        KioskCore.getInstance().markAccountAndDeviceIdRequired();
        KioskCore.getInstance().markReleaseRequired();
        KioskCore.getInstance().markIssueRequired();
        KioskCore.getInstance().setStatusRequired(false);

        // When rights refresh on login is enabled and the task does not skip it,
        // RefreshAfterLoginCallback handles the rest. Otherwise the task succeeds here.
        if(KioskCore.getTaskQueue().refreshesRightsOnLogin() && owner.owner.owner.isDeferred() == false) {
            LogExporter.logInfo(MemberAuthenticateTask.tag, "Finished updating member. Refresh rights and consumables...");

            // buildRefresh queues the refresh itself.
            RightsRefreshOperation refresh = KioskCore.getInstance().buildRefresh();
            refresh.setFallbackCallback(new RefreshAfterLoginCallback(this));

        } else {
            LogExporter.logInfo(MemberAuthenticateTask.tag, "Finished updating member model from authentication.");
            this.owner.owner.owner.succeed(new SyncResult());
        }

    }

}
