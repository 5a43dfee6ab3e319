/*
 * Divider drawable for IssueDetailRow that paints its ColorDrawable color but reports a fixed
 * size: one pixel wide and as tall as the theme's thumbnail width.
 */
package com.evdarix.mlks.module.kiosk.issue.details.items;

import android.graphics.drawable.ColorDrawable;

import com.evdarix.mlks.ui.BaseTheme;

class RowDividerDrawable extends ColorDrawable {

  final IssueDetailRow row;
  final BaseTheme settings;

  RowDividerDrawable(IssueDetailRow row, int color, BaseTheme settings) {
    super(color);
    this.row = row;
    this.settings = settings;
  }

  @Override
  public int getIntrinsicHeight() {
    return settings.getThumbnailWidth();
  }

  @Override
  public int getIntrinsicWidth() {
    return 1;
  }
}
