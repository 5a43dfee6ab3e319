/*
 * Builds a vertical two-line row, a bold title above a body text, both styled from the theme
 * settings in the constructor; callers then fill it through setTitle and setText.
 */
package com.evdarix.mlks.module.kiosk.issue.details.items;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.ui.BaseTheme;

public final class IssueDetailRow extends LinearLayout {

  private final TextView titleView;
  private final TextView textView;

  public IssueDetailRow(Context context) {
    super(context);

    final BaseTheme settings = AppController.getSettings();
    final int padding = settings.getItemPadding();

    setOrientation(VERTICAL);
    // Dividers go before, between and after the two text views; the drawable is given color 0,
    // which is fully transparent, so they add gaps whose height comes from the theme.
    setShowDividers(SHOW_DIVIDER_BEGINNING | SHOW_DIVIDER_MIDDLE | SHOW_DIVIDER_END);
    setDividerDrawable(new RowDividerDrawable(this, 0, settings));
    // Right padding is half the item padding by integer division, e.g. 15 becomes 7; top and
    // bottom padding are zero.
    setPadding(padding, 0, padding / 2, 0);

    titleView = new TextView(context);
    titleView.setTextSize(settings.getShareTextSize());
    titleView.setTextColor(settings.getShareColor());
    titleView.setTypeface(settings.getShareTypeface(), Typeface.BOLD);
    addView(titleView);

    textView = new TextView(context);
    textView.setTextSize(settings.getSmallTextSize());
    textView.setTextColor(settings.getBodyColor());
    textView.setTypeface(settings.getTertiaryTypeface());
    addView(textView);

  }

  public void setText(String text) {
    textView.setText(text);
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }
}
