/*
 * Draws a flat-colour divider between the rows of a LinearLayout. Its height is the stored float
 * rounded to whole pixels, and its width follows the layout's current measured width.
 */
package com.evdarix.mlks.module.settings;

import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;

class DividerDrawable extends ColorDrawable {

  final SettingsFragment owner;
  final float height;
  final LinearLayout layout;

  DividerDrawable(SettingsFragment owner, int drawable, float margins, LinearLayout layout) {
    super(drawable);

    this.owner = owner;
    this.height = margins;
    this.layout = layout;
  }

  @Override
  public int getIntrinsicHeight() {
    // The caller passes the screen density, so the line is about 1 dp thick. A density of 2.75
    // rounds to a 3 px line.
    return Math.round(height);
  }

  @Override
  public int getIntrinsicWidth() {
    return layout.getMeasuredWidth();
  }

}
