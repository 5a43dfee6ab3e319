/*
 * Carries renderFile's arguments to the background thread's handler. run calls renderFile again;
 * on that thread the thread check passes, so the file is rendered rather than posted a second
 * time. The owner, file and bitmap are held until the task runs.
 */
package com.evdarix.lib.pdfreader.internal.render;

import android.graphics.Bitmap;

import java.io.File;

class RenderTask implements Runnable
{
	final PdfRenderer    owner;
	final File           file;
	final int            pageIndex;
	final int            left;
	final int            top;
	final int            right;
	final int            bottom;
	final Bitmap         bitmap;
	final RenderCallback callback;
	
	RenderTask(PdfRenderer pdfRenderer, File file, int pageIndex, int left, int top, int right, int bottom, Bitmap bitmap, RenderCallback callback)
	{
		this.owner     = pdfRenderer;
		this.file      = file;
		this.pageIndex = pageIndex;
		this.left      = left;
		this.top       = top;
		this.right     = right;
		this.bottom    = bottom;
		this.bitmap    = bitmap;
		this.callback  = callback;
	}
	
	@Override
	public void run()
	{
		this.owner.renderFile(this.file, this.pageIndex, this.left, this.top, this.right, this.bottom, this.bitmap, this.callback);
	}
}
