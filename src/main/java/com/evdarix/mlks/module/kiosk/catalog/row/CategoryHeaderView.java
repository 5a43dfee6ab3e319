/*
 * Builds the header bar of a catalog category row: a title label pinned to the left and a
 * fixed-text "view all" label pinned to the right, both styled with colors, typeface and text
 * sizes from the shared theme. CategoryTitlesView sets the title text and attaches the click
 * handler to the right-hand label through the accessor, so the header keeps no category state of
 * its own.
 */
package com.evdarix.mlks.module.kiosk.catalog.row;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdarix.mlks.Strings;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.ui.BaseTheme;

public final class CategoryHeaderView extends RelativeLayout {

    private final TextView buttonViewAll;
    private final TextView titleView;

    public CategoryHeaderView(Context context) {
        super(context);

        // Get theme
        BaseTheme settings = AppController.getSettings();

        // Title view
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        // Only the right-hand label gets CENTER_VERTICAL, so if the header is taller than the
        // title, the title stays at the top-left.
        params.addRule(ALIGN_PARENT_LEFT);
        titleView = new TextView(context);
        titleView.setLayoutParams(params);
        titleView.setTextColor(settings.getGridMutedColor());
        titleView.setTypeface(settings.getGridTypeface());
        titleView.setTextSize(settings.getGridSubtextSize());
        addView(titleView);

        // View All button
        RelativeLayout.LayoutParams paramsAll = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        paramsAll.addRule(ALIGN_PARENT_RIGHT);
        paramsAll.addRule(CENTER_VERTICAL);
        buttonViewAll = new TextView(context);
        buttonViewAll.setLayoutParams(paramsAll);
        buttonViewAll.setTextColor(settings.getGridMutedColor());
        buttonViewAll.setTypeface(settings.getGridTypeface());
        buttonViewAll.setTextSize(settings.getSmallTextSize());
        buttonViewAll.setText(context.getString(Strings.ks_catalog_category_header_all));
        addView(buttonViewAll);

    }

    /**
     * Handed out so the owning row can attach its click listener; the header sets none itself.
     */
    public TextView getButtonViewAll() {
        return buttonViewAll;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

}
