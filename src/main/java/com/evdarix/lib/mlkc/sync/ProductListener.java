/*
 * Callbacks for a product price fetch, each given the fetching task and the product identifiers
 * involved: at the start, after a change, and after a refresh.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

import java.util.Collection;

public interface ProductListener extends Listener {

	void onBegin(FetchProductPricesTask fetchProductPricesTask, Collection<String> productIdentifiers);

	void onProductsChanged(FetchProductPricesTask fetchProductPricesTask, Collection<String> productIdentifiers);

	void onProductsRefreshed(FetchProductPricesTask fetchProductPricesTask, Collection<String> productIdentifiers);

}
