/*
 * Tile that keeps its queued render task so recycling can cancel it.
 */
package com.evdarix.lib.pdfreader.ui.background.tiled;

import com.evdarix.lib.pdfreader.internal.util.Task;

public class RenderTile extends Tile
{
    public Task renderTask = null;

    protected RenderTile()
    {
        super();
    }
}
