package com.evdarix.lib.mlkc.utilities.billing.backend;

import java.util.Map;

/**
 *
 * Interface for store-specific billing API code callbacks.
 *
 */
public interface BackendListener
{
	/**
	 * Called by backend when a purchase confirmation completes.
	 * 
	 * @param payload
	 * @param product
	 * @param data
	 */
	public void onPurchaseConfirmed(String payload, String product, Map<String,?> data);
	
	/**
	 * Called by backend when initialization is successful.
	 * 
	 * @param data
	 */
	public void onInitialized(Map<String,?> data);
	
	/**
	 * Called by backend when purchase confirmation fails
	 * 
	 * @param payload
	 * @param product
	 * @param data
	 */
	public void onConfirmFailed(String payload, String product, Map<String,?> data);
	
	/**
	 * Called by backend when initialization fails. 
	 * 
	 * @param data
	 */
	public void onInitializeFailed(Map<String,?> data);
	
	/**
	 * Called by backend when prices are retrieved.
	 * 
	 * @param prices
	 */
	public void onPricesRetrieved(Map<String, PriceInfo> prices);
	
	/**
	 * Called by backend after a purchase is successfully performed.
	 * 
	 * @param payload
	 * @param product
	 * @param data
	 */
	public void onPurchaseSucceeded(String payload, String product, Map<String,?> data);
	
	/**
	 * Called by backend when a purchase fails.
	 * 
	 * @param payload
	 * @param product
	 * @param data
	 */
	public void onPurchaseFailed(String payload, String product, Map<String,?> data);
}
