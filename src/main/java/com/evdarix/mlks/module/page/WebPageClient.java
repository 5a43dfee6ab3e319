/*
 * Shows the web fragment's progress overlay while a page loads and hides it when loading ends,
 * ignoring callbacks that arrive once the fragment is no longer added.
 */
package com.evdarix.mlks.module.page;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.overlay.ProgressOverlay;

class WebPageClient extends WebViewClient {

    final WebFragment fragment;

    final ProgressOverlay loadingView;

    WebPageClient(WebFragment fragment, ProgressOverlay loadingView) {
        this.fragment = fragment;
        this.loadingView = loadingView;
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (fragment.isAdded()) {
            loadingView.setVisibility(View.GONE);
            if (AppController.getInstance().isLargeScreen()) {
                // On large screens the dialog window keeps its current width and is stretched to
                // full height after the page loads.
                fragment.getDialog().getWindow().setLayout(fragment.getDialog().getWindow().getAttributes().width, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (fragment.isAdded()) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }
}
