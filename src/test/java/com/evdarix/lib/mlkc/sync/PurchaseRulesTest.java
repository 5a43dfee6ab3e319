package com.evdarix.lib.mlkc.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evdarix.lib.mlkc.core.CoreController;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.utilities.billing.manager.BillingBroadcastReceiver;
import com.evdarix.testing.StandIn;
import com.evdarix.testing.StandInTestBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The purchase gate: what PurchaseTask refuses before it reaches the store. */
public class PurchaseRulesTest extends StandInTestBase {

    CoreController core;
    /** What the purchase listener heard: the failure messages, "started", "succeeded". */
    final List<String> failures = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        core = StandIn.startCore(server);
        core.addListener(new PurchaseEventListener() {
            @Override
            public void onPurchaseStarted(PurchaseTask purchaseTask) {
                failures.add("started");
            }

            @Override
            public void onPurchaseFailed(PurchaseTask purchaseTask) {
                failures.add(purchaseTask.getFailure().message);
            }

            @Override
            public void onPurchaseSucceeded(PurchaseTask purchaseTask) {
                failures.add("succeeded");
            }
        });
    }

    /**
     * Without billing (the running app has no licence key) the store priced nothing, so there is
     * no product to buy; once priced, a billing gone with its activity refuses too. The issue is
     * never left purchasing and no receipt reaches the server.
     */
    @Test
    public void aPurchaseIsRefusedWithoutAPriceOrABilling() {
        core.markSyncRequired();
        core.refresh();
        assertTrue(StandIn.runUntil(() -> issue() != null, 5000));
        assertEquals(KCIssue.Status.NONE, KCIssue.getStatus(issue()));
        assertEquals("No product found for identifier com.kiosk.issue.daily2", purchase());

        core.setBillingBackend(new BillingBroadcastReceiver(Robolectric.buildActivity(Activity.class).setup().get(), "key-of-this-test"));
        core.markSyncRequired();
        core.refresh();
        assertTrue(StandIn.runUntil(() -> KCIssue.getStatus(issue()) == KCIssue.Status.PURCHASABLE, 5000));
        core.detachActivity();
        assertEquals("Cannot start purchase because purchase manager is not ready.", purchase());

        assertEquals(KCIssue.Status.PURCHASABLE, KCIssue.getStatus(issue()));
        assertTrue(server.receipts.isEmpty());
    }

    private String purchase() {
        failures.clear();
        KCIssue.purchase(issue());
        assertTrue(StandIn.runUntil(() -> !failures.isEmpty(), 5000));
        return failures.get(0);
    }

    private KCIssue issue() {
        return core.getRealm().where(KCIssue.class).equalTo("mid", "issue-daily-2").findFirst();
    }
}
