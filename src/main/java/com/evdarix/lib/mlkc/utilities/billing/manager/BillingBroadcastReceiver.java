package com.evdarix.lib.mlkc.utilities.billing.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.billing.backend.BackendListener;
import com.evdarix.lib.mlkc.utilities.billing.backend.BillingBackend;
import com.evdarix.lib.mlkc.utilities.billing.backend.PriceInfo;
import com.evdarix.lib.mlkc.utilities.cache.BillingHelper;
import com.evdarix.lib.mlkc.utilities.cache.ConsumeFinishedListener;
import com.evdarix.lib.mlkc.utilities.cache.InventoryFinishedListener;
import com.evdarix.lib.mlkc.utilities.cache.PurchaseFinishedListener;
import com.evdarix.lib.mlkc.utilities.billing.backend.manager.cache.PurchaseReceiver;
import com.evdarix.lib.mlkc.utilities.cache.Purchase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Adapts BillingHelper to BillingBackend. Every helper call and every listener callback is posted
 * to the main-looper handler, so callers may use it from any thread.
 */
public class BillingBroadcastReceiver implements BillingBackend {

    // debug
    static final String TAG = BillingBroadcastReceiver.class.getSimpleName();

    BillingHelper billingHelper;
    PurchaseReceiver broadcastReceiver;
    private String publicKey;

    BackendListener listener;

    Activity activity;
    private boolean setupDone = false;
    /**
     * Price queries made before setup completes wait here. The list is guarded by this object's
     * lock, and it is swapped out and run once the setup inventory query succeeds.
     */
    List<Runnable> pendingTasks = new ArrayList<Runnable>();

    /**
     * Bound to the main looper, so posted tasks run on the main thread whatever thread posts them.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public BillingBroadcastReceiver(Activity activity, String publicKey) {
        LogExporter.logDebug(TAG, "Init with public key: " + publicKey);
        this.publicKey = publicKey;
        this.activity = activity;
    }

    final void launchPurchaseFlow(Activity currentActivity, String skuName, String skuType,
                                  List<String> skus, int requestCode, PurchaseFinishedListener listener, String developerPayload) {
        // Be sure we launch this on the main loop
        handler.post(new PurchaseLaunchTask(this, currentActivity, skuName, skuType, skus, requestCode, listener, developerPayload));
    }

    void consumeAsync(Purchase purchase, ConsumeFinishedListener listener) {
        // Be sure we launch this on the main loop
        handler.post(new ConsumeLaunchTask(this, purchase, listener));
    }

    // This function is for internal use only
    // (when a setup error occurs)
    void onSetupError(final String message) {
        LogExporter.logError(TAG, "Initialize failure: " + message);
        // Be sure we launch this on the main loop
        handler.post(new ErrorNotifier(this, message));
    }

    /// Query inventory asynchronously also on the main thread
    void queryInventoryAsync(final List<String> skus, final InventoryFinishedListener listener) {
        // Be sure we launch this on the main loop
        handler.post(new InventoryQueryTask(this, skus, listener));
    }

    // Notify the new prices obtained
    void notifyPrices(final Map<String, PriceInfo> prices) {
        // log
        LogExporter.logInfo(TAG, "Prices retrieved: " + prices);
        // Be sure we launch this on the main loop
        handler.post(new PricesNotifier(this, prices));
    }

    // This function is for internal use only
    // (when setup completed and inventory result processed)
    final void onSetupSuccess(final String message) {
        // log
        LogExporter.logInfo(TAG, "Initialize success: " + message);
        // we are done
        setupDone = true;
        // Be sure we launch this on the main loop
        handler.post(new SuccessNotifier(this, message));
    }

    /**
     * A new helper is created on every call, and setup success is only reported after the
     * inventory query in SetupFinishedListener.
     */
    final void startSetup() {
        LogExporter.logDebug(TAG, "Creating IAB helper.");
        billingHelper = new BillingHelper(activity, publicKey);
        billingHelper.enableDebugLogging(false, TAG);

        LogExporter.logDebug(TAG, "Start in-app setup");
        billingHelper.startSetup(new SetupFinishedListener(this, this));
    }

    /**
     * This is a full refresh, since null means all skus. The result is ignored; it is triggered by
     * purchases-updated broadcasts.
     */
    final void queryInventory() {
        queryInventoryAsync(null, new NoOpInventoryListener(this));
    }

    @Override
    public void initialize() {
        // Spawn on the main thread
        handler.post(new StartSetupTask(this));
    }

    /**
     * The receiver is unregistered from the old activity only when the activity actually changes.
     * Errors are swallowed, for example when the receiver was never registered there.
     */
    @Override
    public void setActivity(Activity activity) {
        // Update the activity
        if (this.activity != activity) {
            // Unregister if needed
            if (this.activity != null && this.broadcastReceiver != null) {
                try {
                    this.activity.unregisterReceiver(this.broadcastReceiver);
                } catch (Throwable t) {
                    // Do not log
                }
            }
        }
        this.activity = activity;
    }

    @Override
    public void setListener(BackendListener listener) {
        this.listener = listener;
    }

    /**
     * Queries inventory for this one sku first, so PurchaseInventoryListener can check that the
     * product exists and is not already owned before launching the flow.
     */
    @Override
    public void purchase(final String user, final String sku) {
        LogExporter.logDebug(TAG, "Backend.purchase(" + user + ", " + sku + ") ...");

        List<String> ownedSkus = new ArrayList<String>();
        ownedSkus.add(sku);
        queryInventoryAsync(ownedSkus, new PurchaseInventoryListener(this, user, sku));
    }

    @Override
    public void queryPrices(Collection<String> skuNames) {
        // Before setup the request is queued. When it replays, setupDone is already true, so it
        // takes the direct path and is not queued again.
        if (!setupDone) {
            // Setup not done yet: run it once the setup has completed
            synchronized (this) {
                pendingTasks.add(new InventoryUpdateTask(this, skuNames));
            }
        } else {
            final Collection finalSkuNames = skuNames;
            List<String> ownedSkus = new ArrayList<String>();
            ownedSkus.addAll(skuNames);

            // Launch the async query (on the main thread)
            LogExporter.logDebug(TAG, "Querying inventory to retrieve prices of: " + ownedSkus + ".");
            queryInventoryAsync(ownedSkus, new PriceQueryListener(this, finalSkuNames));
        }
    }

    /**
     * Returns false before setup or after dispose, leaving the result to the caller.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (billingHelper == null) {
            return false;
        }

        // Pass on the activity result to the helper for handling
        return billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing unless set up. Nulling billingHelper makes in-flight callbacks return early,
     * and resetting setupDone makes later price queries queue again.
     */
    @Override
    public void dispose() {
        if (billingHelper != null) {
            billingHelper.dispose();

            // Unregister the receiver
            try {
                this.activity.unregisterReceiver(broadcastReceiver);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            this.broadcastReceiver = null;

            // Reset any value
            this.billingHelper = null;
            this.activity = null;

            this.setupDone = false;
            this.listener = null;
        }
    }

    /**
     * Same pattern as purchase: the single-sku inventory query decides in ConsumeInventoryListener
     * whether to consume.
     */
    @Override
    public void consume(String user, String sku) {
        LogExporter.logDebug(TAG, "Manager.confirmPurchase(" + user + ", " + sku + ") ...");

        List<String> ownedSkus = new ArrayList<String>();
        ownedSkus.add(sku);
        queryInventoryAsync(ownedSkus, new ConsumeInventoryListener(this, user, sku));
    }
}
