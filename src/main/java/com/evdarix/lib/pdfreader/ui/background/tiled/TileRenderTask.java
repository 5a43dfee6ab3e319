/*
 * Queue task for one tile: run passes the tile to scheduleRender with a callback that finishes the
 * task later; finish and cancel both unlink the task from the tile first.
 */
package com.evdarix.lib.pdfreader.ui.background.tiled;

import com.evdarix.lib.pdfreader.internal.util.Task;

class TileRenderTask
        extends Task
{
    final RenderTile tile;
    final PdfTiledZoomRenderer owner;

    TileRenderTask(PdfTiledZoomRenderer owner, RenderTile tile)
    {
        this.owner = owner;
        this.tile = tile;
    }

    @Override
    public void run()
    {
        owner.scheduleRender(tile, new TileRenderCallback(this));
    }

    @Override
    protected void finish()
    {
        tile.renderTask = null;
        super.finish();
    }

    @Override
    public void cancel()
    {
        tile.renderTask = null;
        super.cancel();
    }
}
