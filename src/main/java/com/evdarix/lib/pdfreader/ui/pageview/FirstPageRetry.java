/*
 * Re-issues the Picasso load of the first page's file into the view's current first-page target,
 * unless the page view has been cancelled in the meantime.
 */
package com.evdarix.lib.pdfreader.ui.pageview;

import com.squareup.picasso.Picasso;

import java.io.File;

class FirstPageRetry implements Runnable {
    final FirstPageTarget target;

    FirstPageRetry(FirstPageTarget target) {
        this.target = target;
    }

    @Override
    public void run() {
        if (!target.pageView.destroyed) {
            Picasso.with(target.pageView.getContext()).load(new File(target.pageView.firstPage.getLdUri().getPath())).into(target.pageView.firstPageTarget);
        }
    }
}
