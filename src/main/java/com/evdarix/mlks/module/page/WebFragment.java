/*
 * Dialog-capable fragment that shows a web page under the toolbar, with a progress overlay stacked
 * above a WebView in a frame. The overlay starts hidden, and WebPageClient shows and hides it as
 * pages start and finish. Subclasses call loadUrl only after the view exists, since it uses the
 * WebView built in createContentView.
 */
package com.evdarix.mlks.module.page;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evdarix.mlks.Strings;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.overlay.ProgressOverlay;

public abstract class WebFragment extends ToolbarDialogFragment {

	private WebView webView;

	private FrameLayout container;

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.container = new FrameLayout(getContext());
		this.container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		ProgressOverlay progressOverlay = new ProgressOverlay(getContext());
		progressOverlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		progressOverlay.setPadding(0, AppController.getInstance().getSettingsRef().getLoadingOverlayPadding(), 0, AppController.getInstance().getSettingsRef().getLoadingOverlayPadding());
		progressOverlay.setVisibility(View.GONE);

		webView = new WebView(getContext());
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		webView.setWebViewClient(new WebPageClient(this, progressOverlay));

		WebSettings ws = webView.getSettings();
		// A wide viewport with overview mode lays pages out at their own viewport width and zooms
		// out to fit the screen.
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);

		ws.setJavaScriptEnabled(true);
		// TEXT_AUTOSIZING exists only from API 19, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		}

		this.container.addView(webView);
		// Added after the WebView so the overlay draws on top of it.
		this.container.addView(progressOverlay);
		return this.container;
	}

	protected void loadUrl(String url) {
		if (AppController.getInstance().isNetworkConnected()) {
			webView.loadUrl(url);
		} else {
			// Without a network no request is made; large screens get a toast, and others get a
			// snackbar anchored to the content frame.
			if (AppController.getInstance().isLargeScreen()) {
				Toast.makeText(getContext(), Strings.ks_core_popup_no_network_connection_text, Toast.LENGTH_LONG).show();
			} else {
				Snackbar.make(container, Strings.ks_core_popup_no_network_connection_text, Snackbar.LENGTH_LONG).show();
			}
		}
	}

	@Override
    public void onDestroyView() {
        super.onDestroyView();
		webView = null;
		container = null;
    }
}
