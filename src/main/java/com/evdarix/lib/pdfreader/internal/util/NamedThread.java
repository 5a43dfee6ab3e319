/*
 * getInstance keeps one instance per name in a static map and creates it on the first request. The
 * new instance is either a handler on the main looper or a newly started HandlerThread with its
 * own handler. The mainThread flag of the first request for a name wins; later calls with that
 * name get the same instance whatever flag they pass. isCurrentThread compares the caller's looper
 * with this one's, which the renderers use to decide whether to post work.
 */
package com.evdarix.lib.pdfreader.internal.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared handler threads, one per name.
 */
public class NamedThread
{
	private static Map<String, NamedThread> threads = null;
	
	private final Handler       handler;
	private final HandlerThread thread;
	
	private final String  name;
	private final boolean mainThread;
	
	private NamedThread(String name, boolean mainThread)
	{
		this.mainThread = mainThread;
		this.name       = name;
		
		if( this.mainThread )
		{
			this.thread  = null;
			this.handler = new Handler(Looper.getMainLooper());
		}
		else
		{
			this.thread = new HandlerThread(this.name);
			this.thread.start();
			this.handler = new Handler(this.thread.getLooper());
		}
	}
	
	public static NamedThread getInstance(String name, boolean mainThread)
	{
		if( threads == null )
		{
			threads = new HashMap<String, NamedThread>();
		}
		
		NamedThread result = threads.get(name);
		if( result == null )
		{
			result = new NamedThread(name, mainThread);
			threads.put(name, result);
		}
		
		return result;
	}
	
	public Handler getHandler()
	{
		return this.handler;
	}
	
	public Looper getLooper()
	{
		if( this.mainThread )
		{
			return Looper.getMainLooper();
		}
		else
		{
			return this.thread.getLooper();
		}
	}
	
	public boolean isCurrentThread()
	{
		return Looper.myLooper() == getLooper();
	}
}
