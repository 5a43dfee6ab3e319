package com.evdarix.lib.pdfreader.internal.drawable;

import android.graphics.drawable.ColorDrawable;

/**
 * Unlike {@link ColorDrawable}, this one returns custom intrinsic width
 * and height.
 */
public class SizedColorDrawable extends ColorDrawable
{
	/**
	 * These values are fixed at construction. A plain ColorDrawable reports -1 for both, meaning
	 * it has no intrinsic size.
	 */
	private int intrinsicWidth;
	private int intrinsicHeight;
	
	/**
	 * @param color           color passed to {@link ColorDrawable}
	 * @param intrinsicWidth  value returned by getIntrinsicWidth()
	 * @param intrinsicHeight value returned by getIntrinsicHeight()
	 */
	public SizedColorDrawable(int color, int intrinsicWidth, int intrinsicHeight)
	{
		super(color);
		this.intrinsicWidth  = intrinsicWidth;
		this.intrinsicHeight = intrinsicHeight;
	}
	
	@Override
    public int getIntrinsicHeight()
	{
	    return intrinsicHeight;
    }
	
	@Override
    public int getIntrinsicWidth()
	{
	    return intrinsicWidth;
    }
}
