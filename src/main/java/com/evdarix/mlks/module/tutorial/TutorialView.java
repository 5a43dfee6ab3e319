/*
 * Full-screen tutorial: a blurred, darkened background image sits under a ViewPager of pages
 * supplied by the theme, with a page indicator and a Skip button in a 48 dp strip below the pager.
 * The constructor creates the layers, stacks them, and starts Picasso loading the background with
 * a blur and then a translucent black overlay. onMeasure gives every child an explicit size and
 * places it with setX and setY instead of relying on FrameLayout gravity. A tap on Skip goes
 * through SkipClickListener to the activity.
 */
package com.evdarix.mlks.module.tutorial;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarix.mlks.DrawableRes;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.ui.BaseTheme;
import com.evdarix.mlks.util.transform.BlurTransformation;
import com.evdarix.mlks.util.transform.ColorOverlayTransformation;
import com.evdarix.mlks.utils.CirclePageIndicator;
import com.squareup.picasso.Picasso;

import java.util.List;

public final class TutorialView extends FrameLayout {

  private final ViewPager pager;
  private final TextView skipButton;
  private final ImageView background;
  private final CirclePageIndicator indicator;

  public TutorialView(Context context) {
    super(context);

    final BaseTheme settings = AppController.getSettings();

    // get views
    setBackgroundColor(Color.WHITE);

    // The theme builds the pages, and PageAdapter adds them to the pager as they are, so they must
    // not be attached anywhere else.
    final List<View> views = settings.createMenuViews();

    // create views
    // pager
    pager = new ViewPager(context);
    pager.setAdapter(new PageAdapter(this, views));

    // indicator
    indicator = new CirclePageIndicator(context);
    // Binding to the pager lets the indicator follow page changes.
    indicator.setViewPager(pager);

    // skip button
    skipButton = new TextView(context);
    skipButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ic_arrow_forward_white_24dp, 0);
    // The item padding is an int, so dividing by 2 truncates before the rounding: padding 15 gives
    // 7.
    skipButton.setCompoundDrawablePadding(Math.round(AppController.getInstance().getSettingsRef().getItemPadding() / 2));
    skipButton.setText(Strings.tutorial_button_skip);
    skipButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    skipButton.setTextSize(settings.getBodyTextSize());
    skipButton.setTextColor(settings.getTutorialTextColor());
    skipButton.setTypeface(settings.getMediumTypeface());
    skipButton.setOnClickListener(new SkipClickListener(this));

    // background
    background = new ImageView(context);
    background.setScaleType(ImageView.ScaleType.CENTER_CROP);

    // add layers
    addView(background);
    addView(pager);
    addView(indicator);
    // The order of adding sets the drawing order: the background at the bottom, then the pager and
    // indicator, and the skip button on top.
    addView(skipButton);

    // blur background
    Picasso.with(context)
            .load(DrawableRes.tutorial_kiosk)
            .transform(new BlurTransformation(context, 25, 10)).transform(new ColorOverlayTransformation(0x88000000)).into(background);
  }

  // -- Measure

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Only the sizes are used for positions; the background and pager still receive the full
    // specs.
    final int widthSpec = MeasureSpec.getSize(widthMeasureSpec);
    final int heightSpec = MeasureSpec.getSize(heightMeasureSpec);

    // get variables
    final float density = AppController.getInstance().getDensity();
    // The bottom strip is 48 dp, so density 2.0 gives 96 px. It holds the indicator and the skip
    // button.
    final int buttonsBox = Math.round(48.0F * density);

    // measure sub views
    // -- background
    background.measure(widthMeasureSpec, heightMeasureSpec);
    // The background covers the whole view from the origin.
    background.getLayoutParams().width = background.getMeasuredWidth();
    background.getLayoutParams().height = background.getMeasuredHeight();
    background.setX(0);
    background.setY(0);

    // -- pager
    pager.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSpec - buttonsBox, MeasureSpec.EXACTLY));
    // The pager's height is the total height minus the strip, so 1920 − 96 = 1824 px.
    pager.getLayoutParams().width = pager.getMeasuredWidth();
    pager.getLayoutParams().height = pager.getMeasuredHeight();
    pager.setX(0);
    pager.setY(0);

    // -- indicator
    indicator.measure(0, 0);
    // Measuring with 0, which is UNSPECIFIED, lets the indicator take its own preferred size.
    indicator.getLayoutParams().width = indicator.getMeasuredWidth();
    indicator.getLayoutParams().height = indicator.getMeasuredHeight();
    // Centres the indicator horizontally. With a width of 1080 and an indicator 100 wide, x = 490.
    indicator.setX(Math.round((widthSpec - indicator.getMeasuredWidth()) / 2));
    // Centres the indicator inside the strip. With an indicator 20 high, y = 1824 + (96 − 20) / 2
    // = 1862.
    indicator.setY(pager.getMeasuredHeight() + Math.round((buttonsBox - indicator.getMeasuredHeight()) / 2));

    // -- skip button
    skipButton.measure(0, MeasureSpec.makeMeasureSpec(Math.round(48.0F * density), MeasureSpec.EXACTLY));
    // The button's height is exactly 48 dp, so it fills the strip, while its width is left free to
    // fit the text and arrow.
    skipButton.getLayoutParams().width = skipButton.getMeasuredWidth();
    skipButton.getLayoutParams().height = skipButton.getMeasuredHeight();
    // Right-aligns the button with an item-padding inset. With a width of 1080, a button 200 wide
    // and padding 16, x = 864.
    skipButton.setX(widthSpec - skipButton.getMeasuredWidth() - AppController.getInstance().getSettingsRef().getItemPadding());
    skipButton.setY(pager.getMeasuredHeight());

    // Runs last, so FrameLayout measures with the layout params fixed above.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

}
