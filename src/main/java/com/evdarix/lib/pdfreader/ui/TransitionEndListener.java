package com.evdarix.lib.pdfreader.ui;

import android.animation.Animator;

/**
 * Ends the panel's opening. Pager touches stay off while the panel is open; from now on the
 * reader's gestures only act below the panel (dragMinY to dragMaxY), so the panel keeps its own
 * touches.
 */
class TransitionEndListener implements Animator.AnimatorListener {

  final PdfReaderView view;

  TransitionEndListener(PdfReaderView view) {
    this.view = view;
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    // Clears pagerAnimator only if it still refers to this animator, so a newer animation that
    // started since is not cancelled.
    if (animator == view.pagerAnimator) {
      view.cancelPagerAnimation();
    }

    view.dragMinY = view.pageOverlay.getLayoutParams().height;
    view.dragMaxY = view.viewHeight;
  }

  @Override
  public void onAnimationStart(Animator animation) { /* nothing */ }

  @Override
  public void onAnimationCancel(Animator animation) { /* nothing */ }

  @Override
  public void onAnimationRepeat(Animator animation) { /* nothing */ }
}
