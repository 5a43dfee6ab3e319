package com.evdarix.lib.pdfreader.ui;

import android.animation.ValueAnimator;

/**
 * Closes the navigation panel as the ratio goes from 0 to 1, the reverse of
 * HeightAnimationUpdater: the pager moves back to 0, the panel and shade shrink to the page
 * margin and the shade comes back to full alpha.
 */
class CollapseAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {

  final PdfReaderView view;
  final float fromY;
  final float fromAlpha;
  final float fromHeight;
  final int margin;

  CollapseAnimationUpdater(PdfReaderView view, float fromY, float fromAlpha, float fromHeight, int margin) {
    this.view = view;
    this.fromY = fromY;
    this.fromAlpha = fromAlpha;
    this.fromHeight = fromHeight;
    this.margin = margin;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator valueAnimator) {
    final float ratio = (Float) valueAnimator.getAnimatedValue();

    view.pagerContainer.setY(fromY - fromY * ratio);

    int height = Math.round(fromHeight + (margin - fromHeight) * ratio);
    view.pageOverlay.getLayoutParams().height = height;
    view.overlayShade.getLayoutParams().height = height;
    view.overlayShade.setAlpha(fromAlpha + (1f - fromAlpha) * ratio);

    view.pageOverlay.requestLayout();
    view.overlayShade.requestLayout();
  }
}
