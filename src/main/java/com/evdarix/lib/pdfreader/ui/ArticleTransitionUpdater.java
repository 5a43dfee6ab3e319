/*
 * Drives each frame of the article-mode transition started by PdfReaderView.toggleArticleMode,
 * mapping the animated fraction 0..1 onto the x positions of the article list, the article pager
 * and its header, and onto the page container's scale. The caller captures all start values once,
 * so each frame interpolates from them rather than from the views' current positions.
 */
package com.evdarix.lib.pdfreader.ui;

import android.animation.ValueAnimator;

import com.evdarix.lib.pdfreader.internal.util.DisplayUtils;

class ArticleTransitionUpdater implements ValueAnimator.AnimatorUpdateListener {

  final PdfReaderView view;

  final float startX;
  final int pageWidth;
  final float articleStartX, articleEndX, startScale;

  ArticleTransitionUpdater(PdfReaderView view,
                           float startX, int pageWidth, float articleStartX, float articleEndX,
                           float startScale) {

    this.view = view;
    this.startX = startX;
    this.pageWidth = pageWidth;
    this.articleStartX = articleStartX;
    this.articleEndX = articleEndX;
    this.startScale = startScale;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator valueAnimator) {
    final float ratio = (Float)valueAnimator.getAnimatedValue();

    if (view.articleFullWidth) {
      // At full width the list slides from startX to -pageWidth, off the left edge; otherwise it
      // ends at x 0.
      view.articleTextView.setX(startX - (pageWidth + startX) * ratio);
    } else {
      view.articleTextView.setX(startX - startX * ratio);
    }

    // On small screens at partial width the pager and header only move once the fraction reaches
    // 1.
    if (DisplayUtils.isSmallScreen() && !view.articleFullWidth) {
      if (ratio >= 1) {
        view.articlesPager.setX(articleStartX - articleStartX * ratio);
        view.articleGrid.setX(articleEndX - articleStartX * ratio);
      }
    } else {
      if (view.articleFullWidth) {
        view.articlesPager.setX(articleStartX - articleStartX * ratio);
        view.articleGrid.setX(articleEndX - articleStartX * ratio);
      } else {
        // Both shift by pageWidth - articleStartX, so the pager ends at pageWidth beside the list;
        // e.g. start 1200 and pageWidth 420 end at 420.
        view.articlesPager.setX(articleStartX + (pageWidth - articleStartX) * ratio);
        view.articleGrid.setX(articleEndX + (pageWidth - articleStartX) * ratio);
      }
    }

    // The page behind shrinks toward 0.95, and the Y scale follows X so it stays proportional.
    view.pageContainer.setScaleX(startScale + (.95f - startScale) * ratio);
    view.pageContainer.setScaleY(view.pageContainer.getScaleX());
  }
}
