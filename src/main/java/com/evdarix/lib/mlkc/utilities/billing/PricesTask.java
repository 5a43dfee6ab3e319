/*
 * Replays queryPrices on the main worker thread when it was called elsewhere; the manager repeats
 * its broken and initialization checks when this runs.
 */
package com.evdarix.lib.mlkc.utilities.billing;

import java.util.Collection;

class PricesTask implements Runnable
{
	final BillingManager manager;
	final Collection skus;
	final PricesListener listener;
	
	PricesTask(BillingManager manager, Collection skuList, PricesListener listener)
	{
		this.manager = manager;
		this.skus = skuList;
		this.listener = listener;
	}
	
	@Override
	public void run()
	{
		manager.queryPrices(skus, listener);
	}
}
