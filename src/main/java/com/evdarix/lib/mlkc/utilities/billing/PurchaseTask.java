/*
 * Carries a purchase request to the main worker thread; when it runs, BillingManager.purchase
 * repeats its broken, duplicate-payload and initialization checks on that thread.
 */
package com.evdarix.lib.mlkc.utilities.billing;

class PurchaseTask implements Runnable
{
	final BillingManager manager;
	final String payload;
	final String sku;
	final PurchaseListener listener;
	
	PurchaseTask(BillingManager manager, String payload, String sku, PurchaseListener listener)
	{
		this.manager = manager;
		this.payload = payload;
		this.sku = sku;
		this.listener = listener;
	}
	
	@Override
	public void run()
	{
		manager.purchase(payload, sku, listener);
	}
}
