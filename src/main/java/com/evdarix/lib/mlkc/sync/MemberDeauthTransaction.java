package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCRight;

import io.realm.Realm;

/**
 * A realm task that signs out the authenticated member and deletes its account rights.
 */
class MemberDeauthTransaction implements RealmTask {
    final MemberLogoutTask parent;

    MemberDeauthTransaction(MemberLogoutTask p) {
        this.parent = p;
    }

    @Override
    public void run(Realm realm) {
        realm.beginTransaction();

        KCMember member = KioskCore.getInstance().getRealm().where(KCMember.class)
                .equalTo("objectId", parent.objectId)
                .findFirst();

        // Only an authenticated member is signed out; a missing or already signed-out member keeps
        // its session, credentials and rights, and the operation fails without an event.
        if (member != null && member.getIsAuthenticated()) {
            // Deauthenticate the member.
            member.setIsAuthenticated(false);
            member.setIsMainMember(false);

            // Detach all the previous rights by deleting them.
            KioskCore.getInstance().getRealm().where(KCRight.class)
                    .equalTo("accountMid", member.getMid())
                    .findAll()
                    .deleteAllFromRealm();

            KioskCore.getInstance().clearSession();
            KioskCore.getInstance().clearCredentials();

            // If there is still an internet connection, the account rights should be refreshed
            if (KioskCore.getTaskQueue().isOnline()) {
                // When online, DeauthCallback sends the AuthRequiredEvent once the rights refresh
                // ends; when offline, it is sent right away.
                KioskCore.getInstance().buildRefresh()
                        .setFallbackCallback(new DeauthCallback(this));
            }
            else parent.succeed(new AuthRequiredEvent());
        } else parent.failWithMessage("The member is missing or not authenticated");

        realm.commitTransaction();
    }
}
