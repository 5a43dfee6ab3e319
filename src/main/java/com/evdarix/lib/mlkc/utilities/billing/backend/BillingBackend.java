package com.evdarix.lib.mlkc.utilities.billing.backend;

import android.app.Activity;

import java.util.Collection;

/**
 *
 * Interface for store-specific billing API code relay (adapter layer towards an actual backend).
 *
 */
public interface BillingBackend
{
	/**
	 * Called to expose the BillingManager's BackendListener instance to the backend.
	 * 
	 * @param listener
	 */
	public void setListener(BackendListener listener);
	
	/**
	 * Called to expose the current Android Activity to the backend for extended usage.
	 * 
	 * @param activity
	 */
	public void setActivity(Activity activity);
	
	/**
	 * Ask backend to perform initialization tasks, which may occur asynchronously.
	 */
	public void initialize();
	
	/**
	 * Ask backend to perform a purchase.
	 * 
	 * Backend implementation must report results by calling purchase listener with
	 * the correct payload and product values.
	 * 
	 * @param payload
	 * @param product
	 */
	public void purchase(String payload, String product);
	
	/**
	 * Ask backend to retrieve pricing information for specified products.
	 * 
	 * @param skuList
	 */
	public void queryPrices(Collection<String> skuList);
	
	/**
	 * Ask backend to consume (confirm a purchase as successful and completed).
	 * 
	 * @param payload
	 * @param product
	 */
	public void consume(String payload, String product);
	
	/**
	 * Ask backend to dispose of its resources.
	 */
	public void dispose();
}
