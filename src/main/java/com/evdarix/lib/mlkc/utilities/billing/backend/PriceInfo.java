/*
 * Price details a backend reports per SKU; fields start null, zero and false until filled, and
 * toString shows all four.
 */
package com.evdarix.lib.mlkc.utilities.billing.backend;

public class PriceInfo
{
	public String priceString = null;
	public double priceValue = 0;
	public String priceCurrency = null;
	public boolean valid = false;

	public String toString()
	{
		return "PriceInfo(valid="+valid+", priceString="+priceString+", priceValue="+priceValue+", priceCurrency="+priceCurrency+")";
	}
}
