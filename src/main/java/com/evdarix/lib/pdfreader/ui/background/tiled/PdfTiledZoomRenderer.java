/*
 * Renders tiles of one page, or of two pages shown side by side, into pooled square bitmaps. A
 * tile that draw needs passes through loadTile and requestRender into a TileRenderTask on a
 * TaskQueue shared by all instances. When the queue runs it, scheduleRender picks the page and
 * pixel region and posts a BitmapLoadTask to the renderer's background thread, whose callback
 * stores the drawable and finishes the task. recycleTile undoes this, cancelling a pending task
 * and returning the bitmap to the pool on that thread.
 */
package com.evdarix.lib.pdfreader.ui.background.tiled;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.evdarix.lib.pdfreader.internal.cache.BitmapPool;
import com.evdarix.lib.pdfreader.internal.render.EncryptedPdfRenderer;
import com.evdarix.lib.pdfreader.internal.util.TaskQueue;
import com.evdarix.lib.pdfreader.model.material.Page;
import com.evdarix.lib.pdfreader.ui.pageview.PageView;
import com.evdarix.lib.pdfreader.ui.zoom.view.ZoomImageView;

/**
 * The class used to load the chunks of page.
 */
public class PdfTiledZoomRenderer
        extends TiledRenderer
{
    private static final String TAG = PdfTiledZoomRenderer.class.getSimpleName();

    /**
     * Static, so all instances share one queue and one pool, each built on first use.
     */
    private static TaskQueue renderExecutor;
    private static BitmapPool bitmapPool;

    PageView zoomView;

    public PdfTiledZoomRenderer(int minLevel, int maxLevel, boolean enabled)
    {
        super(minLevel, maxLevel, enabled);
    }

    protected static TaskQueue getRenderExecutor()
    {
        if ( renderExecutor == null )
            renderExecutor = new TaskQueue();
        return renderExecutor;
    }

    /**
     * Pool bitmaps are tileSize square in ARGB_8888, the format the renderer draws into, sized
     * by tileSize at the first call. draw sets tileSize before any tile is loaded. A new size
     * takes effect only after clearBitmapPool.
     */
    protected static BitmapPool getBitmapPool()
    {
        if ( bitmapPool == null )
            bitmapPool = new BitmapPool(tileSize, tileSize, Bitmap.Config.ARGB_8888);
        return bitmapPool;
    }

    public static void clearBitmapPool() {
        if (bitmapPool != null) {
            // Dropping the reference lets the next getBitmapPool build a pool at the current
            // tileSize.
            bitmapPool.clear();
            bitmapPool = null;
        }
    }

    @Override
    protected Tile createTile()
    {
        return new RenderTile();
    }

    protected void requestRender(RenderTile tile)
    {
        // The tile keeps its task so recycleTile can cancel it; finish and cancel clear the link.
        tile.renderTask = new TileRenderTask(this, tile);
        getRenderExecutor().addTask(tile.renderTask);
    }

    protected void scheduleRender(final RenderTile tile, final Runnable done) {

        // render
        final Page page = getPageForTile(tile);

        int l, t, r, b;
        // sc is this level's pixel scale, 2^(level - 1): level 3 gives 4, turning a 192-unit tile
        // into 768 pixels.
        float sc = (float) sizeOfLevel((int) tile.level);

        if ( zoomView.hasSecondPage() ) {
            float w0 = zoomView.getFirstPage().getWidth();
            float h0 = zoomView.getFirstPage().getHeight();
            float w1 = zoomView.getSecondPage().getWidth();
            float h1 = zoomView.getSecondPage().getHeight();
            // The shorter page is scaled up to the taller height, so w0 = 600, h0 = 800 against h1
            // = 1000 becomes w0 = 750, h0 = 1000.
            if ( h0 < h1 ) {
                w0 *= h1 / h0;
                h0 *= h1 / h0;
            } else if ( h0 > h1 ) {
                w1 *= h0 / h1;
                h1 *= h0 / h1;
            }
            float scale = Math.min((float) pageWidth / (w0 + w1), (float) pageHeight / (float) h0);
            float w0s = w0 * scale;
            float h0s = h0 * scale;
            float w1s = w1 * scale;
            float h1s = h1 * scale;
            // For the first page the extent leaves out the second page's scaled width; for the
            // second, the extent leaves out w0s and the origin moves left by w0s.
            if ( page == zoomView.getFirstPage() ) {
                l = Math.round((((float) pageWidth - w1s + (float) extraWidth) * sc));
                t = Math.round(((float) pageHeight + (float) extraHeight) * sc);
                r = Math.round((((float) tile.bounds.left - (float) offsetX) * sc));
                b = Math.round(((float) tile.bounds.top - (float) offsetY) * sc);
            } else {
                l = Math.round((((float) pageWidth - w0s + (float) extraWidth) * sc));
                t = Math.round(((float) pageHeight + (float) extraHeight) * sc);
                r = Math.round((((float) tile.bounds.left - (float) offsetX - w0s) * sc));
                b = Math.round(((float) tile.bounds.top - (float) offsetY) * sc);
            }
        } else {
            l = Math.round((((float) pageWidth + (float) extraWidth) * sc));
            t = Math.round(((float) pageHeight + (float) extraHeight) * sc);
            r = Math.round((((float) tile.bounds.left - (float) offsetX) * sc));
            b = Math.round(((float) tile.bounds.top - (float) offsetY) * sc);
        }

        EncryptedPdfRenderer.getInstance().getBackgroundThread().getHandler().post(new BitmapLoadTask(this, tile, done, page, l, t, r, b));
    }

    @Override
    protected void loadTile(Tile tile)
    {
        // The flag stops a tile from being queued twice while a render is pending; both render
        // callbacks clear it.
        if ( !tile.loading )
        {
            tile.loading = true;
            requestRender((RenderTile) tile);
        }
    }

    @Override
    protected void initTiles(ZoomImageView view)
    {
        if (view instanceof PageView)
            zoomView = (PageView) view;
        else throw new IllegalStateException("PdfTiledZoomRenderer should only be used with PdfZoomView.");
        // zoomView is set first because super.initTiles calls getMinZoom, which reads it.
        super.initTiles(view);
    }

    @Override
    protected float getMinZoom()
    {
        float result;
        if ( !zoomView.hasSecondPage() ) result = super.getMinZoom();
        else {
            float w0 = zoomView.getFirstPage().getWidth();
            float h0 = zoomView.getFirstPage().getHeight();
            float w1 = zoomView.getSecondPage().getWidth();
            float h1 = zoomView.getSecondPage().getHeight();
            if ( h0 < h1 ) {
                w0 *= h1 / h0;
                h0 *= h1 / h0;
            } else if ( h0 > h1 ) {
                w1 *= h0 / h1;
                h1 *= h0 / h1;
            }
            float scale = Math.min((float) pageWidth / (w0 + w1), (float) pageHeight / (float) h0);
            float w1s = w1 * scale;
            // With two pages this is the first page's scaled width, which initTiles uses to place
            // a tile column edge on the boundary between the pages.
            result = w0 * scale;
        }
        return result;
    }

    protected Page getPageForTile(Tile tile)
    {
        Page result = zoomView.getFirstPage();
        if ( zoomView.hasSecondPage() ) {
            float w0 = zoomView.getFirstPage().getWidth();
            float h0 = zoomView.getFirstPage().getHeight();
            float w1 = zoomView.getSecondPage().getWidth();
            float h1 = zoomView.getSecondPage().getHeight();
            if ( h0 < h1 ) {
                w0 *= h1 / h0;
                h0 *= h1 / h0;
            } else if ( h0 > h1 ) {
                w1 *= h0 / h1;
                h1 *= h0 / h1;
            }
            float scale = Math.min((float) pageWidth / (w0 + w1), (float) pageHeight / (float) h0);
            float w0s = w0 * scale;
            float w1s = w1 * scale;
            float ox = 0.5f * (tile.bounds.left + tile.bounds.right);
            // Columns are aligned to the page boundary, so the tile center decides: with offsetX =
            // 0 and w0s = 750, a tile spanning 750 to 942 goes to the second page.
            if ( ox > offsetX + w0s) { result = zoomView.getSecondPage(); }
        }
        return result;
    }

    @Override
    protected void recycleTile(Tile tile)
    {
        RenderTile renderTile = (RenderTile) tile;
        if ( renderTile.renderTask != null )
            renderTile.renderTask.cancel();
        if ( tile.drawable != null )
        {
            // The bitmap is detached at once and returned to the pool on the background thread,
            // where BitmapLoadTask obtains pool bitmaps.
            Bitmap b = ((BitmapDrawable) tile.drawable).getBitmap();
            tile.drawable = null;
            EncryptedPdfRenderer.getInstance().getBackgroundThread().getHandler().post(new BitmapRecycleRunnable(this, b));

        }
        // Clearing loading lets a later draw queue the tile again.
        tile.loading = false;
    }

}
