package com.evdarix.lib.pdfreader.ui;

import com.evdarix.lib.pdfreader.ui.pageview.PageView;

/**
 * The ripple's per-frame action: the current page view redraws, since it draws the ripple (the
 * reader view's overlay) over the page.
 */
class InvalidateRunnable implements Runnable {

  final PdfReaderView view;

  InvalidateRunnable(PdfReaderView view) {
    this.view = view;
  }

  @Override
  public void run() {
    if (view.pageView != null) {
      PageView page = view.pageView.getCurrentZoomView();
      if (page != null) {
        page.invalidate();
      }
    }
  }
}
