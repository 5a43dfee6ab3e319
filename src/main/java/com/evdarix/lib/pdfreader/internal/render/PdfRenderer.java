/*
 * Renders a page of a document file into a bitmap the caller supplies, working on a shared
 * background thread, and reports the outcome on the main thread. renderFile called from any other
 * thread posts a RenderTask that calls it again on the background thread. The protected static
 * instance field is also read and set by EncryptedPdfRenderer.getInstance.
 */
package com.evdarix.lib.pdfreader.internal.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.evdarix.lib.pdfreader.internal.util.NamedThread;
import com.evdarix.lib.pdfreader.internal.render.engine.DocumentRenderer;
import com.evdarix.lib.pdfreader.internal.render.engine.DocumentRendererImpl;

import java.io.File;

public class PdfRenderer
{
	protected static PdfRenderer instance = null;
	
	protected DocumentRenderer renderer;
	protected NamedThread      backgroundThread;
	protected Handler          handler;
	
	protected PdfRenderer(Context context)
	{
		this.renderer         = new DocumentRendererImpl(context);
		this.backgroundThread = NamedThread.getInstance("pdf_reader_background", false);
		this.handler          = new Handler(Looper.getMainLooper());
	}
	
	public void renderFile(File file, int indexPage, int p_left, int p_top, int p_right, int p_bottom, Bitmap bitmap, RenderCallback callback)
	{
		if( !this.backgroundThread.isCurrentThread() )
		{
			this.backgroundThread.getHandler().post(new RenderTask(this, file, indexPage, p_left, p_top, p_right, p_bottom, bitmap, callback));
			return;
		}
		
		try
		{
			this.renderer.render(file, indexPage, p_left, p_top, p_right, p_bottom, bitmap);
		}
		catch( Throwable e )
		{
			this.handler.post(new FailureTask(this, callback, bitmap));
			return;
		}
		
		this.handler.post(new SuccessTask(this, callback, bitmap));
	}
	
	public NamedThread getBackgroundThread()
	{
		return this.backgroundThread;
	}
}
