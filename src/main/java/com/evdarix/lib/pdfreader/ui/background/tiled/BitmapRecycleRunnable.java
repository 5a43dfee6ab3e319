/*
 * Returns a bitmap to the shared pool; it is posted to the background thread so recycling happens
 * where BitmapLoadTask obtains pool bitmaps.
 */
package com.evdarix.lib.pdfreader.ui.background.tiled;

import android.graphics.Bitmap;

class BitmapRecycleRunnable
        implements Runnable
{
    final PdfTiledZoomRenderer renderer;
    final Bitmap bitmap;

    BitmapRecycleRunnable(PdfTiledZoomRenderer renderer, Bitmap bitmap)
    {
        this.renderer = renderer;
        this.bitmap = bitmap;
    }

    @Override
    public void run()
    {
        PdfTiledZoomRenderer.getBitmapPool().recycle(bitmap);
    }
}
