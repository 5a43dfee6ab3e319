package com.evdarix.lib.pdfreader.ui.zoom.view;

import android.graphics.Canvas;

/**
 * Something a ZoomImageView draws over its image, in the order the overlays were added.
 */
public interface PageOverlay {

    /**
     * Draws on the view's canvas, in view coordinates; the view's attacher tells the current zoom.
     */
    void draw(ZoomImageView view, Canvas canvas);
}
