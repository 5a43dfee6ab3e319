/*
 * Tutorial welcome screen: a bold centred title and a subtitle naming the module, both styled from
 * the theme. onMeasure sizes both text views to a chosen width. It then positions them by hand, so
 * the title sits just above the vertical middle and the subtitle starts at it, before the frame
 * layout's own measure runs.
 */
package com.evdarix.mlks.module.tutorial.screen;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdarix.mlks.Strings;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.ui.BaseTheme;

import java.util.Locale;

public class WelcomeView extends FrameLayout {
    private final TextView titleView;
    private final TextView subtitleView;

    public WelcomeView(Context context){
        super(context);
        BaseTheme theme = AppController.getInstance().getSettingsRef();

        this.titleView = new TextView(context);
        this.titleView.setText(Strings.tutorial_welcome_title);
        this.titleView.setTextColor(theme.getTutorialTextColor());
        this.titleView.setTypeface(theme.getFallbackTypeface(), Typeface.BOLD);
        this.titleView.setTextSize(30);
        this.titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        this.addView(this.titleView);

        this.subtitleView = new TextView(context);
        // A null locale applies no localisation while the module name is formatted into the
        // subtitle string.
        this.subtitleView.setText(String.format((Locale) null, context.getString(Strings.tutorial_welcome_subtitle), theme.getModuleName()));
        this.subtitleView.setTextColor(theme.getTutorialTextColor());
        this.subtitleView.setTypeface(theme.getMediumTypeface());
        this.subtitleView.setTextSize(theme.getBodyTextSize());
        this.subtitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        this.addView(this.subtitleView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        BaseTheme theme = AppController.getInstance().getSettingsRef();

        // Landscape is treated like a large screen here.
        boolean isLargeScreen = AppController.getInstance().isLargeScreen() || AppController.getInstance().isLandscape();
        int maxTitleWidth = MeasureSpec.getSize(widthMeasureSpec);
        // On large screens the children take half the width, so 1000 gives 500; otherwise they
        // take the full width less padding on both sides, so 1000 with padding 16 gives 968.
        int childWidth = isLargeScreen ? Math.round(maxTitleWidth / 2) : maxTitleWidth - theme.getItemPadding() * 2;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec);
        // A zero height spec is unspecified, so each text takes its natural height at the fixed
        // width.
        this.titleView.measure(childWidthSpec, 0);
        // Copying the measured size into the layout params makes the frame layout's later measure
        // keep that size.
        this.titleView.getLayoutParams().width = this.titleView.getMeasuredWidth();
        this.titleView.getLayoutParams().height = this.titleView.getMeasuredHeight();
        this.subtitleView.measure(childWidthSpec, 0);
        this.subtitleView.getLayoutParams().width = this.subtitleView.getMeasuredWidth();
        this.subtitleView.getLayoutParams().height = this.subtitleView.getMeasuredHeight();
        // Large screens centre the text, so a width of 1000 with a 500-wide title puts it at x
        // 250; otherwise it starts at the padding.
        this.titleView.setX(isLargeScreen ? (maxTitleWidth - this.titleView.getMeasuredWidth()) / 2 : theme.getItemPadding());
        this.titleView.setY(Math.round(availableHeight / 2) - this.titleView.getMeasuredHeight());
        this.subtitleView.setX(isLargeScreen ? (maxTitleWidth - this.subtitleView.getMeasuredWidth()) / 2 : theme.getItemPadding());
        this.subtitleView.setY(Math.round(availableHeight / 2));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
