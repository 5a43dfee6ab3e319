package com.evdarix.mlks.catalog.query;

import com.evdarix.lib.mlkc.model.KCProduct;
import com.evdarix.lib.mlkc.model.KCTerm;

import java.util.Comparator;

/**
 * Helper class to compare prices of {@link KCTerm}.
 */
final class PriceComparator implements Comparator<KCTerm> {

    /**
     * Compares two {@link KCTerm} objects to sort them by price.
     *
     * @param term1 the first term
     * @param term2 the second term
     * @return the comparison of the product prices, zero if either term has no product
     */
    int compareByPrice(KCTerm term1, KCTerm term2) {
        KCProduct product1 = KCTerm.getProduct(term1);
        KCProduct product2 = KCTerm.getProduct(term2);
        // A term without a product compares equal to any other term.
        if (product1 != null && product2 != null) {
            // Ascending by price value. Both price values must be non-null for compareTo.
            return product1.getPriceValue().compareTo(product2.getPriceValue());
        } else {
            return 0;
        }
    }

    @Override
    public int compare(KCTerm term1, KCTerm term2) {
        return compareByPrice(term1, term2);
    }

}
