/*
 * One row of the tutorial list: either an icon or a number in a circle, with the entry text to its
 * right. onMeasure gives the icon or number a 25dp square and gives the text the remaining width
 * after a gap equal to the theme's thumbnail width. It vertically centers the marker against the
 * text, and the row is as tall as the taller of the two.
 */
package com.evdarix.mlks.module.tutorial.widget;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.ui.BaseTheme;

public final class TutorialItemView extends FrameLayout {

	private final TextView numberView;
	private final ImageView iconView;
	private final TextView textView;

	/**
	 * Fixed at construction. Exactly one of numberView and iconView is non-null, chosen by this
	 * flag.
	 */
	private final boolean useIcon;

	public TutorialItemView(Context c, TutorialItem item) {
		super(c);

		useIcon = item.isIcon();

		final BaseTheme settingsRef = AppController.getInstance().getSettingsRef();

		final Paint p = new Paint();
		p.setColor(settingsRef.getTutorialColor());

		if (useIcon) {
			numberView = null;

			iconView = new ImageView(c);
			// For icon entries, the item's value is a drawable resource.
			iconView.setImageResource(item.getValue());
			addView(iconView);
		} else {
			iconView = null;

			numberView = new CircleNumberView(this, c, p);
			numberView.setTextSize(settingsRef.getSmallTextSize());
			numberView.setTypeface(settingsRef.getTertiaryTypeface());
			numberView.setTextColor(settingsRef.getTutorialTextColor());
			// For numbered entries, the value is shown as text inside the circle.
			numberView.setText(String.valueOf(item.getValue()));
			numberView.setGravity(Gravity.CENTER);
			addView(numberView);
		}

		textView = new TextView(c);
		textView.setText(item.getText());
		textView.setTextSize(settingsRef.getSmallTextSize());
		textView.setTextColor(settingsRef.getTutorialTextColor());
		textView.setTypeface(settingsRef.getTertiaryTypeface());
		textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		addView(textView);
	}

	@Override
	protected void onMeasure(int wms, int hms) {
		final int w = MeasureSpec.getSize(wms);

		/* horizontal padding */
		final int pH = AppController.getInstance().getSettingsRef().getThumbnailWidth();

		/* icon/number size */
		final int s = Math.round(25f * AppController.getInstance().getDensity());

		final int sms = MeasureSpec.makeMeasureSpec(s, MeasureSpec.EXACTLY);

		if (useIcon) {
			iconView.measure(sms, sms);
			iconView.getLayoutParams().width = iconView.getMeasuredWidth();
			iconView.getLayoutParams().height = iconView.getMeasuredHeight();
		} else {
			numberView.measure(sms, sms);
			numberView.getLayoutParams().width = numberView.getMeasuredWidth();
			numberView.getLayoutParams().height = numberView.getMeasuredHeight();
		}

		// Example: a width of 400, 25dp at density 2 (50px) and a gap of 30 leave 320px for the
		// text.
		final int tw = w - MeasureSpec.getSize(sms) - pH;
		// An unspecified height lets long text wrap onto several lines.
		textView.measure(MeasureSpec.makeMeasureSpec(tw, MeasureSpec.EXACTLY), 0);
		textView.getLayoutParams().width = textView.getMeasuredWidth();
		textView.getLayoutParams().height = textView.getMeasuredHeight();

		if (useIcon) {
			iconView.setX(0);
			// Centers the icon against the text. With 90px of text and a 50px icon, y = 20.
			iconView.setY(Math.round((Math.max(iconView.getMeasuredHeight(), textView.getMeasuredHeight()) - iconView.getMeasuredHeight()) / 2));
		} else {
			numberView.setX(0);
			numberView.setY(Math.round((Math.max(numberView.getMeasuredHeight(), textView.getMeasuredHeight()) - numberView.getMeasuredHeight()) / 2));
		}

		// The text starts after the marker plus the gap, which is 80px in the example.
		textView.setX((numberView != null ? numberView.getMeasuredWidth() : iconView.getMeasuredWidth()) + pH);
		textView.setY(0);

		// The row height is the taller of marker and text, passed as an exact spec so the frame
		// takes that height.
		final int h = Math.max(numberView != null ? numberView.getMeasuredHeight() : iconView.getMeasuredHeight(), textView.getMeasuredHeight());

		super.onMeasure(wms, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}

	/**
	 * Replaces only the text; the marker stays as it was built.
	 */
	public void setText(String text) {
		textView.setText(text);
	}

	public void setText(int res) {
		textView.setText(res);
	}
}
