package com.evdarix.lib.pdfreader.ui;

import android.animation.ValueAnimator;

/**
 * Opens the navigation panel as the ratio goes from 0 to 1: the pager moves down to
 * pagerMaxHeight minus the page margin, the panel and shade grow to pagerMaxHeight and the shade
 * fades out.
 */
class HeightAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {

  final PdfReaderView view;
  final float fromY;
  final int margin;
  final float fromAlpha;
  final float fromHeight;

  HeightAnimationUpdater(PdfReaderView view, float fromY, int margin, float fromAlpha, float fromHeight) {
    this.view = view;
    this.fromY = fromY;
    this.margin = margin;
    this.fromAlpha = fromAlpha;
    this.fromHeight = fromHeight;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator valueAnimator) {
    final float ratio = (Float) valueAnimator.getAnimatedValue();

    view.pagerContainer.setY(fromY + (view.pagerMaxHeight - margin - fromY) * ratio);

    int height = Math.round(fromHeight + (view.pagerMaxHeight - fromHeight) * ratio);
    view.pageOverlay.getLayoutParams().height = height;
    view.overlayShade.getLayoutParams().height = height;
    view.overlayShade.setAlpha(fromAlpha - fromAlpha * ratio);

    view.pageOverlay.requestLayout();
    view.overlayShade.requestLayout();
  }
}
