/*
 * Copies an input stream into a new file and returns the count that StreamUtils.copy reports.
 */
package com.evdarix.lib.pdfreader.internal.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileCopier
{
	public static long copyToFile(InputStream in, File dst) throws IOException
	{
		return com.evdarix.foundation.io.StreamUtils.copy(in, new FileOutputStream(dst));
	}
}
