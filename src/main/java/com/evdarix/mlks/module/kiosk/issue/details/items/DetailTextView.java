/*
 * A TextView styled from the shared theme settings when it is built: large share text size, share
 * color, the search typeface, and item padding on every side except the bottom, which is zero.
 */
package com.evdarix.mlks.module.kiosk.issue.details.items;

import android.content.Context;
import android.widget.TextView;

import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.ui.BaseTheme;

public class DetailTextView extends TextView {

  public DetailTextView(Context context) {
    super(context);

    final BaseTheme settings = AppController.getSettings();
    int padding = settings.getItemPadding();

    setTextSize(settings.getShareLargeTextSize());
    setTextColor(settings.getShareTextColor());
    setTypeface(settings.getSearchTypeface());
    setPadding(padding, padding, padding, 0);

  }
}
