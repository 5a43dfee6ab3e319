/*
 * Shows a tutorial image with markers placed on it. Markers are added as numbered circle labels or
 * as icons, and each is remembered as a Hotspot entry. Each measure pass sizes the image from the
 * height spec and centers it horizontally. It then sets every marker to a 25dp square whose
 * top-left corner lies at its fractions of the image size.
 */
package com.evdarix.mlks.module.tutorial.widget;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.ui.BaseTheme;

import java.util.ArrayList;
import java.util.List;

public final class HotspotLayout extends FrameLayout {

	private final ImageView image;
	private final List<Hotspot> hotspots;

	public HotspotLayout(Context c, int image) {
		super(c);

		hotspots = new ArrayList<Hotspot>();

		this.image = new ImageView(c);
		this.image.setImageResource(image);
		this.image.setAdjustViewBounds(true);
		addView(this.image);
	}

	public void addTextHotspot(int number, float posX, float posY) {
		final BaseTheme settingsRef = AppController.getInstance().getSettingsRef();

		// Each label gets its own Paint, because the label changes the paint's color on every
		// draw.
		final Paint p = new Paint();
		final TextView number_TV = new CircleHotspotLabel(this, getContext(), p, settingsRef);
		number_TV.setGravity(Gravity.CENTER);
		number_TV.setTextSize(settingsRef.getSmallTextSize());
		number_TV.setTypeface(settingsRef.getTertiaryTypeface());
		number_TV.setTextColor(settingsRef.getTutorialTextColor());
		number_TV.setText(String.valueOf(number));

		// Markers are added after the image, so the frame draws them on top of it.
		addView(number_TV);
		hotspots.add(new Hotspot(posX, posY, number_TV));
	}

	public void addIconHotspot(int iconRes, float posX, float posY) {
		final ImageView icon_SV = new ImageView(getContext());
		icon_SV.setImageResource(iconRes);

		addView(icon_SV);
		hotspots.add(new Hotspot(posX, posY, icon_SV));
	}

	@Override
	protected void onMeasure(int wms, int hms) {
		final int w = MeasureSpec.getSize(wms);

		/* the image is sized from the height spec */
		image.measure(0, hms);

		// Pinning the params to the measured size keeps FrameLayout's own pass from resizing the
		// image.
		image.getLayoutParams().width = image.getMeasuredWidth();
		image.getLayoutParams().height = image.getMeasuredHeight();
		// Centers the image horizontally. For example, a width of 600 and an image of 400 give x =
		// 100.
		image.setX(Math.round((w - image.getMeasuredWidth()) / 2));
		image.setY(0);

		final int sms = MeasureSpec.makeMeasureSpec(Math.round(25f * AppController.getInstance().getDensity()), MeasureSpec.EXACTLY);

		for (Hotspot hotspot : hotspots) {
			final View hotspot_V = hotspot.getView();
			hotspot_V.measure(sms, sms);

			hotspot_V.getLayoutParams().width = hotspot_V.getMeasuredWidth();
			hotspot_V.getLayoutParams().height = hotspot_V.getMeasuredHeight();
			// Continuing the example, a fraction of 0.45 gives 100 + 400 * 0.45 = 280. The
			// marker's corner, not its center, lands there.
			hotspot_V.setX(image.getX() + image.getMeasuredWidth() * hotspot.getXFraction());
			hotspot_V.setY(image.getY() + image.getMeasuredHeight() * hotspot.getYFraction());
		}

		super.onMeasure(wms, hms);
	}
}
