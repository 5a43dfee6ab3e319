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
        // A failed query skips this loop, so every requested sku gets the placeholder below and the
        // reply still matches the waiting listeners.
        // We have results ... do something with them
        if (!result.isFailure()) for (String skuName : (Collection<String>)skus) {
            SkuDetails sku = inventory.getTag(skuName);
            if (sku == null) continue;
            PriceInfo priceInfo = new PriceInfo();
            priceInfo.priceCurrency = sku.getPriceCurrencyCode();
            priceInfo.priceString = sku.getPrice();
            // Micros to units, for example 1990000 micros becomes 1.99.
            priceInfo.priceValue = sku.getPriceAmountMicros() * 1E-6d;
            priceInfo.valid = true;
            prices.put(skuName, priceInfo);
        }

        // Create the default price for all other products
        for (String skuName : (Collection<String>)skus) {
            if (!prices.containsKey(skuName)) {
                PriceInfo priceInfo = new PriceInfo();
                priceInfo.priceCurrency = null;
                priceInfo.priceString = "?";
                priceInfo.priceValue = -1;
                priceInfo.valid = false;
                prices.put(skuName, priceInfo);
            }
        }

        // We got the list of prices
        // > log
        // > notify
        manager.notifyPrices(prices);
    }
}
