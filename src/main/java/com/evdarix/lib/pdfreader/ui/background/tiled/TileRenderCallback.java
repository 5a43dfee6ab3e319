/*
 * Done callback of one render: finishes its TileRenderTask after the bitmap render succeeds or
 * fails.
 */
package com.evdarix.lib.pdfreader.ui.background.tiled;

class TileRenderCallback
        implements Runnable
{
    final TileRenderTask task;

    TileRenderCallback(TileRenderTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        task.finish();
    }
}
