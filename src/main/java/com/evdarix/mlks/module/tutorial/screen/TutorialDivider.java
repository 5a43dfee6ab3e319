/*
 * Transparent divider between tutorial rows. Its intrinsic height is 8dp, computed from the app's
 * density on each call, and its width is a nominal 1px.
 */
package com.evdarix.mlks.module.tutorial.screen;

import android.graphics.drawable.ColorDrawable;

import com.evdarix.mlks.kiosk.AppController;

class TutorialDivider extends ColorDrawable {
	
	final TutorialView tutorial;
	
	TutorialDivider(TutorialView tutorial, int color) {
		super(color);
		
		this.tutorial = tutorial;
	}

	@Override
	public int getIntrinsicHeight() {
		return Math.round(8f * AppController.getInstance().getDensity());
	}

	@Override
	public int getIntrinsicWidth() {
		return 1;
	}

}
