// Stand-in for the Play in-app billing v3 helper's product details class: outside code, written
// from its callers in utilities.billing.manager and CacheIndex.
package com.evdarix.lib.mlkc.utilities.cache;

/**
 * A product the store sells: its id (sku), type ("inapp" or "subs") and price.
 */
public class SkuDetails {

    private final String itemType;
    private final String sku;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    SkuDetails(String itemType, String sku, String price, long priceAmountMicros, String priceCurrencyCode) {
        this.itemType = itemType;
        this.sku = sku;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return itemType;
    }

    /**
     * The formatted price, e.g. "€2.99".
     */
    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "SkuDetails(" + itemType + ", " + sku + ", " + price + ")";
    }
}
