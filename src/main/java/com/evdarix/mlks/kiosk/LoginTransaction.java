/*
 * Realm task run by IssueActions.authenticate. Inside one transaction it finds or creates the
 * member with the given login, stores the password and makes that member the main member, then
 * authenticates it after the commit.
 */
package com.evdarix.mlks.kiosk;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;

import io.realm.Realm;

class LoginTransaction implements RealmTask{
    final IssueActions issueActions;
    final String login;
    final String password;

    LoginTransaction(IssueActions issueActions, String login, String password) {
        this.issueActions = issueActions;
        this.login = login;
        this.password = password;
    }

    @Override
    public void run(Realm realm) {
        realm.beginTransaction();
        KCMember member = KioskCore.getInstance().getRealm().where(KCMember.class).equalTo("login",login).findFirst();

        if(member == null){
            member = RealmBackupUtils.createWithObjectId(realm, KCMember.class);
            member.setLogin(login);
        }

        KCMember.setPassword(member, password);
        KCMember.useAsMainMember(member);

        realm.commitTransaction();

        // Authentication starts only after the commit, so it sees the saved member and password.
        KCMember.authenticate(member);
    }
}
