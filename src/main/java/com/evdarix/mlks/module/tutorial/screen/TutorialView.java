/*
 * Base for the tutorial screens: a scroll view holding a TutorialContentLayout frame. The frame
 * contains an annotated image, a title, a subtitle and a vertical list with one TutorialItemView
 * per entry. Subclasses pass their texts, image and entries to the constructor, then add hotspots
 * through the two forwarding methods. The four views are package-visible because
 * TutorialContentLayout measures and places them.
 */
package com.evdarix.mlks.module.tutorial.screen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.module.tutorial.widget.HotspotLayout;
import com.evdarix.mlks.module.tutorial.widget.TutorialItem;
import com.evdarix.mlks.module.tutorial.widget.TutorialItemView;
import com.evdarix.mlks.ui.BaseTheme;

import java.util.List;

public abstract class TutorialView extends ScrollView {
	
	final HotspotLayout hotspotLayout;
	final TextView titleView;
	final TextView subtitleView;
	final LinearLayout itemList;

	private final FrameLayout contentFrame;
	
	public TutorialView(Context context, String title, String subtitle, int image, List<TutorialItem> items) {
		super(context);
		
		final BaseTheme settingsRef = AppController.getInstance().getSettingsRef();
		// Large screens and landscape both switch to the side-by-side layout.
		final boolean wide = AppController.getInstance().isLargeScreen() || AppController.getInstance().isLandscape();

		// The frame keeps a reference to this view so it can reach the four children while
		// measuring.
		contentFrame = new TutorialContentLayout(this, context, wide);
		addView(contentFrame);

		hotspotLayout = new HotspotLayout(context, image);
		contentFrame.addView(hotspotLayout);
		
		titleView = new TextView(context);
		// In the stacked layout the title and subtitle are centered. Side by side, they keep the
		// default gravity next to the image.
		if (!wide) {
			titleView.setGravity(Gravity.CENTER);
		}
		titleView.setText(title);
		titleView.setTextSize(30f);
		titleView.setTypeface(settingsRef.getFallbackTypeface(), Typeface.BOLD);
		titleView.setTextColor(settingsRef.getTutorialTextColor());
		contentFrame.addView(titleView);
		
		subtitleView = new TextView(context);
		if (!wide) {
			subtitleView.setGravity(Gravity.CENTER);
		}
		subtitleView.setText(subtitle);
		subtitleView.setTextSize(settingsRef.getBodyTextSize());
		subtitleView.setTypeface(settingsRef.getMediumTypeface());
		subtitleView.setTextColor(settingsRef.getTutorialTextColor());
		contentFrame.addView(subtitleView);
		
		final TutorialDivider divider = new TutorialDivider(this, Color.TRANSPARENT);
		
		itemList = new LinearLayout(context);
		itemList.setOrientation(LinearLayout.VERTICAL);
		itemList.setDividerDrawable(divider);
		itemList.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		// One row per entry in list order, with an 8dp transparent gap between rows.
		for (TutorialItem item : items) {
			final TutorialItemView itemView = new TutorialItemView(context, item);
			itemList.addView(itemView);
		}
		contentFrame.addView(itemList);
	}

	/**
	 * Places a number label at fractions of the image's width and height. Subclasses call this
	 * from their constructors, after the image has been created.
	 */
	public void addTextHotspot(int number, float posX, float posY) {
		hotspotLayout.addTextHotspot(number, posX, posY);
	}

	public void addIconHotspot(int iconRes, float posX, float posY) {
		hotspotLayout.addIconHotspot(iconRes, posX, posY);
	}

}
