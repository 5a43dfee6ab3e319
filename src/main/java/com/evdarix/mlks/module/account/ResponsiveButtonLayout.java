/*
 * Lays out two buttons as a pair: side by side on large screens and stacked otherwise, with the
 * theme's thumbnail width as the gap. onMeasure sizes and places the children itself by setting
 * their layout params and x/y offsets, then passes the computed total height to FrameLayout.
 */
package com.evdarix.mlks.module.account;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.ui.BaseTheme;

class ResponsiveButtonLayout extends FrameLayout {

    final LoginFragment fragment;
    final BaseTheme settings;
    final TextView firstView;
    final TextView secondView;

    ResponsiveButtonLayout(LoginFragment fragment, Context context, BaseTheme settings, TextView firstView, TextView secondView) {
        super(context);
        this.fragment = fragment;
        this.settings = settings;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int itemWidthSpec;
        if(AppController.getInstance().isLargeScreen()) {
            // On a large screen each button gets exactly half the width left after the gap; with
            // 1000 px and a gap of 40, each is round(960 / 2) = 480 and the second starts at x =
            // 520.
            itemWidthSpec = MeasureSpec.makeMeasureSpec(Math.round((width - this.settings.getThumbnailWidth()) / 2f), MeasureSpec.EXACTLY);
        } else {
            itemWidthSpec = widthMeasureSpec;
        }
        // A height spec of 0 is UNSPECIFIED, so each button reports its natural height, and the
        // taller one then sets the height of both.
        this.firstView.measure(itemWidthSpec, 0);
        this.secondView.measure(itemWidthSpec, 0);
        final int h = Math.max(this.firstView.getMeasuredHeight(), this.secondView.getMeasuredHeight());

        this.firstView.getLayoutParams().width = this.firstView.getMeasuredWidth();
        this.firstView.getLayoutParams().height = h;
        this.firstView.setX(0);
        this.firstView.setY(0);
        this.secondView.getLayoutParams().width = this.secondView.getMeasuredWidth();
        this.secondView.getLayoutParams().height = h;
        if(AppController.getInstance().isLargeScreen()) {
            this.secondView.setX(this.firstView.getLayoutParams().width + this.settings.getThumbnailWidth());
            this.secondView.setY(0);
        } else {
            this.secondView.setX(0);
            this.secondView.setY(this.firstView.getLayoutParams().height + this.settings.getThumbnailWidth());
        }
        // Stacked with buttons 60 px tall and a 40 px gap, the second button sits at y = 100 and
        // the layout is 160 px high.
        final int heightSpec = MeasureSpec.makeMeasureSpec(this.firstView.getLayoutParams().height + this.settings.getThumbnailWidth() + this.secondView.getLayoutParams().height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

}
