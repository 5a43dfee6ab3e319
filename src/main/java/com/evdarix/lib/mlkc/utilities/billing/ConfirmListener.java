package com.evdarix.lib.mlkc.utilities.billing;

/**
 *
 * Callback invoked when a purchase confirmation completes successfully or not.
 *
 */
public interface ConfirmListener
{
	/**
	 * Called when a purchase is successfully confirmed.
	 * 
	 * @param payload
	 * @param product
	 * @param result
	 */
	public void onConfirmSuccess(String payload, String product, PurchaseResult result);
	
	/**
	 * Called when a purchase confirmation fails.
	 * 
	 * @param payload
	 * @param product
	 * @param error
	 */
	public void onConfirmFailure(String payload, String product, BillingError error);
}
