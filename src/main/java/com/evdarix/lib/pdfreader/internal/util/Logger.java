package com.evdarix.lib.pdfreader.internal.util;

/**
 * Logging is disabled: every method does nothing and returns 0.
 */
public class Logger
{
	/**
	 * Arguments are ignored; callers still pay for building the message strings.
	 */
	public static final int debug(String tag, String msg)
	{
		return 0;
	}
	
	public static final int warning(String tag, String msg)
	{
		return 0;
	}
	
	public static final int error(String tag, String msg, Throwable e)
	{
		return 0;
	}
	
	public static final int info(String tag, String msg)
	{
		return 0;
	}
}
