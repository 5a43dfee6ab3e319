/*
 * Delayed retry after a failed bitmap allocation: reschedules the same tile with its original done
 * callback.
 */
package com.evdarix.lib.pdfreader.ui.background.tiled;

class LoadRetryRunnable implements Runnable {
    final BitmapLoadTask loadTask;

    LoadRetryRunnable(BitmapLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        loadTask.renderer.scheduleRender(loadTask.tile, loadTask.done);
    }
}
