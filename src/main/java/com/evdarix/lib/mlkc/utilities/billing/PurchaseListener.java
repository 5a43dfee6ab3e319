package com.evdarix.lib.mlkc.utilities.billing;

/**
 *
 * Callback invoked when a purchase completes (successfully or not).
 *
 */
public interface PurchaseListener
{
	/**
	 * Called when a purchase successfully completes.
	 * 
	 * @param payload
	 * @param product
	 * @param result
	 */
	public void onPurchaseSuccess(String payload, String product, PurchaseResult result);
	
	/**
	 * Called when a purchase fails to complete.
	 * 
	 * @param payload
	 * @param product
	 * @param error
	 */
	public void onPurchaseFailure(String payload, String product, BillingError error);
}
