/*
 * Wraps the raw map a backend reports on successful initialization, purchase or confirmation.
 */
package com.evdarix.lib.mlkc.utilities.billing;

import java.util.Map;

public class PurchaseResult
{
	public final Map<String,?> data;
	
	public PurchaseResult(Map<String,?> data)
	{
		this.data = data;
	}
	
	public String toString()
	{
		return data.toString();
	}
}
