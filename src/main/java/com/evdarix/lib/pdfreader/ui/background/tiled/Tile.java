/*
 * One square cell of a level's grid: bounds in unzoomed view coordinates, on-screen and loading
 * flags kept by the renderer, and the drawable once rendered.
 */
package com.evdarix.lib.pdfreader.ui.background.tiled;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class Tile
{
    public int level;
    public RectF bounds;
    public boolean visible = false;
    public boolean loading = false;
    public Drawable drawable = null;

    protected Tile()
    {
        // default constructor
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(level).append("/").append(bounds.toString());
        return sb.toString();
    }
}
