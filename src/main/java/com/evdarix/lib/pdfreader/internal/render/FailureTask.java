/*
 * Runnable that PdfRenderer posts to the main-thread handler when rendering throws; it hands the
 * bitmap back through onFailed.
 */
package com.evdarix.lib.pdfreader.internal.render;

import android.graphics.Bitmap;

class FailureTask implements Runnable
{
	final PdfRenderer    owner;
	final RenderCallback callback;
	final Bitmap         bitmap;
	
	FailureTask(PdfRenderer pdfRenderer, RenderCallback callback, Bitmap bitmap)
	{
		this.owner    = pdfRenderer;
		this.callback = callback;
		this.bitmap   = bitmap;
	}
	
	@Override
	public void run()
	{
		this.callback.onFailed(this.bitmap);
	}
}
