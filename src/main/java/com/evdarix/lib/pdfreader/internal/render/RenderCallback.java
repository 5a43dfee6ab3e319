package com.evdarix.lib.pdfreader.internal.render;

import android.graphics.Bitmap;

/**
 * Interface for listening for render success or fail.
 * Events are dispatched to Handler.
 */
public interface RenderCallback
{
	/**
	 * Called if rendering succeeded.
	 */
	public void onRendered(Bitmap bitmap);
	
	/**
	 * Called if rendering failed.
	 */
	public void onFailed(Bitmap bitmap);
}
