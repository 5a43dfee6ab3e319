/*
 * Runnable posted to the main-thread handler when an encrypted page's file can't be prepared; it
 * passes the caller's bitmap back through onFailed.
 */
package com.evdarix.lib.pdfreader.internal.render;

import android.graphics.Bitmap;

class EncryptedFailureTask implements Runnable
{
	final EncryptedPdfRenderer owner;
	final RenderCallback callback;
	final Bitmap bitmap;
	
	EncryptedFailureTask(EncryptedPdfRenderer encryptedPdfRenderer, RenderCallback callback, Bitmap bitmap)
	{
		this.owner    = encryptedPdfRenderer;
		this.callback = callback;
		this.bitmap   = bitmap;
	}
	
	@Override
	public void run()
	{
		this.callback.onFailed(this.bitmap);
	}
}
