/*
 * Receives the first page's bitmap from Picasso for a page view. In two-page mode it stores the
 * bitmap and shows both pages once the second bitmap has also arrived. In one-page mode it shows
 * the bitmap at once and adds tile and background renderers. A failed load is retried after one
 * second on the main thread while the view's shared retry count lasts, and callbacks after the
 * view is cancelled are ignored.
 */
package com.evdarix.lib.pdfreader.ui.pageview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.evdarix.lib.pdfreader.internal.util.DisplayUtils;
import com.evdarix.lib.pdfreader.internal.util.Logger;
import com.evdarix.lib.pdfreader.ui.background.PageBackgroundRenderer;
import com.evdarix.lib.pdfreader.ui.background.tiled.PdfTiledZoomRenderer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class FirstPageTarget implements Target {
    final PageView pageView;

    FirstPageTarget(PageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom loadedFrom) {
        if (!pageView.destroyed) {
            Drawable drawable;
            if (pageView.secondPage != null) {
                pageView.firstBitmap = bmp;

                if (pageView.secondBitmap != null) {
                    pageView.showBitmaps();
                }
            } else {
                drawable = new BitmapDrawable(pageView.getResources(), bmp);
                pageView.setImageDrawable(drawable);
                pageView.addRenderer(new PdfTiledZoomRenderer(1, DisplayUtils.isSmallScreen() ? 5 : 4, pageView.isCurrentPageShown()));
                pageView.addRenderer(new PageBackgroundRenderer(Color.BLACK));
                pageView.invalidate();
            }

            // Clearing the field lets this target go once its work is done.
            pageView.firstPageTarget = null;
        }
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
        if (!pageView.destroyed) {
            Logger.warning(PageView.TAG, "Failed to load bitmap at page " + pageView.firstPage.getLdUri().getPath());

            // Post-decrement: a count of 3 gives retries at 3, 2 and 1, then gives up, leaving -1.
            // The count is shared with the second-page target.
            if (pageView.retriesLeft-- > 0) {
                Logger.debug(PageView.TAG, "Try again...");
                // Asks the reader to free memory before the retry is posted.
                pageView.reader.collectMemory();
                new Handler(Looper.getMainLooper()).postDelayed(new FirstPageRetry(this), 1000L);
            } else {
                pageView.firstPageTarget = null;
            }
        }
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
    }
}
