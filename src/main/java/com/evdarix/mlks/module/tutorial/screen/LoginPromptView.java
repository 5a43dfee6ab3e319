/*
 * Centered prompt with a bold title, a subtitle naming the module and a full-width button that
 * opens the account screen. The three views sit in a vertical inner layout, separated by
 * transparent 20dp spacers. onMeasure sizes that inner layout to half the width on large or
 * landscape screens, and otherwise to the width minus the item padding on both sides. It then
 * centers the inner layout by translation with setX and setY.
 */
package com.evdarix.mlks.module.tutorial.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdarix.mlks.Strings;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.ui.BaseTheme;

import java.util.Locale;

public class LoginPromptView extends LinearLayout {

	private final LinearLayout content;

	@SuppressLint("NewApi")
	public LoginPromptView(Context context) {
		super(context);

		final BaseTheme settingsRef = AppController.getInstance().getSettingsRef();

		final float density = AppController.getInstance().getDensity();

		// A transparent divider, used only for its intrinsic height, so the gaps are empty space.
		final Drawable divider = new SpacerDivider(this, Color.TRANSPARENT, density);

		content = new LinearLayout(context);
		content.setDividerDrawable(divider);
		// Middle dividers only, which gives two gaps between the three children and none above or
		// below.
		content.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		content.setOrientation(LinearLayout.VERTICAL);
		addView(content);

		// Shared by title and subtitle: they take the full width of the content, and their height
		// follows the text.
		final LayoutParams lP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		final TextView title_TV = new TextView(context);
		title_TV.setTextSize(30f);
		title_TV.setTypeface(settingsRef.getFallbackTypeface(), Typeface.BOLD);
		title_TV.setTextColor(settingsRef.getTutorialTextColor());
		title_TV.setGravity(Gravity.CENTER);
		title_TV.setText(Strings.tutorial_action_title);
		title_TV.setLayoutParams(lP);
		content.addView(title_TV);

		final TextView sub_TV = new TextView(context);
		sub_TV.setTextSize(settingsRef.getBodyTextSize());
		sub_TV.setTypeface(settingsRef.getMediumTypeface());
		sub_TV.setTextColor(settingsRef.getTutorialTextColor());
		sub_TV.setGravity(Gravity.CENTER);
		sub_TV.setText(String.format((Locale) null, context.getString(Strings.tutorial_action_subtitle_login), settingsRef.getModuleName()));
		sub_TV.setLayoutParams(lP);
		content.addView(sub_TV);

		final TextView button_TV = new TextView(context);
		button_TV.setGravity(Gravity.CENTER);
		button_TV.setTextSize(settingsRef.getSmallTextSize());
		button_TV.setTypeface(settingsRef.getTertiaryTypeface());
		button_TV.setTextColor(settingsRef.getTutorialLightColor());
		button_TV.setText(Strings.tutorial_action_button_login);
		// The button height is fixed at 40dp, for example 80px at density 2.
		final LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(density * 40f));
		button_TV.setLayoutParams(buttonLayoutParams);
		button_TV.setBackgroundColor(settingsRef.getTutorialColor());
		button_TV.setOnClickListener(new LoginClickListener(this));
		content.addView(button_TV);
	}

	@Override
	protected void onMeasure(int wms, int hms) {
		final int w = MeasureSpec.getSize(wms);
		final int h = MeasureSpec.getSize(hms);

		final int cw;
		if (AppController.getInstance().isLargeScreen() || AppController.getInstance().isLandscape()) {
			/* on large screens or in landscape the content takes half the width */
			cw = Math.round(w / 2);
		} else {
			// Example: a width of 1080 and an item padding of 40 give a content width of 1000.
			cw = w - AppController.getInstance().getSettingsRef().getItemPadding() * 2;
		}

		// Exact width with an unspecified height (spec 0), so the text can wrap and the inner
		// layout takes whatever height its children need.
		content.measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY), 0);
		// Writing the measured size into the layout params keeps the parent's own measure pass
		// from resizing the content.
		content.getLayoutParams().width = content.getMeasuredWidth();
		content.getLayoutParams().height = content.getMeasuredHeight();
		// Continuing the example, (1080 - 1000) / 2 places the content 40px from the left.
		content.setX(Math.round((w - content.getMeasuredWidth()) / 2));
		content.setY(Math.round((h - content.getMeasuredHeight()) / 2));

		// Runs last so the outer layout's measure uses the params set above.
		super.onMeasure(wms, hms);
	}
}
