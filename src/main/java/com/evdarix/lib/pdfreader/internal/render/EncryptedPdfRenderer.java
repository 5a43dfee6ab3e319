/*
 * Renders pages whose source may be stored encrypted in a book. It resolves the page's HD source
 * file and page index. When the page is flagged encrypted, the file is first copied through the
 * book's openFile stream into a FileCache temp file. Work runs on the shared background thread,
 * and the outcome reaches the callback on the main thread, either via renderFile or via a failure
 * task.
 */
package com.evdarix.lib.pdfreader.internal.render;

import android.content.Context;
import android.graphics.Bitmap;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.internal.cache.FileCache;
import com.evdarix.lib.pdfreader.internal.cache.FileCopier;
import com.evdarix.lib.pdfreader.model.material.Page;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class EncryptedPdfRenderer extends PdfRenderer
{
	private static final String TAG = EncryptedPdfRenderer.class.getSimpleName();
	
	private EncryptedPdfRenderer(Context context)
	{
		super(context);
	}
	
	public static EncryptedPdfRenderer getInstance()
	{
		if( instance == null )
		{
			instance = new EncryptedPdfRenderer(PdfReader.getActive().getActivity());
		}
		
		// PdfRenderer and this class share one static instance field. If a plain PdfRenderer was
		// created first, the cast below could not succeed, so this throws instead.
		if( !( instance instanceof EncryptedPdfRenderer ) )
		{
			throw new IllegalStateException("Calling EncryptedPdfRenderer.getInstance() after PdfRenderer.getInstance() is forbidden.");
		}
		
		return (EncryptedPdfRenderer) instance;
	}
	
	protected File getDecryptedFile(Page page, String file) throws IOException
	{
		File file2;
		File result;
		String path;
		
		path  = page.getBook().getDirectory().getPath() + "/" + file;
		path  = FileCache.getInstance().getTempPath(path);
		file2 = new File(path);
		// The temp copy is made once per key and reused while it exists. A failed copy is deleted,
		// so a partial file is never taken as complete on a later call.
		if( !file2.isFile() )
		{
			InputStream in = page.getBook().openFile(file);
			boolean copied = false;
			try
			{
				FileCopier.copyToFile(in, file2);
				copied = true;
			}
			finally
			{
				if( !copied )
				{
					file2.delete();
				}
			}
		}
		
		result = file2;
		return result;
	}
	
	public void renderPage(Page page, int p_left, int p_top, int p_right, int p_bottom, Bitmap bitmap, RenderCallback callback)
	{
		if( !this.backgroundThread.isCurrentThread() )
		{
			this.backgroundThread.getHandler().post(new EncryptedRenderTask(this, page, p_left, p_top, p_right, p_bottom, bitmap, callback));
			return;
		}
		
		String file  = page.getHdSrc();
		int    index = page.getHdPageIndex();
		
		File xxx = new File(page.getBook().getDirectory().getPath(), file);
		if( page.getHdEncrypted() )
		{
			try
			{
				xxx = getDecryptedFile(page, file);
			}
			catch( IOException e )
			{
				e.printStackTrace();
				this.handler.post(new EncryptedFailureTask(this, callback, bitmap));
				return;
			}
		}
		
		this.renderFile(xxx, index, p_left, p_top, p_right, p_bottom, bitmap, callback);
	}
}
