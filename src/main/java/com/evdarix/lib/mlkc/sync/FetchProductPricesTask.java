/*
 * Fetches store prices for a set of product identifiers as a background task. execute marks each
 * local KCProduct record as pending, creating any that are missing. It then asks the core's
 * activity handler for prices on the main worker. Errors end the task through failWithCode, and
 * received prices go to a ProductPriceUpdater on the background Realm. Listeners hear of the
 * start, and from onFinished of the end, through posts to the main worker's handler.
 * setProductIdentifiers must be called before the task runs.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.model.KCProduct;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;
import com.evdarix.lib.mlkc.utilities.billing.BillingError;
import com.evdarix.lib.mlkc.utilities.billing.PricesListener;
import com.evdarix.lib.mlkc.utilities.billing.backend.PriceInfo;
import com.evdarix.lib.mlkc.task.ThreadMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.realm.Realm;

public class FetchProductPricesTask extends Task<FetchProductPricesTask, ProductsUpdatedEvent> {

    static final String TAG = FetchProductPricesTask.class.getSimpleName();
    /**
     * Read on the background thread in execute and again inside runnables posted to the main
     * worker, which is why the setter stores a synchronized view.
     */
    Collection<String> productIdentifiers;

    public FetchProductPricesTask() { super(ThreadMode.BACKGROUND); }

    @Override
    protected void execute() {
        final List<Listener> listeners = KioskCore.getListeners();

        // The begin notice is posted before any check, so ProductListener instances get onBegin
        // even for a run that then fails. It is posted on the same handler ahead of the price
        // query.
        if (listeners.size() > 0) {
            KioskCore.getInstance().getMainWorker().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The copy is taken when the runnable runs on the main thread, not when it is
                    // posted, so it holds the identifiers as they are at that moment.
                    final ArrayList<String> products = new ArrayList<>(productIdentifiers);
                    for (final Listener listener : listeners) {
                        if (listener instanceof ProductListener) {
                            ((ProductListener) listener).onBegin(FetchProductPricesTask.this, products);
                        }
                    }
                }
            });
        }

        if (KioskCore.getInstance().getActivityHandler() == null) {
            failWithMessage("Cannot retrieve product prices because the purchase manager is null.");
        } else {
            final Realm realm = KioskCore.getInstance().getRealm();

            // Null and empty collections both fail here, so the transaction below only opens with
            // at least one identifier; null or empty strings inside it are skipped one by one
            // instead.
            if (productIdentifiers == null || productIdentifiers.size() == 0) {
                failWithMessage("There is no product to fetch");
            } else {
                // One transaction covers every identifier and is committed before the price query
                // is posted.
                realm.beginTransaction();
                for (final String identifier : productIdentifiers) {
                    if (identifier == null || identifier.length() <= 0) {
                        continue;
                    }
                    KCProduct product = realm.where(KCProduct.class).equalTo("productIdentifier", identifier).findFirst();

                    // An unknown identifier gets a new record with status NONE, which the check
                    // below turns straight into PENDING. For example, a new identifier ends the
                    // loop as PENDING, while an existing VALID product stays VALID.
                    if (product == null) {
                        product = RealmBackupUtils.createWithObjectId(realm, KCProduct.class);
                        product.setProductIdentifier(identifier);
                        KCProduct.setStatus(product, KCProduct.Status.NONE);
                    }

                    if (KCProduct.getStatus(product) != KCProduct.Status.VALID) {
                        KCProduct.setStatus(product, KCProduct.Status.PENDING);
                    }
                }
                realm.commitTransaction();
                // queryPrices runs on the UI thread, and its outcome comes back through the
                // listener below.
                KioskCore.getInstance().getMainWorker().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        KioskCore.getInstance().getActivityHandler().queryPrices(productIdentifiers, new PricesListener() {
                            @Override
                            public void onPricesError(final Collection<String> productIdentifiers, final BillingError error) {
                                // The billing error's code and message become the task's failure,
                                // and onFinished then posts ProductsChangedNotifier.
                                failWithCode(error.code, error.message);
                            }

                            @Override
                            public void onPricesReceived(final Map<String, PriceInfo> priceInfos) {
                                // This method does not call succeed itself; the task is handed to
                                // ProductPriceUpdater along with the prices and runs on the
                                // background Realm.
                                KioskCore.getInstance().runOnBackgroundRealm(new ProductPriceUpdater(FetchProductPricesTask.this, priceInfos));
                            }
                        });
                    }
                });
            }
        }
    }

    public void setProductIdentifiers(final Collection<String> identifiers) {
        // The result is a synchronized view backed by the caller's collection, so later changes by
        // the caller still show through; a null argument throws here.
        this.productIdentifiers = Collections.synchronizedCollection(identifiers);
    }

    @Override
    protected void onFinished() {
        // A failed task posts ProductsChangedNotifier and a successful one
        // ProductsRefreshedNotifier, each only when a listener is registered. The listener list is
        // read again at finish time.
        if (getFailure() != null) {
            final List<Listener> listeners = KioskCore.getListeners();

            if (listeners.size() > 0) {
                KioskCore.getInstance().getMainWorker().getHandler()
                        .post(new ProductsChangedNotifier(this, listeners));
            }
        } else {
            final List<Listener> listeners = KioskCore.getListeners();

            if (listeners.size() > 0) {
                KioskCore.getInstance().getMainWorker().getHandler()
                        .post(new ProductsRefreshedNotifier(this, listeners));
            }
        }
    }
}
