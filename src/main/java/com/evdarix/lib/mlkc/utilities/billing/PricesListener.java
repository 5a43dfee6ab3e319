package com.evdarix.lib.mlkc.utilities.billing;

import com.evdarix.lib.mlkc.utilities.billing.backend.PriceInfo;

import java.util.Collection;
import java.util.Map;

/**
 *
 * Callback invoked when a query for prices completes or fails.
 *
 */
public interface PricesListener
{
	/**
	 * Called when prices are received from backend.
	 * 
	 * @param prices
	 */
	public void onPricesReceived(Map<String,PriceInfo> prices);
	
	/**
	 * Called when errors occur when performing a prices query.
	 * 
	 * @param skuList
	 * @param error
	 */
	public void onPricesError(Collection<String> skuList, BillingError error);
}
