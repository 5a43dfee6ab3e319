package com.evdarix.lib.pdfreader.ui.background.tiled;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.evdarix.lib.pdfreader.internal.render.EncryptedPdfRenderer;
import com.evdarix.lib.pdfreader.internal.render.RenderCallback;

class BitmapLoadCallback
        implements RenderCallback
{
    final BitmapLoadTask loadTask;

    BitmapLoadCallback(BitmapLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onRendered(Bitmap bitmap) {
        // The drawable is stored even if the tile is no longer visible. Only a visible tile
        // triggers a redraw. done then finishes the render task.
        loadTask.tile.drawable = new BitmapDrawable(loadTask.renderer.zoomView.getResources(), bitmap);
        loadTask.tile.loading = false;
        if ( loadTask.tile.visible )
            loadTask.renderer.onTileLoaded(loadTask.tile);
        loadTask.done.run();
    }

    /**
     * The tile stays empty and may be asked again; its bitmap goes back to the pool on the worker
     * thread, and done finishes the render task so the queue moves on.
     */
    @Override
    public void onFailed(Bitmap bitmap) {
        loadTask.tile.loading = false;
        EncryptedPdfRenderer.getInstance().getBackgroundThread().getHandler().post(new BitmapRecycleRunnable(loadTask.renderer, bitmap));
        loadTask.done.run();
    }
}
