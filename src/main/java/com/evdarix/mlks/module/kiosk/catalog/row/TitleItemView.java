/*
 * One cell of a category row: a cover image above a single-line, centered name that is ellipsized
 * at the end. onMeasure gives the label its natural height and hands the cover whatever height
 * remains. setTitle stores the title for click handling and pushes it to the cover and the label;
 * the category is only stored, for callers of getCategory.
 */
package com.evdarix.mlks.module.kiosk.catalog.row;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdarix.lib.mlkc.model.KCCategory;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.mlks.kiosk.AppController;

public final class TitleItemView extends LinearLayout {

    private KCCategory category;
    private KCTitle title;
    private final CoverView coverView;
    private final TextView titleTextView;

    public TitleItemView(Context context) {
        super(context);

        // Padding
        int padding = AppController.getSettings().getItemPadding();
        this.setPadding(padding, padding / 2, padding, padding / 2);

        // Orientation / Layout
        this.setOrientation(VERTICAL);

        // Cover
        coverView = new CoverView(context);
        coverView.setGravity(Gravity.BOTTOM);
        this.addView(coverView);

        // Label TextView
        titleTextView = new TextView(context);
        titleTextView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        titleTextView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        titleTextView.setSingleLine();
        titleTextView.setMaxLines(1);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        this.addView(titleTextView);

    }

    public KCCategory getCategory() {
        return category;
    }

    public KCTitle getTitle() {
        return title;
    }

    /**
     * Cover height is the given height minus the label and the full item padding, which equals the
     * two half-paddings set on top and bottom. Example: height 300, label 40 and padding 16 leave
     * a 244-pixel cover.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int padding = AppController.getSettings().getItemPadding();
        measureChild(titleTextView, widthMeasureSpec, heightMeasureSpec);
        int labelHeight = titleTextView.getMeasuredHeight();
        coverView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        coverView.getLayoutParams().height = height - labelHeight - padding;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCategory(KCCategory category) {
        this.category = category;
    }

    /**
     * Precondition: title must not be null, because its name is read directly.
     */
    public void setTitle(KCTitle title) {

        this.title = title;
        this.coverView.setTitle(title);
        this.titleTextView.setText(title.getName());

    }

}
