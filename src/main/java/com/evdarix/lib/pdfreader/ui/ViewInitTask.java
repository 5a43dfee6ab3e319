/*
 * Carries out the view setup that onMeasure deferred until the reader is ready: initReaderViews on
 * the first measure, then resetPager and a new layout pass, skipped if the reader has closed
 * meanwhile.
 */
package com.evdarix.lib.pdfreader.ui;

import com.evdarix.lib.pdfreader.internal.util.Logger;

class ViewInitTask implements Runnable {

  final PdfReaderView view;
  final boolean firstLayout;

  ViewInitTask(PdfReaderView view, boolean firstLayout) {
    this.view = view;
    this.firstLayout = firstLayout;
  }

  @Override
  public void run() {

    if (view.reader != null && !view.reader.isClosed()) {
      try {
        if (firstLayout) {
          // first time initialization
          view.initReaderViews();
        }
        view.resetPager();
        view.requestLayout();
      } catch (Throwable e) {
        Logger.error(PdfReaderView.TAG, "Error when initializing reader view", e);
      }
    }
  }
}
