/*
 * Completes the article-mode transition that PdfReaderView.toggleArticleMode animates: when the
 * animator ends it fixes the widths of the article pager and its header, requests a layout and
 * releases the view's article animator.
 */
package com.evdarix.lib.pdfreader.ui;

import android.animation.Animator;

import com.evdarix.lib.pdfreader.internal.util.DisplayUtils;

class ArticleTransitionEndListener implements Animator.AnimatorListener{

  final PdfReaderView view;
  final int pageWidth;

  ArticleTransitionEndListener(PdfReaderView view, int pageWidth) {
    this.view = view;
    this.pageWidth = pageWidth;
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    // The side margin is zero on small screens or at full width, otherwise the article list width;
    // e.g. viewWidth 1200 and pageWidth 420 leave 780 for the pager and header.
    int tileViewMargin = DisplayUtils.isSmallScreen() || view
        .articleFullWidth ? 0 : pageWidth;

    view.articlesPager.getLayoutParams().width = view.viewWidth - tileViewMargin;
    view.articleGrid.getLayoutParams().width = view.viewWidth - tileViewMargin;
    view.requestLayout();

    // Compared by identity, so the field is released only if this animator is still the view's
    // current one.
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
