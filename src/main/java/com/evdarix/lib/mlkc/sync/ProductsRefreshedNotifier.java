/*
 * Runnable that calls onProductsRefreshed on each ProductListener in the list. Each call gets the
 * owner task and one copied list of its product identifiers, built before the loop.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class ProductsRefreshedNotifier implements Runnable {

	final FetchProductPricesTask owner;
	final List listeners;

	ProductsRefreshedNotifier(FetchProductPricesTask task, List list) {
		owner = task;
		listeners = list;
	}

	@Override
	public void run() {

		Collection<String> pidList = new ArrayList<>(owner.productIdentifiers);
		for (Listener listener : (List<Listener>) listeners) {
			if (listener instanceof ProductListener) {
				((ProductListener) listener).onProductsRefreshed(owner, pidList);
			}
		}

	}

}
