/*
 * Re-issues the Picasso load of the second page's file into the view's current second-page target,
 * unless the page view has been cancelled in the meantime.
 */
package com.evdarix.lib.pdfreader.ui.pageview;

import com.squareup.picasso.Picasso;

import java.io.File;

class SecondPageRetry implements Runnable {
    final SecondPageTarget target;

    SecondPageRetry(SecondPageTarget target) {
        this.target = target;
    }

    @Override
    public void run() {
        if (!target.pageView.destroyed) {
            Picasso.with(target.pageView.getContext()).load(new File(target.pageView.secondPage.getLdUri().getPath())).into(target.pageView.secondPageTarget);
        }
    }
}
