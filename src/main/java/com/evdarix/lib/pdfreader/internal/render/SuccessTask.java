/*
 * Runnable that PdfRenderer posts to the main-thread handler after rendering returns; it hands the
 * filled bitmap to onRendered.
 */
package com.evdarix.lib.pdfreader.internal.render;

import android.graphics.Bitmap;

class SuccessTask implements Runnable
{
	final PdfRenderer    owner;
	final RenderCallback callback;
	final Bitmap         bitmap;
	
	SuccessTask(PdfRenderer pdfRenderer, RenderCallback callback, Bitmap bitmap)
	{
		this.owner    = pdfRenderer;
		this.callback = callback;
		this.bitmap   = bitmap;
	}
	
	@Override
	public void run()
	{
		this.callback.onRendered(this.bitmap);
	}
}
