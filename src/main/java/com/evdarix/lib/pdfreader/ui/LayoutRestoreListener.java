package com.evdarix.lib.pdfreader.ui;

import android.view.View;

import com.evdarix.lib.pdfreader.model.material.Page;

/**
 * Listens to the navigation panel's layout. When the panel comes out from its zero height (its
 * first opening, or one after a rebuild), its thumbnails and section titles are brought back to
 * the current page, since the scrolls asked while it had no height were lost.
 */
class LayoutRestoreListener implements View.OnLayoutChangeListener {

  final PdfReaderView view;

  LayoutRestoreListener(PdfReaderView view) {
    this.view = view;
  }

  @Override
  public void onLayoutChange(View v, int left, int top, int right, int bottom,
                             int oldLeft, int oldTop, int oldRight, int oldBottom) {
    if (oldBottom - oldTop <= 0 && bottom - top > 0) {
      Page page = view.getCurrentPage();
      if (page != null) {
        view.pageOverlay.showPage(page);
      }
    }
  }
}
