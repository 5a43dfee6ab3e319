package com.evdarix.lib.pdfreader.ui;

import android.support.v4.view.ViewPager;

/**
 * Follows the page pager: the selected item becomes the current page (saved, shown in the panel,
 * HD tiles moved to it, listener told), and once a swipe settles the pages left behind lose
 * their zoom.
 */
class PagerChangeListener implements ViewPager.OnPageChangeListener {

  final PdfReaderView view;

  PagerChangeListener(PdfReaderView view) {
    this.view = view;
  }

  @Override
  public void onPageSelected(int position) {
    view.setCurrentPageIndex(view.pageView.itemToPage(position));
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    view.scrollState = state;
    if (state == ViewPager.SCROLL_STATE_IDLE) {
      view.pageView.resetZoom();
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { /* nothing */ }
}
