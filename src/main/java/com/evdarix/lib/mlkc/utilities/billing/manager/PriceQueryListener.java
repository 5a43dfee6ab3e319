package com.evdarix.lib.mlkc.utilities.billing.manager;

import com.evdarix.lib.mlkc.utilities.billing.backend.PriceInfo;
import com.evdarix.lib.mlkc.utilities.cache.BillingResult;
import com.evdarix.lib.mlkc.utilities.cache.CacheIndex;
import com.evdarix.lib.mlkc.utilities.cache.InventoryFinishedListener;
import com.evdarix.lib.mlkc.utilities.cache.SkuDetails;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds a price entry for every requested sku from the inventory result.
 */
class PriceQueryListener implements InventoryFinishedListener {

    final BillingBroadcastReceiver manager;
    final Collection skus;

    PriceQueryListener(BillingBroadcastReceiver manager, Collection skus) {
        this.manager = manager;
        this.skus = skus;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, CacheIndex inventory) {
        // have we been disposed in the meantime
        if (manager.billingHelper == null) {
            return;
        }

        // We control that we got something
        Map<String, PriceInfo> prices = new HashMap<String, PriceInfo>();
        // A failed query yields an empty map, not per-sku placeholders.
        if (result.isFailure()) {
            // The query failed: notify an empty price list
            manager.notifyPrices(prices);
            return;
        }

        // We have results ... do something with them
        for (String skuName : (Collection<String>)skus) {
            SkuDetails sku = inventory.getTag(skuName);
            if (sku == null) continue;
            PriceInfo priceInfo = new PriceInfo();
            priceInfo.currency = sku.getPriceCurrencyCode();
            priceInfo.price = sku.getPrice();
            // Micros to units, for example 1990000 micros becomes 1.99.
            priceInfo.amount = sku.getPriceAmountMicros() * 1E-6d;
            priceInfo.available = true;
            prices.put(skuName, priceInfo);
        }

        // Create the default price for all other products
        for (String skuName : (Collection<String>)skus) {
            if (!prices.containsKey(skuName)) {
                PriceInfo priceInfo = new PriceInfo();
                priceInfo.currency = null;
                priceInfo.price = "?";
                priceInfo.amount = -1;
                priceInfo.available = false;
                prices.put(skuName, priceInfo);
            }
        }

        // We got the list of prices
        // > log
        // > notify
        manager.notifyPrices(prices);
    }
}
