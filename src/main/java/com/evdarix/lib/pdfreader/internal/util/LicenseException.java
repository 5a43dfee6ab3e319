/*
 * Checked exception carrying the message for a package that fails the license check.
 */
package com.evdarix.lib.pdfreader.internal.util;

@SuppressWarnings("serial")
public class LicenseException extends Exception
{
	public LicenseException(String message)
	{
	    super(message);
	}
}
