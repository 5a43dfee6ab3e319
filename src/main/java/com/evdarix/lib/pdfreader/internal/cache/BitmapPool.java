/*
 * Reuses bitmaps of one fixed width, height and config: obtain returns the first pooled bitmap
 * when any are held and otherwise allocates a new one, and clear drops the pooled references
 * without recycling the bitmaps themselves.
 */
package com.evdarix.lib.pdfreader.internal.cache;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class BitmapPool
{
	private static final String TAG = BitmapPool.class.getSimpleName();
	
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	
	private int width;
	private int height;
	private Bitmap.Config config;
	
	public BitmapPool(int width, int height, Bitmap.Config config)
	{
		this.width  = width;
		this.height = height;
		this.config = config;
	}
	
	public Bitmap obtain()
	{
		if( this.bitmaps.size() > 0 )
		{
			return this.bitmaps.remove(0);
		}
		
		return Bitmap.createBitmap(this.width, this.height, this.config);
	}
	
	/**
	 * Nothing is checked here, so a bitmap of other dimensions or config handed in is later
	 * returned by obtain unchanged.
	 */
	public void recycle(Bitmap bitmap)
	{
		this.bitmaps.add(bitmap);
	}
	
	public void clear()
	{
		this.bitmaps.clear();
	}
}
