/*
 * Lays out a TutorialView's image, title, subtitle and item list by hand inside a frame. Each
 * child is measured with a shared width spec, its size is written into its layout params, and it
 * is placed with setX and setY. The frame then measures itself to the computed height. In wide
 * mode the image sits on the left with the text column to its right, both vertically centered;
 * otherwise all four views stack in one column.
 */
package com.evdarix.mlks.module.tutorial.screen;

import android.content.Context;
import android.widget.FrameLayout;

import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.ui.BaseTheme;

class TutorialContentLayout extends FrameLayout {

	final TutorialView tutorial;
	final boolean wide;

	TutorialContentLayout(TutorialView tutorial, Context context, boolean wide) {
		super(context);

		this.tutorial = tutorial;
		this.wide = wide;
	}

	@Override
	protected void onMeasure(int wms, int hms) {
		final BaseTheme settingsRef = AppController.getInstance().getSettingsRef();

		/* margin between elements */
		final int pV = settingsRef.getThumbnailWidth();

		/* horizontal padding */
		final int pH = settingsRef.getItemPadding();

		final float density = AppController.getInstance().getDensity();

		final int w = MeasureSpec.getSize(wms);

		/* here is the trick, when wide we use half the screen !*/
		final int mms;
		// Example with a width of 1000 and pH of 20: wide mode gives 500 - 60 = 440 per column,
		// and narrow mode gives 1000 - 40 = 960.
		if (wide) {
			mms = MeasureSpec.makeMeasureSpec(Math.round(w / 2) - (3 * pH), MeasureSpec.EXACTLY);
		} else {
			mms = MeasureSpec.makeMeasureSpec(w - 2 * pH, MeasureSpec.EXACTLY);
		}

		// The image area height is fixed at 500dp in wide mode or 250dp in narrow mode, and
		// HotspotLayout sizes the image from that height.
		tutorial.hotspotLayout.measure(mms, MeasureSpec.makeMeasureSpec(Math.round((wide ? 500 : 250) * density), MeasureSpec.EXACTLY));
		// Writing measured sizes into the params keeps FrameLayout's own pass from re-measuring
		// these children to other sizes.
		tutorial.hotspotLayout.getLayoutParams().width = tutorial.hotspotLayout.getMeasuredWidth();
		tutorial.hotspotLayout.getLayoutParams().height = tutorial.hotspotLayout.getMeasuredHeight();

		// A height spec of 0 is unspecified, so the text height follows the wrapped lines at the
		// given width.
		tutorial.titleView.measure(mms, 0);
		tutorial.titleView.getLayoutParams().width = tutorial.titleView.getMeasuredWidth();
		tutorial.titleView.getLayoutParams().height = tutorial.titleView.getMeasuredHeight();

		tutorial.subtitleView.measure(mms, 0);
		tutorial.subtitleView.getLayoutParams().width = tutorial.subtitleView.getMeasuredWidth();
		tutorial.subtitleView.getLayoutParams().height = tutorial.subtitleView.getMeasuredHeight();

		tutorial.itemList.measure(mms, 0);
		tutorial.itemList.getLayoutParams().width = tutorial.itemList.getMeasuredWidth();
		tutorial.itemList.getLayoutParams().height = tutorial.itemList.getMeasuredHeight();

		final int h;
		if (wide) {
			final int leftH = tutorial.titleView.getMeasuredHeight() + tutorial.subtitleView.getMeasuredHeight() + pV;
			final int rightH = leftH + tutorial.itemList.getMeasuredHeight();
			// The frame is never shorter than the scroll view's current measured height, the image
			// area or the text column.
			h = Math.max(tutorial.getMeasuredHeight(), Math.max(tutorial.hotspotLayout.getMeasuredHeight(), rightH));

			tutorial.hotspotLayout.setX(pH);
			tutorial.hotspotLayout.setY(Math.round((h - tutorial.hotspotLayout.getMeasuredHeight()) / 2));

			// Continuing the example, the text column starts at 20 + 20 + 440 = 480.
			float tX = pH + (tutorial.hotspotLayout.getX() + tutorial.hotspotLayout.getMeasuredWidth());
			// Centers the text column vertically. Its height, rightH, includes the pV gap between
			// subtitle and list.
			float tY = (h - rightH) / 2;
			tutorial.titleView.setX(tX);
			tutorial.titleView.setY(tY);

			tY += tutorial.titleView.getMeasuredHeight();
			tutorial.subtitleView.setX(tX);
			tutorial.subtitleView.setY(tY);

			tY += pV + tutorial.subtitleView.getMeasuredHeight();
			tutorial.itemList.setX(tX);
			tutorial.itemList.setY(tY);
		} else {
			// The sum of four pV gaps and all child heights equals the item list's bottom edge
			// below, so no gap is added after the list.
			h = Math.max(tutorial.getMeasuredHeight(), tutorial.titleView.getMeasuredHeight() + pV + pV + tutorial.subtitleView.getMeasuredHeight() + pV + tutorial.hotspotLayout.getMeasuredHeight() + pV + tutorial.itemList.getMeasuredHeight());

			int tY = pV;
			tutorial.titleView.setX(pH);
			tutorial.titleView.setY(tY);

			tY += pV + tutorial.titleView.getMeasuredHeight();
			tutorial.subtitleView.setX(pH);
			tutorial.subtitleView.setY(tY);

			tY += pV + tutorial.subtitleView.getMeasuredHeight();
			tutorial.hotspotLayout.setX(pH);
			tutorial.hotspotLayout.setY(tY);

			tY += pV + tutorial.hotspotLayout.getMeasuredHeight();
			tutorial.itemList.setX(pH);
			tutorial.itemList.setY(tY);
		}

		// Fixes the frame's height to h, so the scroll view can scroll over the whole column.
		super.onMeasure(wms, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}

}
