/*
 * Shows two stacked TextViews styled from the app theme: a label on top and a smaller, slightly
 * transparent text directly beneath it. onMeasure lays both out itself, giving each child its
 * natural size and forcing this view's height to their sum. The setters change only the strings
 * and leave layout to the next measure pass.
 */
package com.evdarix.mlks.ui.label;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.ui.BaseTheme;

public final class LabelView extends FrameLayout {

    // Components

    private final TextView label;
    private final TextView text;

    // Construction

    public LabelView(Context context) {
        super(context);

        final BaseTheme theme = AppController.getSettings();

        // Label

        label = new TextView(context);
        label.setTextSize(theme.getBodyTextSize());
        label.setTextColor(theme.getMutedAccentColor());
        label.setTypeface(theme.getMediumTypeface());
        addView(label);

        // Text

        text = new TextView(context);
        text.setTextSize(theme.getSmallTextSize());
        text.setTextColor(theme.getBodyColor());
        text.setTypeface(theme.getTertiaryTypeface());
        text.setAlpha(0.8f);
        addView(text);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {

        // Label

        label.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs of size 0 and gives the label its natural size.
        // Copying that size into the layout params makes FrameLayout's own measure below keep it.
        // addView gave each child default params, so getLayoutParams is non-null here.
        label.getLayoutParams().width = label.getMeasuredWidth();
        label.getLayoutParams().height = label.getMeasuredHeight();
        // The label is pinned to the top-left, and the text is placed directly under it.
        label.setX(0);
        label.setY(0);

        // Text

        final int offsetY = label.getMeasuredHeight();
        text.measure(0, 0);
        text.getLayoutParams().width = text.getMeasuredWidth();
        text.getLayoutParams().height = text.getMeasuredHeight();
        text.setX(0);
        text.setY(offsetY);

        // The height is forced to the two stacked heights whatever the parent asked: a 40 px label
        // and 30 px text give exactly 70 px. The width spec passes through unchanged.
        final int boundsHeight = offsetY + text.getMeasuredHeight();

        heightSpec = MeasureSpec.makeMeasureSpec(boundsHeight, MeasureSpec.EXACTLY);

        super.onMeasure(widthSpec, heightSpec);
    }

    // Operations

    public void setLabel(int resIdentifier) {
        label.setText(resIdentifier);
    }

    public void setLabel(String newText) {
        label.setText(newText);
    }

    public void setText(int resIdentifier) {
        text.setText(resIdentifier);
    }

    public void setText(String newText) {
        text.setText(newText);
    }
}
