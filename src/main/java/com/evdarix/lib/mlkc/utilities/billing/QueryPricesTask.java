/*
 * Forwards the SKU list to the backend; queryPrices has already registered the listeners under the
 * sorted-SKU key.
 */
package com.evdarix.lib.mlkc.utilities.billing;

import java.util.Collection;

class QueryPricesTask implements Runnable
{
	final BillingManager manager;
	final Collection skus;
	
	QueryPricesTask(BillingManager manager, Collection skuList)
	{
		this.manager = manager;
		this.skus = skuList;
	}
	
	@Override
	public void run()
	{
		manager.backend.queryPrices(skus);
	}
}
