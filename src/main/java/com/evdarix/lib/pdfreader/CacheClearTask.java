package com.evdarix.lib.pdfreader;

import com.evdarix.lib.pdfreader.ui.background.tiled.PdfTiledZoomRenderer;

// clears the bitmap pool after the reader views were released
class CacheClearTask implements Runnable {

    /**
     * The clear runs about 2000 ms after close(): 1000 ms before release, then 1000 ms more.
     */
    final ReaderReleaseTask releaseTask;

    CacheClearTask(ReaderReleaseTask releaseTask) {
        this.releaseTask = releaseTask;
    }

    @Override
    public void run() {
        PdfTiledZoomRenderer.clearBitmapPool();
    }
}
