/*
 * Runs on the background thread for one tile: it takes a pooled bitmap and asks the PDF renderer
 * to draw the page region into it.
 */
package com.evdarix.lib.pdfreader.ui.background.tiled;

import android.graphics.Bitmap;

import com.evdarix.lib.pdfreader.internal.render.EncryptedPdfRenderer;
import com.evdarix.lib.pdfreader.model.material.Page;

class BitmapLoadTask
        implements Runnable
{
    final PdfTiledZoomRenderer renderer;
    final RenderTile tile;
    final Runnable done;
    final Page page;
    /**
     * As scheduleRender fills them, left and top carry the scaled page extent, and right and
     * bottom carry the tile's scaled origin.
     */
    final int left, top, right, bottom;

    BitmapLoadTask(PdfTiledZoomRenderer renderer, RenderTile tile, Runnable done, Page page, int left, int top, int right, int bottom) {
        this.renderer = renderer;
        this.tile = tile;
        this.done = done;
        this.page = page;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void run()
    {
        Bitmap bitmap;
        try { bitmap = PdfTiledZoomRenderer.getBitmapPool().obtain(); }
        catch (OutOfMemoryError oome) {
            // out of memory: empty the pool and retry the render a second later
            PdfTiledZoomRenderer.getBitmapPool().clear();
            System.gc();
            // Going back through scheduleRender with the same done recomputes the region and keeps
            // the queue task open until a later attempt ends.
            EncryptedPdfRenderer.getInstance().getBackgroundThread().getHandler().postDelayed(new LoadRetryRunnable(this), 1000);
            return;
        }

        EncryptedPdfRenderer.getInstance().renderPage(page, left, top, right, bottom, bitmap, new BitmapLoadCallback(this));
    }
}
