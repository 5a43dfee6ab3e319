package com.evdarix.lib.pdfreader.ui;

import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evdarix.lib.pdfreader.model.box.Box;
import com.evdarix.lib.pdfreader.model.summary.Article;
import com.evdarix.lib.pdfreader.model.summary.Summary;
import com.evdarix.lib.pdfreader.ui.pageview.PageHit;
import com.evdarix.lib.pdfreader.ui.pageview.PageView;

/**
 * The reader view's gestures over the pages, fed every touch before the children see it:
 * <ul>
 * <li>a vertical drag of an unzoomed page pulls the navigation panel down (or pushes it back up);
 * released, it settles open or closed, and a fling opens or closes it;</li>
 * <li>a tap on an article box of the page opens the article, a tap elsewhere shows or hides the
 * panel;</li>
 * <li>holding on an article box shows the ripple ring, and the article opens when it closes.</li>
 * </ul>
 * While the panel is open, touches on the panel itself are left to it.
 */
class GestureHandler extends GestureDetector.SimpleOnGestureListener implements Runnable {

  final PdfReaderView view;

  // touch Y the current pager drag is measured from, once anchored
  private float dragOriginY;
  private boolean dragAnchored;

  // the article under a held finger, opened when the ripple ends
  private Article heldArticle;

  GestureHandler(PdfReaderView view) {
    this.view = view;
  }

  /**
   * Below the open panel, or anywhere while it is closed (dragMinY unset).
   */
  private boolean isOnPages(MotionEvent event) {
    return view.dragMinY == Float.MAX_VALUE
        || (event.getY() >= view.dragMinY && event.getY() <= view.dragMaxY);
  }

  /**
   * The article of the article box under the event on the current page, or null.
   */
  private Article findArticle(MotionEvent event) {
    Summary summary = view.reader.getDocumentModel();
    PageView page = view.pageView != null ? view.pageView.getCurrentZoomView() : null;
    if (summary == null || page == null) {
      return null;
    }
    // From reader view coordinates to the page view's own.
    float x = event.getX() - (page.getLeft() - view.pageView.getScrollX());
    float y = event.getY() - view.pagerContainer.getY() - page.getTop();
    PageHit hit = page.hitTest(x, y);
    if (hit == null || hit.page == null) {
      return null;
    }
    Box box = hit.page.getPageBoxes().findBox(hit.point.x, hit.point.y, "article");
    return box != null ? summary.findArticle(box) : null;
  }

  @Override
  public boolean onDown(MotionEvent event) {
    dragAnchored = false;
    heldArticle = null;
    return true;
  }

  @Override
  public boolean onScroll(MotionEvent start, MotionEvent event, float distanceX, float distanceY) {
    if (view.zoomGestureHandler.isRunning()) {
      view.zoomGestureHandler.hide();
    }
    if (start == null) {
      return false;
    }

    if (!view.touchIntercepted) {
      // A drag of the pager starts only with one finger, on the pages, unzoomed, while no swipe
      // is under way, and mostly vertical.
      if (event.getPointerCount() > 1 || !isOnPages(start)
          || view.getCurrentZoomViewScale() > 1f
          || view.scrollState != ViewPager.SCROLL_STATE_IDLE
          || Math.abs(event.getY() - start.getY()) <= Math.abs(event.getX() - start.getX())) {
        return false;
      }
      // From here the pages get no more of this gesture (GatedFrameLayout).
      view.touchIntercepted = true;
    }

    if (!dragAnchored) {
      // The drag is anchored at the pager's current place. While an open or close animation
      // runs, dragPager only flags it (pendingShow) and it is anchored on a later move.
      boolean animating = view.isPagerAnimating();
      dragOriginY = event.getY();
      view.dragPager(true, dragOriginY, event.getY());
      dragAnchored = !animating;
    } else {
      view.dragPager(false, dragOriginY, event.getY());
    }

    // Released, the drag settles open or closed (dispatchTouchEvent).
    if (dragAnchored) {
      view.pendingHide = true;
    }
    return true;
  }

  @Override
  public boolean onFling(MotionEvent start, MotionEvent event, float velocityX, float velocityY) {
    if (view.touchIntercepted && Math.abs(velocityY) > Math.abs(velocityX)) {
      view.settlePager(velocityY);
      return true;
    }
    return false;
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent event) {
    if (!isOnPages(event)) {
      return false;
    }
    // With the panel open, a tap on the pages closes it.
    if (view.isOverlayVisible()) {
      view.toggleOverlay();
      return true;
    }

    Article article = findArticle(event);
    if (article != null) {
      view.zoomGestureHandler.startFromEvent(event);
      view.zoomGestureHandler.show(view.overlayRunnable);
      view.toggleArticleMode(false, article);
    } else {
      view.toggleOverlay();
    }
    return true;
  }

  @Override
  public void onShowPress(MotionEvent event) {
    if (view.isOverlayVisible() || view.touchIntercepted) {
      return;
    }
    heldArticle = findArticle(event);
    if (heldArticle != null) {
      // Lifting the finger before the ring closes hides it (dispatchTouchEvent) and opens nothing.
      view.zoomGestureHandler.startFromEvent(event);
      view.zoomGestureHandler.showWithEnd(view.overlayRunnable, this);
    }
  }

  /**
   * The ripple's end action: opens the held article.
   */
  @Override
  public void run() {
    if (heldArticle != null && !view.reader.isClosed()) {
      view.toggleArticleMode(false, heldArticle);
    }
  }
}
