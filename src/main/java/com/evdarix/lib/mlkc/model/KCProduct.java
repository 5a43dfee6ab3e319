package com.evdarix.lib.mlkc.model;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.sync.PurchaseTask;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Product with price and purchase status. Status changes are buffered per product and sent to
 * listeners on the next main realm change.
 */
public class KCProduct extends RealmObject {

    static final String TAG = KCProduct.class.getSimpleName();

    /**
     * To be called when a {@link KCProduct} status changes.
     * @param productObjectId the product object ID
     * @param status the new status
     */
    public static void notifyStatusChanged(String productObjectId, final Status status) {
        // the product is looked up again by its object ID on the realm given to the task
        KioskCore.getInstance().runOnMainRealm(new RealmTask() {
            @Override
            public void run(Realm realm) {
                KCProduct product = RealmBackupUtils.findByObjectId(realm, KCProduct.class, productObjectId);

                // The product may have been deleted between the status change and dispatch; this
                // is logged and skipped.
                if (product == null) {
                    LogExporter.logWarning(TAG, "Failed to notify product status change because product (objectId=" + productObjectId + " status=" + status + ") is null");
                    return;
                }

                // Only ContextListener instances are notified; other listeners are ignored.
                for (Listener listener : KioskCore.getListeners()) {
                    if (listener instanceof ContextListener) {
                        ((ContextListener)listener).contextDidChangeStatusOfProduct(product, status);
                    }
                }
            }
        });
    }

    /**
     * Call when main realm has changed.
     */
    public static void onMainRealmChange() {
        // dispatch the pending status changes and clear them
        synchronized (getStatusChanges()) {
            // Copy before clearing, since clearing first would lose the entries to dispatch. The
            // map is keyed by object ID, so only the latest status per product is delivered.
            // Intermediate changes between two realm changes collapse into one.
            Map<String, StatusChange> copy = new HashMap<>(getStatusChanges());
            getStatusChanges().clear();

            for (final StatusChange statusChange : copy.values()) {
                notifyStatusChanged(statusChange.productObjectId, statusChange.status);
            }
        }
    }

    /**
     * Get the price with 2 tailing digits. For example "7.99CAD" or "16.90USD".
     * @param product the product
     * @return the price as a string
     */
    public static String getNormalizedPrice(KCProduct product) {
        // Worked example: 7.99 gives "799", then "7.99"; 0.05 gives "5", padded to "05", then
        // "0.05"; 16.9 as a float gives 1689.99..., rounded to "1690", then "16.90".
        String priceInCents = "" + Math.round(product.getPriceValue() * 100);
        // Pads to at least two digits so the split below always leaves two decimals.
        while (priceInCents.length() < 2) {
            priceInCents = "0" + priceInCents;
        }
        priceInCents = priceInCents.substring(0, priceInCents.length() - 2) + "." +
                       priceInCents.substring(priceInCents.length() - 2);
        // Adds the leading zero for amounts under one, e.g. ".05" to "0.05".
        if (priceInCents.startsWith(".")) {
            priceInCents = "0" + priceInCents;
        }
        // The currency code is appended with no separator.
        return priceInCents + product.getPriceCurrency();
    }

    /**
     * Get the current purchase operation or null if none.
     * @param product the product to check
     * @return the purchase operation if any
     */
    public static PurchaseTask getCurrentPurchaseOperation(KCProduct product) {
        // Matches on product identifier, not object ID; the first matching operation wins.
        List<PurchaseTask> purchaseOperations = Task.findAll(PurchaseTask.class);
        for (PurchaseTask purchaseOperation : purchaseOperations) {
            if (product.getProductIdentifier().equals(purchaseOperation.getProductIdentifier())) {
                return purchaseOperation;
            }
        }
        return null;
    }

    /**
     * Get the product status.
     * @param product the product
     * @return the product status
     */
    public static Status getStatus(KCProduct product) {
        // Unknown stored values map to NONE.
        return Status.fromInt(product.getRawStatus());
    }

    /**
     * Set the product status.
     * If the new status is different than the current one, a status change is recorded and
     * notified on the next main realm change.
     * @param product the product
     * @param status the new status
     */
    public static void setStatus(KCProduct product, Status status) {
        int previousRawStatus = product.getRawStatus();
        product.setRawStatus(status.toInt());

        // Only a real change is recorded, so setting the same status twice notifies nothing.
        if (previousRawStatus != status.toInt()) {
            // A later change for the same product replaces any pending one.
            addStatusChange(new StatusChange(product.getObjectId(), status));
        }
    }

    /**
     * Add a status change.
     * @param statusChange the new status change
     */
    private static void addStatusChange(StatusChange statusChange) {
        synchronized (getStatusChanges()) {
            getStatusChanges().put(statusChange.productObjectId, statusChange);
        }
    }

    /**
     * Get status changes.
     * @return a map of status change with product object ID as key and status change as value
     */
    private static synchronized Map<String, StatusChange> getStatusChanges() {
        // lazy load
        if (sStatusChanges == null) {
            // Callers also lock on this map for compound operations such as copy-and-clear.
            sStatusChanges = Collections.synchronizedMap(new HashMap<String, StatusChange>());
        }
        return sStatusChanges;
    }

    @Index
    @PrimaryKey
    @Required
    private String objectId;
    @Required
    private String productIdentifier;

    private Float priceValue;
    private String priceCurrency;
    private String localizedPrice;
    /**
     * Holds Status.toInt values, 0 to 3.
     */
    private Integer rawStatus = 0;

    /**
     * Pending status changes keyed by product object ID.
     */
    private static Map<String, StatusChange> sStatusChanges;

    /**
     * Get the localized price.
     * @return the localized price
     */
    public String getLocalizedPrice() {
        return localizedPrice;
    }

    /**
     * Get Realm object ID.
     * @return the Realm object ID
     */
    public String getObjectId() {
        return objectId;
    }

    /**
     * Get the price currency.
     * @return the price currency
     */
    public String getPriceCurrency() {
        return priceCurrency;
    }

    /**
     * Get the price value.
     * @return the price value
     */
    public Float getPriceValue() {
        return priceValue;
    }

    /**
     * Get the product identifier.
     * @return the product identifier
     */
    public String getProductIdentifier() {
        return productIdentifier;
    }

    /**
     * Get the raw status.
     * @return the raw status
     */
    public Integer getRawStatus() {
        return rawStatus;
    }

    /**
     * Set localized price.
     * @param localizedPrice the localized price
     */
    public void setLocalizedPrice(String localizedPrice) {
        this.localizedPrice = localizedPrice;
    }

    /**
     * Set Realm object ID.
     * @param objectId the Realm object ID
     */
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * Set the price currency.
     * @param priceCurrency the price currency
     */
    public void setPriceCurrency(String priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    /**
     * Set the price value.
     * @param priceValue the price value
     */
    public void setPriceValue(Float priceValue) {
        this.priceValue = priceValue;
    }

    /**
     * Set the product identifier
     * @param productIdentifier the product identifier
     */
    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    /**
     * Set the raw status
     * @param rawStatus the raw status
     */
    public void setRawStatus(Integer rawStatus) {
        this.rawStatus = rawStatus;
    }

    /**
     * To be implemented in order to watch product status change notifications.
     */
    public interface ContextListener extends Listener {

        /**
         * Method called when the status changed.
         * @param product the product
         * @param status the new status
         */
        public void contextDidChangeStatusOfProduct(KCProduct product, Status status);

    }

    /**
     * Purchase status of a product.
     */
    public enum Status {
        /**
         * These ints are persisted in rawStatus; renumbering changes the meaning of stored data.
         */
        NONE(0, "none"),
        PENDING(1, "pending"),
        VALID(2, "valid"),
        INVALID(3, "invalid");

        /**
         * Get the product status from the given int.
         * @param i the int
         * @return the product status
         */
        public static Status fromInt(int i) {
            // Any value other than 1, 2 or 3, including 0, yields NONE.
            Status result = Status.NONE;
            switch (i) {
                case 1: result = Status.PENDING; break;
                case 2: result = Status.VALID; break;
                case 3: result = Status.INVALID; break;
            }

            return result;
        }

        /**
         * The value.
         */
        private int value;

        /**
         * A short description as a lowercase string.
         */
        private String description;

        /**
         * Construct a product status.
         * @param value the associated value
         * @param description the description as a lowercase string
         */
        private Status(int value, String description) {
            this.value = value;
            this.description = description;
        }

        /**
         * Get the integer corresponding to the product status.
         * @return the corresponding int
         */
        public int toInt() {
            return value;
        }

        /**
         * Get the short string description of the product status.
         * @return the product status lowercase description
         */
        public String toString() {
            // Used when a status is concatenated into strings, such as the warning in
            // notifyStatusChanged.
            return description;
        }

    }

    /**
     * Class used to hold a product object ID associated with a status change.
     */
    static class StatusChange {

        /**
         * The product object ID.
         */
        public String productObjectId;

        /**
         * The new status.
         */
        public Status status;

        /**
         * Construct a product status change.
         * @param productObjectId the product object ID
         * @param status the new status
         */
        public StatusChange(String productObjectId, Status status) {
            this.productObjectId = productObjectId;
            this.status = status;
        }

    }

}
