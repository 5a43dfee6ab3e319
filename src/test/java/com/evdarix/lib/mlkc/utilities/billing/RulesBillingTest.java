/*
 * Tests billing through a BillingBroadcastReceiver built on a Robolectric activity with a key the
 * test chooses. A typical test stores one catalog issue, fetches its prices with
 * FetchProductPricesTask, and then buys it through KCIssue.purchase. outcomes records the price
 * outcome first and the purchase outcome second, and the helpers wait on its size in that order.
 * BillingHelper's paid marks are cleared before and after each test, so a product marked paid in
 * one test does not carry into the next. The server's receipts show whether a purchase reached it.
 */
package com.evdarix.lib.mlkc.utilities.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCProduct;
import com.evdarix.lib.mlkc.sync.FetchProductPricesTask;
import com.evdarix.lib.mlkc.sync.ProductsUpdatedEvent;
import com.evdarix.lib.mlkc.sync.PurchaseEventListener;
import com.evdarix.lib.mlkc.sync.PurchaseTask;
import com.evdarix.lib.mlkc.task.Callback;
import com.evdarix.lib.mlkc.task.RequestError;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;
import com.evdarix.lib.mlkc.utilities.billing.manager.BillingBroadcastReceiver;
import com.evdarix.lib.mlkc.utilities.cache.BillingHelper;
import com.evdarix.testing.StandIn;
import com.evdarix.testing.StandInTestBase;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * Billing behind the licence key: the test gives the backend a key of its own, as KioskActivity
 * does with the configured one (the app configures none). The store stand-in answers unpaid.
 */
@Config(application = Application.class)
public class RulesBillingTest extends StandInTestBase {

    private static final String TEST_KEY = "key-of-this-test";
    /**
     * The product identifier the stored issue is given; the store prices it, while the "unknown"
     * identifier stays invalid.
     */
    private static final String DAILY2 = "com.kiosk.issue.daily2";

    /**
     * Index 0 holds the price outcome and index 1 the purchase outcome; purchase waits for the
     * second entry.
     */
    private final List<String> outcomes = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        StandIn.startCore(server);
        BillingHelper.clearPaidForTest();
    }

    @After
    public void tearDown() {
        BillingHelper.clearPaidForTest();
    }

    /** The backend as KioskActivity creates it, with the given key. */
    private void startBilling(String key) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The backend is set on the core before any price or purchase task runs; both tasks go
        // through it.
        KioskCore.getInstance().setBillingBackend(new BillingBroadcastReceiver(activity, key));
    }

    private void fetchPrices(String... productIds) {
        FetchProductPricesTask task = new FetchProductPricesTask();
        // A mutable ArrayList copy of the varargs is handed to the task.
        task.setProductIdentifiers(new ArrayList<>(Arrays.asList(productIds)));
        task.setCallback(new Callback<FetchProductPricesTask, ProductsUpdatedEvent>() {
            @Override
            public void onFailure(FetchProductPricesTask t, RequestError failure) {
                outcomes.add("prices failed " + failure.code);
            }

            @Override
            public void onSuccess(FetchProductPricesTask t, ProductsUpdatedEvent result) {
                outcomes.add("prices");
            }
        });
        KioskCore.getInstance().runSoonOnMain(task);
        // Returns once the first outcome, success or failure, is recorded; later entries belong to
        // the purchase.
        assertTrue(StandIn.runUntil(() -> !outcomes.isEmpty(), 5000));
    }

    private static KCProduct product(String productId) {
        return KioskCore.getInstance().getRealm().where(KCProduct.class).equalTo("productIdentifier", productId).findFirst();
    }

    /** An issue of the server's catalog, stored as the catalog sync stores it. */
    private static KCIssue storeIssue(String mid, String productId) {
        Realm realm = KioskCore.getInstance().getRealm();
        realm.beginTransaction();
        KCIssue issue = RealmBackupUtils.createWithObjectId(realm, KCIssue.class);
        issue.setMid(mid);
        issue.setInCatalog(true);
        issue.setProductIdentifier(productId);
        // The status is computed before commit; with no priced product yet it comes out NONE, as
        // the first test checks.
        KCIssue.computeStatus(issue);
        realm.commitTransaction();
        return issue;
    }

    /** Buys the issue as its buy button does, and waits for the purchase's end. */
    private void purchase(KCIssue issue) {
        // A listener is added on each call; each test calls purchase at most once.
        KioskCore.getInstance().addListener(new PurchaseEventListener() {
            @Override
            public void onPurchaseStarted(PurchaseTask purchaseTask) {
            }

            @Override
            public void onPurchaseFailed(PurchaseTask purchaseTask) {
                outcomes.add("purchase failed " + purchaseTask.getFailure().message);
            }

            @Override
            public void onPurchaseSucceeded(PurchaseTask purchaseTask) {
                outcomes.add("purchase succeeded");
            }
        });
        KCIssue.purchase(issue);
        // More than one entry means a purchase outcome has followed the price outcome, so
        // fetchPrices must have run first.
        assertTrue(StandIn.runUntil(() -> outcomes.size() > 1, 10000));
    }

    @Test
    public void pricesComeFromTheStoreAndUnknownProductsAreInvalid() {
        startBilling(TEST_KEY);
        KCIssue issue = storeIssue("issue-daily-2", DAILY2);
        assertEquals(KCIssue.Status.NONE, KCIssue.getStatus(issue));

        fetchPrices(DAILY2, "com.kiosk.issue.unknown");

        assertEquals("prices", outcomes.get(0));
        KCProduct known = product(DAILY2);
        assertEquals(KCProduct.Status.VALID, KCProduct.getStatus(known));
        // The normalized form puts amount then currency ("1.49EUR"), while the localized form is
        // the store's display text ("€1.49").
        assertEquals("1.49EUR", KCProduct.getNormalizedPrice(known));
        assertEquals("€1.49", known.getLocalizedPrice());
        KCProduct unknown = product("com.kiosk.issue.unknown");
        assertEquals(KCProduct.Status.INVALID, KCProduct.getStatus(unknown));
        // An identifier the store does not know is stored INVALID with "?" as its localized price.
        assertEquals("?", unknown.getLocalizedPrice());
        // The same managed issue now reads PURCHASABLE, because its product has become VALID.
        assertEquals(KCIssue.Status.PURCHASABLE, KCIssue.getStatus(issue));
    }

    @Test
    public void aPurchaseEndsUnpaidAndTheIssueStaysPurchasable() {
        startBilling(TEST_KEY);
        KCIssue issue = storeIssue("issue-daily-2", DAILY2);
        fetchPrices(DAILY2);

        purchase(issue);

        // The message is passed as the assertion's message, so a failing run shows the actual
        // outcome.
        assertTrue(outcomes.get(1), outcomes.get(1).startsWith("purchase failed Google Play purchase error"));
        assertEquals(KCIssue.Status.PURCHASABLE, KCIssue.getStatus(issue));
        assertTrue(server.receipts.isEmpty());
    }

    @Test
    public void aPaidProductRegistersItsReceiptAndTheIssueBecomesOwned() {
        startBilling(TEST_KEY);
        KCIssue issue = storeIssue("issue-daily-2", DAILY2);
        fetchPrices(DAILY2);
        // With the product marked paid, the purchase succeeds instead of ending unpaid.
        BillingHelper.markPaidForTest(DAILY2);

        purchase(issue);

        assertEquals("purchase succeeded", outcomes.get(1));
        assertEquals(KCIssue.Status.OWNED, KCIssue.getStatus(issue));
        assertEquals(1, server.receipts.size());
        Map<String, Object> receipt = server.receipts.get(0);
        assertEquals("issue-daily-2", receipt.get("issue"));
        assertEquals(DAILY2, receipt.get("product_id"));
        assertEquals("1.49EUR", receipt.get("price"));
        // The receipt carries the task queue's device id, the product, the issue's mid and the
        // normalized price from the fetch.
        assertEquals(KioskCore.getTaskQueue().getDeviceId(), receipt.get("device_id"));
        assertTrue(String.valueOf(receipt.get("receipt")).contains(DAILY2));
    }

    @Test
    public void aBackendThatFailsSetupAnswersEveryCallWithAnError() {
        startBilling("");
        // Every later call is made only after the handler reports itself broken.
        assertTrue(StandIn.runUntil(() -> KioskCore.getInstance().getActivityHandler().broken, 5000));

        fetchPrices(DAILY2);
        // confirmPurchase is called directly on the handler with a payload of the test's own.
        KioskCore.getInstance().getActivityHandler().confirmPurchase("issue:x", DAILY2, new ConfirmListener() {
            @Override
            public void onConfirmFailure(String payload, String product, BillingError error) {
                outcomes.add("confirm failed " + error.code);
            }

            @Override
            public void onConfirmSuccess(String payload, String product, PurchaseResult result) {
                outcomes.add("confirmed");
            }
        });

        // No wait follows confirmPurchase, so its failure must already be in the list when the
        // call returns, after the price failure.
        assertEquals(Arrays.asList("prices failed -128", "confirm failed " + BillingError.CODE_BROKEN_BACKEND), outcomes);
        assertFalse(KioskCore.getInstance().isActivityReady());
    }
}
