/*
 * Keeps a process-wide directory of temporary files under the app cache dir and hands out stable
 * paths for string keys. The single instance is built lazily from the active reader's application
 * context, and its constructor empties the directory, so files from an earlier run are gone.
 * getTempPath gives each new key a random file name that keeps the key's extension and remembers
 * it. clear deletes files but keeps that map, so a caller must check whether a returned path still
 * exists before using it.
 */
package com.evdarix.lib.pdfreader.internal.cache;

import android.content.Context;

import com.evdarix.lib.pdfreader.PdfReader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FileCache
{
	private static FileCache instance = null;
	
	private Context context;
	
	private File directory;
	
	private Map<String, String> pathsByKey;
	
	private FileCache(Context context)
	{
		this.context = context;
		
		this.directory = new File(this.context.getCacheDir(), "d5de27cf248f963c6be4904d");
		
		this.pathsByKey = new HashMap<String, String>();
		
		clear();
	}
	
	public static FileCache getInstance()
	{
		if( instance == null )
		{
			instance = new FileCache(PdfReader.getActive().getActivity().getApplicationContext());
		}
		return instance;
	}
	
	private void deleteRecursively(File directory)
	{
		File[] entries = directory.listFiles();
		for( File child : entries )
		{
			if( child.isDirectory() )
			{
				deleteRecursively(child);
			}
			else
			{
				child.delete();
			}
		}
	}
	
	private static String randomName()
	{
		String name;
		
		name = UUID.randomUUID().toString();
		name = name.replace("-", "");
		// The dash-free UUID has 32 hex characters; dropping the first 14 leaves an 18-character
		// name.
		name = name.substring(14);
		
		return name;
	}
	
	public String getTempPath(String key)
	{
		synchronized( this )
		{
			String result = this.pathsByKey.get(key);
			if( result == null )
			{
				String extension = "";
				// For example, a key ending in "page.pdf" gets a name of 18 hex characters
				// followed by ".pdf".
				if( key.contains(".") )
				{
					extension = key.substring(key.lastIndexOf('.'));
				}
				
				File file = new File(this.directory, FileCache.randomName() + extension);
				result = file.getAbsolutePath();
				
				this.pathsByKey.put(key, result);
			}
			return result;
		}
	}
	
	public void clear()
	{
		synchronized( this )
		{
			if( !this.directory.isDirectory() )
			{
				this.directory.mkdirs();
			}
			
			deleteRecursively(this.directory);
			
			try
			{
				new File(this.directory, ".nomedia").createNewFile();
			}
			catch( IOException e )
			{
				e.printStackTrace();
			}
		}
	}
}
