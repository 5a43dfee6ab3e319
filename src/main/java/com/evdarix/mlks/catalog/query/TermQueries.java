package com.evdarix.mlks.catalog.query;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCTerm;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helper methods that query {@link KCTerm}s.
 */
public class TermQueries {

    /**
     * Get the purchasable terms and sort them by price.
     *
     * @param issue the issue to be purchased
     * @return terms the purchasable terms
     */
    public static List<KCTerm> getPurchasableTerms(KCIssue issue) {
        RealmResults<KCTerm> termsRealmResults = KCTerm.getTermsForScopedIssue(issue);
        // Copied into a plain list so Collections.sort can reorder it without touching the query
        // results.
        List<KCTerm> terms = new ArrayList<>(termsRealmResults);
        // Sorting before filtering keeps the purchasable terms cheapest first. Collections.sort is
        // stable, so terms that compare equal keep their query order.
        Collections.sort(terms, new PriceComparator());
        final List<KCTerm> purchasableTerms = new ArrayList<>();
        for (KCTerm term : terms) {
            if (KCTerm.getStatus(term) == KCTerm.Status.PURCHASABLE) {
                // Separate the purchasable
                purchasableTerms.add(term);
            }
        }
        return purchasableTerms;
    }

}
