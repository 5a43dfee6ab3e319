package com.evdarix.mlks.module.kiosk.issue;

import static com.evdarix.testing.StandIn.issue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.evdarix.app.AppActivity;
import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCTerm;
import com.evdarix.lib.mlkc.utilities.billing.manager.BillingBroadcastReceiver;
import com.evdarix.lib.mlkc.utilities.cache.BillingHelper;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.catalog.query.ConsumableQueries;
import com.evdarix.mlks.event.Event;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.testing.Screens;
import com.evdarix.testing.StandIn;
import com.evdarix.testing.StandInTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Getting an issue from its issue screen: spending a credit, buying a term. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BuyIssueTest extends StandInTestBase {

    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Screens.launch(server);
    }

    /** Logs the stand-in's member in from the app, and waits for the member's credits. */
    private static void login() {
        AppController.getIssueActions().authenticate("reader@example.com", "open-sesame");
        assertTrue(StandIn.runUntil(() -> ConsumableQueries.countUnexpiredConsumables() == 2
                && issue("issue-north-1") != null && term() != null, 20000));
    }

    @After
    public void tearDown() {
        BillingHelper.clearPaidForTest();
    }

    /** The member's two credits unlock two Courier issues; then a third one offers none. */
    @Test
    public void aCreditMakesTheIssueOwned() {
        // Without a member there are no credits to show on the account screen.
        assertFalse(AppController.getSettings().isAccountRequired());
        login();
        useCredit("issue-daily-2");
        assertEquals(1, ConsumableQueries.countUnexpiredConsumables());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("1 credit used. 1 credits left"));
        useCredit("issue-north-2");
        assertEquals(0, ConsumableQueries.countUnexpiredConsumables());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("1 credit used. No credits left"));

        // The newest issue's screen (with its add-ins card) offers no credit either.
        assertFalse(issue("issue-daily-3").getHasRight());
        open("issue-daily-3");
        assertTrue(activity.currentFragment() instanceof KioskIssueFragment && activity.currentFragment().getView().isLaidOut());
        assertFalse(Screens.shows(activity, activity.getString(Strings.ks_core_consumable_use)));
    }

    /**
     * Behind the licence key (the test gives the billing backend a key of its own, as KioskActivity
     * does with a configured one): the terms card of an older issue asks to confirm, then buys the
     * term; the store stand-in answers paid for it, and the purchase ends with the rights refreshed.
     */
    @Test
    public void aPaidTermPurchaseRefreshesRights() {
        login();
        KioskCore.getInstance().setBillingBackend(new BillingBroadcastReceiver(activity, "key-of-this-test"));
        assertTrue(StandIn.runUntil(() -> KioskCore.getInstance().isActivityReady(), 5000));
        KioskCore.getInstance().markPurchaseRequired();
        KioskCore.getInstance().refresh();
        assertTrue(StandIn.runUntil(() -> KCTerm.getStatus(term()) == KCTerm.Status.PURCHASABLE, 10000));
        BillingHelper.markPaidForTest("com.kiosk.term.dailymonth");
        List<Event> events = new ArrayList<>();
        AppController.getInstance().addListener((event, params) -> events.add(event));

        open("issue-daily-2");
        click("€19.99");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(StandIn.runUntil(() -> events.contains(Event.CORE_FINISH_PURCHASE_TERM), 10000));
        assertEquals("term-daily-month", server.receipts.get(0).get("term"));
        assertEquals(KCIssue.Status.OWNED, KCIssue.getStatus(issue("issue-daily-2")));
        assertTrue(issue("issue-north-1").getHasRight());
    }

    private static KCTerm term() {
        return KioskCore.getInstance().getRealm().where(KCTerm.class).equalTo("mid", "term-daily-month").findFirst();
    }

    private void useCredit(String mid) {
        assertFalse(issue(mid).getHasRight());
        open(mid);
        click(activity.getString(Strings.ks_core_consumable_use));
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandIn.runUntil(() -> KCIssue.getStatus(issue(mid)) == KCIssue.Status.OWNED, 10000));
        assertTrue(StandIn.runUntil(() -> !Screens.shows(activity, activity.getString(Strings.ks_core_consumable_use)), 2000));
    }

    /** Opens the issue screen as the issue grid does. */
    void open(String mid) {
        activity.replaceFragment(KioskIssueFragment.newInstance(issue(mid)));
        StandIn.runUntil(() -> false, 100);
    }

    /** Clicks the shown view that has the text. */
    void click(String text) {
        View view = Screens.text(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
    }
}
