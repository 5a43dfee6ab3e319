package com.evdarix.lib.pdfreader.internal.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.ReaderFlagIds;

public class DisplayUtils
{
	/**
	 * These are the last values read from an activity, returned whenever there is no active reader
	 * or activity. Before the first read they are an empty DisplayMetrics and false.
	 */
	private static DisplayMetrics displayMetrics = new DisplayMetrics();
	private static boolean        largeScreen    = false;
	
	/**
	 * Return the display metrics of the active reader's activity,
	 * or the last known ones if there is none.
	 * @return DisplayMetrics
	 */
	public static DisplayMetrics getDisplayMetrics()
	{
		PdfReader currentReader = PdfReader.getActive();
		if( currentReader == null )
		{
			return displayMetrics;
		}
		
		Activity currentActivity = currentReader.getActivity();
		if( currentActivity == null )
		{
			return displayMetrics;
		}
		
		// A fresh object is filled and cached, so metrics returned earlier are not changed by
		// later calls.
		DisplayMetrics dm = new DisplayMetrics();
		currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		DisplayUtils.displayMetrics = dm;
		
		return dm;
	}
	
	/**
	 * Return true if the device display size is a large screen.
	 * Falls back to the last known value when no activity is available.
	 * @return boolean
	 */
	public static boolean isLargeScreen()
	{
		PdfReader currentReader = PdfReader.getActive();
		if( currentReader == null )
		{
			return largeScreen;
		}
		
		Activity currentActivity = currentReader.getActivity();
		if( currentActivity == null )
		{
			return largeScreen;
		}
		
		largeScreen = PdfReader.getActive().getActivity().getResources().getBoolean(ReaderFlagIds.pdf_reader_is_large_screen);
		return largeScreen;
	}
	
	/**
	 * Return true if the device display size is not a large screen.
	 * This method is inverse of :
	 * @see #isLargeScreen()
	 * @return boolean
	 */
	public static boolean isSmallScreen()
	{
		return !isLargeScreen();
	}
}
