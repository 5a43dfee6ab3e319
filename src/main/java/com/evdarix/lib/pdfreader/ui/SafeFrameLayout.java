package com.evdarix.lib.pdfreader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

/**
 * The outer page container (pager, panel and shade), scaled down in article mode. Once the reader
 * is closed its children may fail on released reader fields: those failures are swallowed, as
 * the reader view does for touches, while any failure of an open reader still surfaces.
 */
class SafeFrameLayout extends FrameLayout {

  final PdfReaderView view;

  SafeFrameLayout(PdfReaderView view, Context context) {
    super(context);
    this.view = view;
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    try {
      super.dispatchDraw(canvas);
    } catch (RuntimeException e) {
      if (!view.reader.isClosed()) throw e;
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    try {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } catch (RuntimeException e) {
      if (!view.reader.isClosed()) throw e;
      setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    try {
      super.onLayout(changed, left, top, right, bottom);
    } catch (RuntimeException e) {
      if (!view.reader.isClosed()) throw e;
    }
  }
}
