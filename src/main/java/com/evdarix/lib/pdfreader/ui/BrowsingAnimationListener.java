package com.evdarix.lib.pdfreader.ui;

import android.animation.Animator;

/**
 * Ends the way out of article mode: page gestures come back.
 */
class BrowsingAnimationListener implements Animator.AnimatorListener {

  final PdfReaderView view;

  BrowsingAnimationListener(PdfReaderView view) {
    this.view = view;
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    view.setPdfBrowsingEnabled(true);

    // Clears articleAnimator only if it is still this animator, leaving any newer transition
    // running.
    if (animator == view.articleAnimator) {
      view.cancelArticleAnimation();
    }
  }

  @Override
  public void onAnimationStart(Animator animation) { /* nothing */ }

  @Override
  public void onAnimationCancel(Animator animation) { /* nothing */ }

  @Override
  public void onAnimationRepeat(Animator animation) { /* nothing */ }
}
