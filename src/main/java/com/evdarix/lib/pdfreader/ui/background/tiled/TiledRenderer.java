/*
 * Base overlay that covers the view with square tile grids, one per level from minLevel to
 * maxLevel. The first draw sets the shared tileSize and builds all grids. Each later draw derives
 * a level z from the display scale, loads and paints tiles of levels z - 1 and z that meet the
 * visible area, and recycles the other loaded tiles. Subclasses supply loadTile, whose result may
 * trigger onTileLoaded for a redraw, and recycleTile to free a tile; disabling, also reached
 * through cancel, recycles every loaded or loading tile.
 */
package com.evdarix.lib.pdfreader.ui.background.tiled;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.evdarix.lib.pdfreader.internal.util.Cancelable;
import com.evdarix.lib.pdfreader.ui.zoom.view.PageOverlay;
import com.evdarix.lib.pdfreader.ui.zoom.view.ZoomImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TiledRenderer
        implements Cancelable, PageOverlay
{
    private static final String TAG = TiledRenderer.class.getSimpleName();

    /**
     * One tile size for all instances, -1 until the first draw sets it.
     */
    protected static int tileSize = -1;

    protected int pageWidth = -1;
    protected int pageHeight = -1;
    protected int offsetX = 0;
    protected int offsetY = 0;
    protected int extraWidth = 0;
    protected int extraHeight = 0;
    protected RectF viewRect;
    protected int minLevel;
    protected int maxLevel;
    protected boolean enabled;
    // map of: zoom level -> tiles at that level
    protected Map<Integer, Tile[]> tilesByLevel = new HashMap<>();
    protected Handler mainHandler;
    protected ZoomImageView view;

    public TiledRenderer(int minLevel, int maxLevel, boolean enabled)
    {
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        this.enabled = enabled;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Doubles level - 1 times, giving 2^(level - 1): level 3 gives 4, and level 1 or less gives 1.
     */
    public static int sizeOfLevel(int level)
    {
        int result = 1;
        while ( level > 1 ) {
            result = result * 2;
            level = level - 1;
        }
        return result;
    }

    /**
     * Counts halvings, giving 1 + floor(log2 size): levelOf(4) = 3, levelOf(3) = 2, and 1 for size
     * 1 or less.
     */
    public static int levelOf(int size)
    {
        int result = 1;
        while ( size > 1 ) {
            result = result + 1;
            size = size / 2;
        }
        return result;
    }

    protected Tile createTile() {
        return new Tile();
    }

    // to be overridden
    protected abstract void loadTile(Tile tile);

    protected void initTiles(ZoomImageView view)
    {
        this.view = view;
        viewRect = new RectF();

        pageWidth = view.getWidth();
        pageHeight = view.getHeight();
        offsetX = (int) Math.round(view.getAttacher().getOffsetX());
        offsetY = (int) Math.round(view.getAttacher().getOffsetY());

        extraWidth = (int) Math.round(view.getAttacher().getExtraWidth());
        extraHeight = (int) Math.round(view.getAttacher().getExtraHeight());

        int w = pageWidth + extraWidth;
        int h = pageHeight + extraHeight;

        for ( int level = minLevel; level <= maxLevel; level++ ) {
            List<Tile> tiles = new ArrayList<>();
            int scale = sizeOfLevel(level);
            // step back by whole tiles so the first column starts at or before zero
            float minZoom;
            // Stepping by tileSize keeps the start congruent to getMinZoom modulo tileSize, so
            // when a level's step divides tileSize evenly a column edge lands on that value: 750
            // with tileSize 768 starts at -18.
            for (minZoom = Math.round(getMinZoom()); minZoom > 0.0f; minZoom -= (float) tileSize) { }
            // These locals are positions inside the grid; the offsetX and offsetY fields add the
            // attacher offset to form each tile's bounds.
            float offsetX = minZoom;
            float offsetY;
            // A tile spans tileSize / 2^(level - 1) units so it renders to tileSize pixels at its
            // level; 768 at level 3 gives 192 units.
            float tileStep = (float) tileSize * 1.0f / (float) scale;
            for ( offsetY = 0.0f; offsetY < h; offsetY += tileStep ) {
                for ( ; offsetX < w; offsetX += tileStep) {
                    Tile tile = createTile();
                    tile.level = level;
                    tile.bounds = new RectF(1.0f * (float) this.offsetX + offsetX, 1.0f * (float) this.offsetY + offsetY,
                            1.0f * (float) this.offsetX + offsetX + tileStep, 1.0f * (float) this.offsetY + offsetY + tileStep);
                    tiles.add(tile);
                }
                offsetX = minZoom;
            }
            tilesByLevel.put(level, tiles.toArray(new Tile[tiles.size()]));
        }
    }

    @Override
    public void draw(ZoomImageView view, Canvas canvas)
    {
        if ( tileSize <= 0 )
            setTileSize(view);
        if ( this.view == null )
            initTiles(view);
        if ( enabled )
        {
            // Get view info
            Matrix m = view.getAttacher().getDisplayMatrix();
            float[] matrixVal = new float[9];
            m.getValues(matrixVal);

            float scale = matrixVal[Matrix.MSCALE_X];
            float tx = matrixVal[Matrix.MTRANS_X];
            float ty = matrixVal[Matrix.MTRANS_Y];

            // compute zoom level
            int z = levelOf(Math.round(scale * 1.33f));
            // Inverting screen = v * scale + t: with tx = -200, scale 2 and a canvas as wide as
            // the page, the visible rect starts at 100 and spans pageWidth / 2.
            float w = 1.0f * (float) pageWidth;
            float h = 1.0f * (float) pageHeight;

            // visible area in unzoomed coordinates
            viewRect.set(-tx * w * 1.0f / (canvas.getWidth() * scale), -ty * h * 1.0f / (canvas.getHeight() * scale),
                    (-tx * w * 1.0f / (canvas.getWidth() * scale)) + (w * 1.0f / scale),
                    (-ty * h * 1.0f / (canvas.getHeight() * scale)) + (h * 1.0f / scale));

            // Only levels z-1 and z are drawn, z-1 first so z tiles cover it. All other levels
            // are freed.
            for ( int l = minLevel; l <= maxLevel; ++l)
            {
                // A z outside minLevel to maxLevel + 1 matches no level, so nothing is drawn and
                // every loaded tile is recycled.
                if ( l == z || l == z - 1)
                    for ( Tile tile : tilesByLevel.get(l) )
                    {
                        if ( RectF.intersects(tile.bounds, viewRect)) {
                            // This runs on every draw while the drawable is missing, so loadTile
                            // must ignore repeats; PdfTiledZoomRenderer does so through loading.
                            if ( tile.drawable == null)
                                loadTile(tile);
                            tile.visible = true;
                            // A tile requested in this draw usually has no drawable yet; it shows
                            // on the redraw after loading.
                            if ( tile.drawable != null ) {
                                tile.drawable.setBounds(Math.round((tile.bounds.left * scale / 1.0f) + tx),
                                        Math.round((tile.bounds.top * scale / 1.0f) + ty),
                                        Math.round((tile.bounds.right * scale / 1.0f) + tx),
                                        Math.round((tile.bounds.bottom * scale / 1.0f) + ty));
                                tile.drawable.draw(canvas);
                            }
                            // tile is not on screen
                        } else {
                            if (tile.drawable != null || tile.loading)
                                recycleTile(tile);
                            tile.visible = false;
                        }
                    }
                // tile isn't on current zoom level
                else
                    for ( Tile tile : tilesByLevel.get(l) )
                    {
                        if (tile.drawable != null || tile.loading)
                            recycleTile(tile);
                        tile.visible = false;
                    }
            }
        }
    }

    public void setEnabled(boolean enabled)
    {
        // Only a change acts: enabling just invalidates so the next draw reloads tiles, while
        // disabling recycles them now.
        if ( this.enabled != enabled )
        {
            this.enabled = enabled;
            if ( this.enabled )
                invalidateView();
            else disableTiles();
        }
    }

    protected float getMinZoom()
    {
        return 0.0f;
    }

    protected  void setTileSize(ZoomImageView view)
    {
        tileSize = 768;
    }

    @Override
    public void cancel()
    {
        setEnabled(false);
    }

    // to be overridden
    protected abstract void recycleTile(Tile tile);

    /**
     * BitmapLoadCallback calls this only for visible tiles.
     */
    protected void onTileLoaded(Tile tile)
    {
        invalidateView();
    }

    protected void disableTiles()
    {
        // tilesByLevel is filled only by initTiles, which also sets view, so before the first draw
        // there are no arrays to walk.
        if ( view != null )
        {
            for ( int l = minLevel; l <= maxLevel; ++l)
                for ( Tile tile : tilesByLevel.get(l) )
                {
                    if ( tile.drawable != null || tile.loading )
                        recycleTile(tile);
                    tile.visible = false;
                }
            invalidateView();
        }
    }

    protected void invalidateView()
    {
        if ( view != null )
            view.invalidate();
    }
}
