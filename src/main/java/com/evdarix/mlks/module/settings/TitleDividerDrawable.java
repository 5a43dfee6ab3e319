/*
 * The same divider as DividerDrawable, used for the per-title list. It is a flat colour whose
 * intrinsic height is the stored float rounded to pixels and whose width is the layout's measured
 * width.
 */
package com.evdarix.mlks.module.settings;

import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;

class TitleDividerDrawable extends ColorDrawable {

  final float height;
  final LinearLayout layout;
  final SettingsFragment owner;

  TitleDividerDrawable(SettingsFragment owner, int drawable, LinearLayout layout, float margins) {
    super(drawable);

    this.owner = owner;
    this.layout = layout;
    this.height = margins;
  }

  @Override
  public int getIntrinsicHeight() {
    return Math.round(height);
  }

  @Override
  public int getIntrinsicWidth() {
    return layout.getMeasuredWidth();
  }

}
