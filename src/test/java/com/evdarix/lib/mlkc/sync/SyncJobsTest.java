/*
 * Drives each sync job from the call that starts it, against the server of StandInTestBase. Most
 * tests mark one or more of CoreController's required flags, call refresh, and wait through
 * StandIn.runUntil for SyncEvents to reach a given count. They then query the Realm for what the
 * job stored. The static helpers build members inside their own Realm transactions and read counts
 * and sorted mids back for the assertions. The events listener is registered in setUp before any
 * refresh, and its counts add up over a whole test.
 */
package com.evdarix.lib.mlkc.sync;

import static com.evdarix.testing.StandIn.issue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.CoreController;
import com.evdarix.lib.mlkc.model.KCCategory;
import com.evdarix.lib.mlkc.model.KCConsumable;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCProduct;
import com.evdarix.lib.mlkc.model.KCRight;
import com.evdarix.lib.mlkc.model.KCSale;
import com.evdarix.lib.mlkc.model.KCTerm;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;
import com.evdarix.lib.mlkc.utilities.billing.manager.BillingBroadcastReceiver;
import com.evdarix.testing.StandIn;
import com.evdarix.testing.StandInTestBase;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;

import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The sync jobs, each from its starter, against the stand-in server; then the rules they rest on: rights modes, step errors. */
public class SyncJobsTest extends StandInTestBase {
    /**
     * The login every member helper uses; the tests show the server accepts it with "open-sesame"
     * and refuses it with other passwords.
     */
    static final String LOGIN = "reader@example.com";

    CoreController core;
    final SyncEvents events = new SyncEvents();

    @Before
    public void setUp() {
        core = StandIn.startCore(server);
        // Added before any job starts, so no finish, error or login event can be missed.
        core.addListener(events);
    }

    @Test
    public void fullRefreshFillsTheStoreAndLogsTheMemberInAgain() {
        // A member left signed in lets the full refresh's member step log in again without any
        // authenticate call.
        signedInMember("open-sesame");
        core.setBillingBackend(new BillingBroadcastReceiver(Robolectric.buildActivity(Activity.class).setup().get(), "store-key"));
        core.markAllRequired();
        core.refresh();

        // The wait holds until both the layer's single finish and eight VALID products are seen,
        // so the counts below read a store that pricing has also reached.
        assertTrue(StandIn.runUntil(() -> events.count("finish") == 1
                && core.getRealm().where(KCProduct.class).equalTo("rawStatus", KCProduct.Status.VALID.toInt()).findAll().size() == 8, 5000));
        assertEquals(2, count(KCTitle.class));
        assertEquals(3, count(KCVersion.class));
        assertEquals(9, count(KCIssue.class)); // 7 issues, a preview and an add-in
        assertEquals(2, count(KCCategory.class));
        assertEquals(2, count(KCTerm.class));
        assertEquals(1, count(KCSale.class));
        assertEquals(2, count(KCConsumable.class));
        assertEquals(KCIssue.Status.OWNED, KCIssue.getStatus(issue("issue-garden-12")));
        assertEquals(KCIssue.Status.PURCHASABLE, KCIssue.getStatus(issue("issue-daily-2")));
        assertEquals(1, events.count("login")); // the member step, deferred: no refresh of its own
    }

    @Test
    public void loginWithTheRightPasswordBringsRightsSalesAndCredits() {
        login(events, "open-sesame");

        KCMember member = KCMember.getMainAuthenticatedMember();
        assertEquals("member-reader", member.getMid());
        assertEquals("open-sesame", KCMember.getPassword(member));
        assertEquals("[issue-daily-1, issue-garden-11, issue-garden-12]", mids(issues().equalTo("hasRight", true))); // free, and the sale's term
        assertEquals(0, count(KCRight.class)); // device rights: no raw rights stored
        assertEquals("member-reader", core.getRealm().where(KCSale.class).findFirst().getMember().getMid());
        assertEquals(2, core.getRealm().where(KCConsumable.class).equalTo("isUsed", false).findAll().size());
    }

    @Test
    public void loginWithAWrongPasswordFailsWithTheServersError() {
        // A wrong password ends the login with a failure, so this test waits on the failure string
        // rather than on a finish.
        KCMember.authenticate(member("not-the-password"));

        // The string SyncEvents.onEnd builds from the failure's code and message.
        assertTrue(StandIn.runUntil(() -> events.heard.contains("login-failed -40100 Wrong login or password"), 3000));
        assertNull(KCMember.getMainAuthenticatedMember());
    }

    @Test
    public void logoutWithdrawsRightsAndCredits() {
        login(events, "open-sesame");

        // Logout runs a refresh of its own; together with the login's refresh it brings the finish
        // count to two.
        KCMember.logout(KCMember.getMainAuthenticatedMember());

        assertTrue(StandIn.runUntil(() -> events.count("finish") == 2, 3000));
        KCMember member = core.getRealm().where(KCMember.class).findFirst();
        assertFalse(member.getIsAuthenticated());
        assertNull(member.getRawPassword());
        assertNull(KCMember.getMainAuthenticatedMember()); // the member's sales are no longer shown
        assertFalse(issue("issue-garden-12").getHasRight()); // its title is missing from the rights now
        assertEquals(0, core.getRealm().where(KCConsumable.class).equalTo("isUsed", false).findAll().size());
    }

    @Test
    public void fetchingAVersionsIssuesAddsTheDatedIssues() {
        // With lazy loading, the catalog refresh stores no issues (checked below), so any issue
        // afterwards came from fetchIssuesWithDates.
        KioskCore.getTaskQueue().setLazyLoading(true);
        core.markSyncRequired();
        core.refresh();
        assertTrue(StandIn.runUntil(() -> events.count("finish") == 1, 3000));
        KCVersion version = core.getRealm().where(KCVersion.class).equalTo("mid", "version-daily-main").findFirst();
        assertEquals(0, count(KCIssue.class));

        // GregorianCalendar counts months from zero, so the 11 here is the twelfth month.
        KCVersion.fetchIssuesWithDates(version, new GregorianCalendar(2026, 11, 2).getTime(), null);

        assertTrue(StandIn.runUntil(() -> KCVersion.getFetchingstate(version) == KCVersion.FetchingState.FINISHED, 3000));
        assertEquals("[issue-daily-2, issue-daily-3]", mids(issues().equalTo("parentVersion.mid", "version-daily-main")));
    }

    @Test
    public void rawRightsAreStoredAndCompiledOnTheCatalog() {
        // With raw rights on, rights are kept as KCRight rows and compiled onto the catalog's
        // issues, unlike the device rights of the login test.
        KioskCore.getTaskQueue().setRawRights(true);
        signedInMember("open-sesame");
        core.markSyncRequired();
        core.markAccountAndDeviceIdRequired();
        core.refresh();

        assertTrue(StandIn.runUntil(() -> events.count("finish") == 1, 3000));
        assertEquals(1, count(KCRight.class)); // the sale's term, on title-garden
        assertEquals("[issue-daily-1, issue-garden-11, issue-garden-12]", mids(issues().equalTo("hasRight", true)));

        // The term no longer covers the title: the next refresh deletes the stored right.
        ((List<?>) ((Map<?, ?>) ((Map<?, ?>) ((List<?>) server.get("terms")).get(1)).get("scope")).get("title")).clear();
        // Both flags are set again as for the first refresh, and the finish count must now reach
        // two, because counts are cumulative.
        core.markSyncRequired();
        core.markAccountAndDeviceIdRequired();
        core.refresh();
        assertTrue(StandIn.runUntil(() -> events.count("finish") == 2, 3000));
        assertEquals(0, count(KCRight.class));
    }

    @Test
    public void aFailedStepEndsTheLayerWithAnErrorAndKeepsItsFlag() {
        // With the wrong stored password, the member step fails while the catalog step in the same
        // layer still succeeds.
        signedInMember("an-old-password");
        core.markSyncRequired();
        core.markStatusRequired();
        core.refresh();

        assertTrue(StandIn.runUntil(() -> events.count("error") == 1, 3000));
        assertEquals(2, count(KCTitle.class)); // the catalog step succeeded
        // A step's flag is cleared only when that step succeeds; a failing step leaves its flag
        // set.
        assertFalse(core.syncRequired);
        assertTrue(core.statusRequired); // the member step failed

        // Only sync is marked, yet statusRequired is still set from the failure, so the member
        // step runs and fails again, giving a second error.
        core.markSyncRequired();
        core.refresh();
        assertTrue(StandIn.runUntil(() -> events.count("error") == 2, 3000));
    }

    /** The app's login: a member with the login and password, then KCMember.authenticate; waits for its outcome. */
    static void login(SyncEvents events, String password) {
        KCMember.authenticate(member(password));
        // Success needs both the "login" event and the refresh that follows it, so the assertions
        // read rights stored by that refresh.
        assertTrue(StandIn.runUntil(() -> events.heard.contains("login") && events.count("finish") == 1, 3000));
    }

    /** A member signed in on an earlier run, as MemberLoginCallback leaves it. */
    static KCMember signedInMember(String password) {
        // member commits its own transaction before returning, so the mid and flags are set in a
        // second one; Realm refuses a begin inside an open transaction.
        Realm realm = KioskCore.getInstance().getRealm();
        KCMember member = member(password);
        realm.beginTransaction();
        member.setMid("member-reader");
        member.setIsAuthenticated(true);
        member.setIsMainMember(true);
        realm.commitTransaction();
        return member;
    }

    static KCMember member(String password) {
        Realm realm = KioskCore.getInstance().getRealm();
        realm.beginTransaction();
        // The member and its password are created in one transaction; the caller only receives the
        // committed object.
        KCMember member = RealmBackupUtils.createWithObjectId(realm, KCMember.class);
        member.setLogin(LOGIN);
        KCMember.setPassword(member, password);
        realm.commitTransaction();
        return member;
    }

    static RealmQuery<KCIssue> issues() {
        return KioskCore.getInstance().getRealm().where(KCIssue.class);
    }

    /** The sorted mids of the issues the query finds. */
    static String mids(RealmQuery<KCIssue> query) {
        // A TreeSet sorts the mids and drops duplicates, so the string compares equal whatever
        // order the query returns.
        Set<String> mids = new TreeSet<>();
        for (KCIssue issue : query.findAll()) {
            mids.add(issue.getMid());
        }
        return mids.toString();
    }

    static int count(Class<? extends RealmModel> type) {
        return KioskCore.getInstance().getRealm().where(type).findAll().size();
    }
}
