// Stand-in for the Google Play in-app billing v3 helper (the IabHelper style: setup, inventory
// queries, purchase and consume flows) and the Play store behind it: outside code, written from
// its callers in utilities.billing.manager. It lives in utilities.cache because it fills the
// package-private CacheIndex.
package com.evdarix.lib.mlkc.utilities.cache;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A store that answers unpaid. It knows the products of PRODUCTS with their prices and reports
 * them in inventory queries; it owns nothing, so every purchase flow ends unpaid. Only a test can
 * record a product as paid (markPaidForTest); the store then reports it owned, with a receipt, and
 * "inapp" items can be consumed. Results arrive on the main thread, after the call returns.
 */
public class BillingHelper {

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * The store's products: id, type, formatted price, price in micros, currency. The ids are the
     * product ids of the stand-in server's catalog (issues and terms); free issues are not sold.
     */
    private static final Object[][] PRODUCTS = {
            {"com.kiosk.issue.daily2", ITEM_TYPE_INAPP, "€1.49", 1490000L, "EUR"},
            {"com.kiosk.issue.daily3", ITEM_TYPE_INAPP, "€1.49", 1490000L, "EUR"},
            {"com.kiosk.issue.north1", ITEM_TYPE_INAPP, "€1.29", 1290000L, "EUR"},
            {"com.kiosk.issue.north2", ITEM_TYPE_INAPP, "€1.29", 1290000L, "EUR"},
            {"com.kiosk.issue.garden11", ITEM_TYPE_INAPP, "€4.90", 4900000L, "EUR"},
            {"com.kiosk.issue.garden12", ITEM_TYPE_INAPP, "€4.90", 4900000L, "EUR"},
            {"com.kiosk.term.dailymonth", ITEM_TYPE_SUBS, "€19.99", 19990000L, "EUR"},
            {"com.kiosk.term.gardenyear", ITEM_TYPE_SUBS, "€49.00", 49000000L, "EUR"},
    };

    /**
     * Products a test recorded as paid and that are not consumed, by sku. Shared by all helpers,
     * as the store is one.
     */
    private static final Map<String, Purchase> paidProducts = Collections.synchronizedMap(new LinkedHashMap<String, Purchase>());

    private final String publicKey;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean debugLog = false;
    private String debugTag = "BillingHelper";

    private boolean setupDone = false;
    private boolean disposed = false;
    private boolean asyncInProgress = false;
    private String runningOperation = "";

    /**
     * The purchase flow waiting for its end, if any.
     */
    private int purchaseRequestCode;
    private PurchaseFinishedListener purchaseListener;
    private String purchaseSku;

    public BillingHelper(Activity activity, String base64PublicKey) {
        this.publicKey = base64PublicKey;
    }

    /**
     * Records a product as paid, as if its owner had bought it in the store. For tests only:
     * nothing in the app calls it. The product must be one of PRODUCTS.
     */
    @VisibleForTesting
    public static void markPaidForTest(String sku) {
        SkuDetails details = findProduct(sku);
        if (details == null)
            throw new IllegalArgumentException("Unknown product: " + sku);
        paidProducts.put(sku, new Purchase(details.getType(), "order-" + UUID.randomUUID(), sku,
                System.currentTimeMillis(), "token-" + UUID.randomUUID()));
    }

    /**
     * Forgets every paid product. For tests only.
     */
    @VisibleForTesting
    public static void clearPaidForTest() {
        paidProducts.clear();
    }

    public void enableDebugLogging(boolean enable, String tag) {
        debugLog = enable;
        debugTag = tag;
    }

    /**
     * Connects to the store. It fails without a public key, since purchases could not be verified.
     */
    public void startSetup(final SetupFinishedListenerApi listener) {
        requireNotDisposed();
        if (setupDone) throw new IllegalStateException("Setup already done");
        logDebug("Starting in-app billing setup.");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) return;
                BillingResult result;
                if (TextUtils.isEmpty(publicKey)) {
                    result = new BillingResult(BillingResult.RESPONSE_BILLING_UNAVAILABLE, "No public key to verify purchases.");
                } else {
                    setupDone = true;
                    result = new BillingResult(BillingResult.RESPONSE_OK, "Connected to the store");
                }
                if (listener != null) listener.onSetupFinished(result);
            }
        });
    }

    public boolean isAsyncInProgress() {
        return asyncInProgress;
    }

    /**
     * Gives the owned products, and with querySkuDetails the details of the owned ones and of
     * moreSkus (looked up among both types; unknown skus are left out).
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final InventoryFinishedListener listener) {
        requireSetUp("queryInventoryAsync");
        beginOperation("queryInventoryAsync");
        final List<String> skus = moreSkus != null ? new ArrayList<String>(moreSkus) : new ArrayList<String>();
        handler.post(new Runnable() {
            @Override
            public void run() {
                endOperation();
                if (disposed) return;
                CacheIndex inventory = new CacheIndex();
                synchronized (paidProducts) {
                    for (Purchase purchase : paidProducts.values()) {
                        inventory.addItem(purchase);
                        if (querySkuDetails) skus.add(purchase.getSku());
                    }
                }
                if (querySkuDetails) {
                    for (String sku : skus) {
                        SkuDetails details = findProduct(sku);
                        if (details != null) inventory.addTag(details);
                    }
                }
                logDebug("Inventory: " + inventory);
                if (listener != null)
                    listener.onQueryInventoryFinished(new BillingResult(BillingResult.RESPONSE_OK, "Inventory read"), inventory);
            }
        });
    }

    /**
     * Starts a purchase flow. The store takes no payment, so the flow ends unpaid (user
     * cancelled); an unknown product or an owned one fail at once, as the store refuses them.
     */
    public void launchPurchaseFlow(Activity activity, final String sku, String itemType, List<String> oldSkus,
                                   final int requestCode, final PurchaseFinishedListener listener, String extraData) {
        requireSetUp("launchPurchaseFlow");
        beginOperation("launchPurchaseFlow");

        SkuDetails details = findProduct(sku);
        BillingResult refusal = null;
        if (details == null || !details.getType().equals(itemType))
            refusal = new BillingResult(BillingResult.RESPONSE_ITEM_UNAVAILABLE, "Item unavailable: " + sku);
        else if (paidProducts.containsKey(sku))
            refusal = new BillingResult(BillingResult.RESPONSE_ITEM_ALREADY_OWNED, "Item already owned: " + sku);

        if (refusal != null) {
            final BillingResult result = refusal;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    endOperation();
                    if (!disposed && listener != null) listener.onPurchaseFinished(result, null);
                }
            });
            return;
        }

        logDebug("Purchase flow for " + sku + " (" + itemType + "), payload " + extraData);
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        purchaseSku = sku;
        // No payment screen exists here: the flow ends right away, unpaid.
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleActivityResult(requestCode, Activity.RESULT_CANCELED, null);
            }
        });
    }

    /**
     * Ends the waiting purchase flow of that request code, unpaid, and returns true; returns
     * false for any other request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != purchaseRequestCode) return false;

        PurchaseFinishedListener listener = purchaseListener;
        String sku = purchaseSku;
        purchaseListener = null;
        purchaseSku = null;
        endOperation();
        if (disposed) return true;

        logDebug("Purchase of " + sku + " ended unpaid (result code " + resultCode + ").");
        listener.onPurchaseFinished(new BillingResult(BillingResult.RESPONSE_USER_CANCELED, "Purchase ended unpaid: " + sku), null);
        return true;
    }

    /**
     * Consumes an owned "inapp" product, so it can be bought again.
     */
    public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener) {
        requireSetUp("consumeAsync");
        beginOperation("consumeAsync");
        handler.post(new Runnable() {
            @Override
            public void run() {
                endOperation();
                if (disposed) return;
                BillingResult result;
                if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
                    result = new BillingResult(BillingResult.RESPONSE_DEVELOPER_ERROR, "Only \"inapp\" items are consumed, not " + purchase.getItemType());
                } else {
                    synchronized (paidProducts) {
                        Purchase owned = paidProducts.get(purchase.getSku());
                        if (owned != null && owned.getToken().equals(purchase.getToken())) {
                            paidProducts.remove(purchase.getSku());
                            result = new BillingResult(BillingResult.RESPONSE_OK, "Consumed: " + purchase.getSku());
                        } else {
                            result = new BillingResult(BillingResult.RESPONSE_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
                        }
                    }
                }
                if (listener != null) listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /**
     * Disconnects; pending results are dropped.
     */
    public void dispose() {
        logDebug("Disposing.");
        setupDone = false;
        disposed = true;
        purchaseListener = null;
        asyncInProgress = false;
    }

    private static SkuDetails findProduct(String sku) {
        for (Object[] product : PRODUCTS) {
            if (product[0].equals(sku))
                return new SkuDetails((String) product[1], (String) product[0], (String) product[2], (Long) product[3], (String) product[4]);
        }
        return null;
    }

    private void requireNotDisposed() {
        if (disposed) throw new IllegalStateException("Disposed");
    }

    private void requireSetUp(String operation) {
        requireNotDisposed();
        if (!setupDone) throw new IllegalStateException(operation + " before setup");
    }

    /**
     * One operation at a time: the callers wait while isAsyncInProgress is true.
     */
    private void beginOperation(String operation) {
        if (asyncInProgress)
            throw new IllegalStateException(operation + " while " + runningOperation + " runs");
        runningOperation = operation;
        asyncInProgress = true;
    }

    private void endOperation() {
        runningOperation = "";
        asyncInProgress = false;
    }

    private void logDebug(String message) {
        if (debugLog) Log.d(debugTag, message);
    }
}
