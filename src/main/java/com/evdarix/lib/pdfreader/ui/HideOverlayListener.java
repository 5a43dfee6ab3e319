/*
 * Finishes the collapse of the navigation panel started by PdfReaderView.hideOverlay: it releases
 * the pager animator if still current, re-enables touch on the pager, resets the drag bounds and
 * leaves the panel and shade hidden at the page margin height.
 */
package com.evdarix.lib.pdfreader.ui;

import android.animation.Animator;
import android.view.View;

class HideOverlayListener implements Animator.AnimatorListener {

  final PdfReaderView view;
  final int targetHeight;

  HideOverlayListener(PdfReaderView view, int targetHeight) {
    this.view = view;
    this.targetHeight = targetHeight;
  }

  @Override
  public void onAnimationEnd(Animator animator) {

    if (animator == view.pagerAnimator) {
      view.cancelPagerAnimation();
    }

    view.setTouchEnabledOnPager(true);
    // Float.MAX_VALUE marks the drag bounds as unset, as resetPager also does.
    view.dragMinY = view.dragMaxY = Float.MAX_VALUE;

    view.pageOverlay.getLayoutParams().height = targetHeight;
    view.overlayShade.getLayoutParams().height = targetHeight;
    view.pageOverlay.setVisibility(View.INVISIBLE);
    view.overlayShade.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onAnimationStart(Animator animation) { /* nothing */ }

  @Override
  public void onAnimationCancel(Animator animation) { /* nothing */ }

  @Override
  public void onAnimationRepeat(Animator animation) { /* nothing */ }
}
