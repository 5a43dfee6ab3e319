/*
 * Carries renderPage's arguments to the background thread's handler. run calls renderPage again;
 * on that thread the thread check passes, so the page is rendered rather than posted a second
 * time. The owner, page and bitmap are held until the task runs.
 */
package com.evdarix.lib.pdfreader.internal.render;

import android.graphics.Bitmap;

import com.evdarix.lib.pdfreader.model.material.Page;

class EncryptedRenderTask implements Runnable
{
	final EncryptedPdfRenderer owner;
	final Page                 page;
	final int                  left;
	final int                  top;
	final int                  right;
	final int                  bottom;
	final Bitmap               bitmap;
	final RenderCallback       callback;
	
	EncryptedRenderTask(EncryptedPdfRenderer pdfRenderer, Page page, int left, int top, int right, int bottom, Bitmap bitmap, RenderCallback callback)
	{
		this.owner    = pdfRenderer;
		this.page     = page;
		this.left     = left;
		this.top      = top;
		this.right    = right;
		this.bottom   = bottom;
		this.bitmap   = bitmap;
		this.callback = callback;
	}
	
	@Override
	public void run()
	{
		this.owner.renderPage(this.page, this.left, this.top, this.right, this.bottom, this.bitmap, this.callback);
	}
}
