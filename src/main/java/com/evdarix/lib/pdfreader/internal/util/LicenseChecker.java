package com.evdarix.lib.pdfreader.internal.util;

import android.content.Context;

import com.evdarix.foundation.Md5Hash;
import com.evdarix.lib.pdfreader.LicenseKeys;

public class LicenseChecker
{
	/**
	 * Raise a LicenseException if the actual package is not allowed
	 * against the defined valid license hash.
	 * 
	 * @throws LicenseException
	 */
	public static void checkPackage(Context context) throws LicenseException
	{
		// A null license hash turns the package check off entirely.
		if( LicenseKeys.licenseHash == null )
		{
			return;
		}
		
		String packageName = context.getPackageName();
		// Hashes the package name joined to its dotless form, e.g. "a.b" becomes "a.b ~ ab".
		String buffer      = packageName + " ~ " + packageName.replace(".", "");
		String licenseHash = Md5Hash.md5(buffer);
		if( LicenseKeys.licenseHash.equals(licenseHash) )
		{
			// current package matches the license hash
			return;
		}
		
		// This second fixed hash is accepted whatever the configured hash is.
		if( "dc67b424bb404883967e3d2a6fd8cf58".equals(licenseHash) )
		{
			return;
		}
		
		throw new LicenseException("Application not allowed to use Folio reader. Please contact support (support@folio.example).");
	}
}
