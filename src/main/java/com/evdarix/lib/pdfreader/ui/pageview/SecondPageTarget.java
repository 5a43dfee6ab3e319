/*
 * Receives the second page's bitmap for a two-page view, stores it, and shows the pair if the
 * first bitmap is already there. A failed load is retried after one second on the main thread from
 * the retry count shared with the first page. Callbacks after the view is cancelled are ignored.
 */
package com.evdarix.lib.pdfreader.ui.pageview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.evdarix.lib.pdfreader.internal.util.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class SecondPageTarget implements Target {
    final PageView pageView;

    SecondPageTarget(PageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom loadedFrom) {
        if (!pageView.destroyed) {
            pageView.secondBitmap = bmp;

            if (pageView.firstBitmap != null) {
                pageView.showBitmaps();
            }

            pageView.secondPageTarget = null;
        }
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
        if (!pageView.destroyed) {
            Logger.warning(PageView.TAG, "Failed to load bitmap at page " + pageView.secondPage.getLdUri().getPath());

            // Checks before decrementing, so here the count stops at 0. Unlike the first page, no
            // memory is collected before retrying.
            if (pageView.retriesLeft > 0) {
                Logger.debug(PageView.TAG, "Try again...");
                pageView.retriesLeft--;
                new Handler(Looper.getMainLooper()).postDelayed(new SecondPageRetry(this), 1000L);
            } else {
                pageView.secondPageTarget = null;
            }
        }
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
    }
}
