/*
 * Replays confirmPurchase on the main worker thread when it was called elsewhere, so the broken
 * and initialized flags are read there. Its constructor takes sku before listener.
 */
package com.evdarix.lib.mlkc.utilities.billing;

class PurchaseConfirmTask implements Runnable
{
	final BillingManager manager;
	final String payload;
	final String sku;
	final ConfirmListener listener;
	
	PurchaseConfirmTask(BillingManager manager, String payload, String sku, ConfirmListener listener)
	{
		this.manager = manager;
		this.payload = payload;
		this.sku = sku;
		this.listener = listener;
	}
	
	@Override
	public void run()
	{
		manager.confirmPurchase(payload, sku, listener);
	}
}
