/*
 * Holds a numeric code and message for a failed billing operation, built by the manager or from a
 * backend map's "code" and "message" entries.
 */
package com.evdarix.lib.mlkc.utilities.billing;

import com.evdarix.lib.mlkc.utilities.backup.SafeCasts;

import java.util.Map;

public class BillingError
{
	/**
	 * The manager also passes codes outside these constants, such as -64 and -128.
	 */
	public static final int CODE_BROKEN_BACKEND = -2;
	public static final int CODE_PENDING_PURCHASE = -4;
	public static final int CODE_INIT_NEEDED = -32;
	public static final int CODE_BACKEND_ERROR = -16;
	public final int code;
	public final String message;
	
	public BillingError(int code, String message)
	{
		this.code = code;
		this.message = message;
	}
	
	public BillingError(Map<String,?> data)
	{
		this.code = SafeCasts.asInt(data.get("code"));
		this.message = SafeCasts.asString(data.get("message"));
	}
	
	public String toString()
	{
		return code+" / "+message;
	}
}
