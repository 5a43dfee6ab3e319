/*
 * Covers its area with a half-transparent colour layer and an accent-tinted spinner. Both colours
 * are read from AppController settings when the view is built. onMeasure centres the spinner by
 * measuring it first and then placing it with setX/setY.
 */
package com.evdarix.mlks.overlay;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.evdarix.mlks.kiosk.AppController;

public final class ProgressOverlay extends FrameLayout {

    /**
     * Field initialisers run after super(context), so getContext() is already available here.
     */
    private final ProgressBar progressBar = new ProgressBar(getContext());

    private final FrameLayout overlayFrame;

    public ProgressOverlay(final Context context) {
        super(context);

        // Configure progressbar
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        progressBar.setIndeterminate(true);

        // Colorise progressbar
        Drawable mDrawable =
                progressBar.getIndeterminateDrawable().getConstantState().newDrawable().mutate();
        // The drawable was copied and mutated first, so this filter does not change state shared
        // with other progress bars.
        mDrawable.setColorFilter(AppController.getSettings().getAccentColor(),
                PorterDuff.Mode.SRC_IN);
        progressBar.setIndeterminateDrawable(mDrawable);

        // Configure overlay
        overlayFrame = new FrameLayout(getContext());
        overlayFrame.setAlpha(0.5f);
        overlayFrame.setBackgroundColor(AppController.getSettings().getOverlayColor());

        // Added without layout params, the colour layer gets FrameLayout's default of matching its
        // parent. Adding it first keeps the spinner drawn above it.
        addView(overlayFrame);
        addView(progressBar);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        int screenHeight = MeasureSpec.getSize(heightMeasureSpec);

        progressBar.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

        // For example, a 1080-wide overlay and a 96-wide spinner put the spinner at x = 492.
        progressBar.setX((screenWidth - progressBar.getMeasuredWidth()) / 2);
        progressBar.setY((screenHeight - progressBar.getMeasuredHeight()) / 2);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOverlayAlpha(float alpha) {
        overlayFrame.setAlpha(alpha);
    }
}
