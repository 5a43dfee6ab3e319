package com.evdarix.lib.pdfreader.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The pager container, moved down by the navigation panel. While pager touches are off (the panel
 * is open or animating), or while the reader view drags the pager itself, it takes the touches
 * away from the pages: they get a cancel and nothing more.
 */
class GatedFrameLayout extends FrameLayout {

  final PdfReaderView view;

  GatedFrameLayout(PdfReaderView view, Context context) {
    super(context);
    this.view = view;
  }

  private boolean isGated() {
    return !view.pagerTouchEnabled || view.touchIntercepted;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    return isGated() || super.onInterceptTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Consumed while gated, so the gesture stays here.
    return isGated() || super.onTouchEvent(event);
  }
}
