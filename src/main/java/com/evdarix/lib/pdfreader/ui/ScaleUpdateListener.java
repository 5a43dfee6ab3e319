package com.evdarix.lib.pdfreader.ui;

import android.animation.ValueAnimator;

/**
 * Leaves article mode as the ratio goes from 0 to 1, the reverse of ArticleTransitionUpdater: the
 * chapter list slides out to the left (to -listWidth), the articles pager and its header slide
 * out to the right (to the view width) and the page container grows back to scale 1.
 */
class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

  final PdfReaderView view;

  final float startX;
  final int listWidth;
  final float articleStartX, headerStartX, startScale;

  ScaleUpdateListener(PdfReaderView view,
                      float startX, int listWidth, float articleStartX, float headerStartX,
                      float startScale) {

    this.view = view;
    this.startX = startX;
    this.listWidth = listWidth;
    this.articleStartX = articleStartX;
    this.headerStartX = headerStartX;
    this.startScale = startScale;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator valueAnimator) {
    final float ratio = (Float) valueAnimator.getAnimatedValue();

    view.articleTextView.setX(startX + (-listWidth - startX) * ratio);
    view.articlesPager.setX(articleStartX + (view.viewWidth - articleStartX) * ratio);
    view.articleGrid.setX(headerStartX + (view.viewWidth - headerStartX) * ratio);

    view.pageContainer.setScaleX(startScale + (1f - startScale) * ratio);
    view.pageContainer.setScaleY(view.pageContainer.getScaleX());
  }
}
