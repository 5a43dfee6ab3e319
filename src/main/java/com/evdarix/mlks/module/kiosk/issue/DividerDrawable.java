/*
 * Transparent spacer drawn between the cards of KioskIssueView's details column, giving a vertical
 * gap whose size comes from the theme.
 */
package com.evdarix.mlks.module.kiosk.issue;

import android.graphics.drawable.ColorDrawable;

import com.evdarix.mlks.ui.BaseTheme;

class DividerDrawable extends ColorDrawable {
    final KioskIssueView owner;
    final BaseTheme settings;

    DividerDrawable(final KioskIssueView theOwner, final int color, final BaseTheme theSettings) {
        super(color);
        owner = theOwner;
        settings = theSettings;
    }

    @Override
    public int getIntrinsicHeight() {
        // The gap between stacked cards equals the theme's thumbnail width, the same value
        // onMeasure uses as its spacing.
        return settings.getThumbnailWidth();
    }

    @Override
    public int getIntrinsicWidth() {
        return 1;
    }
}
