/*
 * Transparent spacer for LoginPromptView. Its intrinsic height is 20 times the given density, for
 * example 40px at density 2, and LinearLayout uses that height for the gaps.
 */
package com.evdarix.mlks.module.tutorial.screen;

import android.graphics.drawable.ColorDrawable;

class SpacerDivider extends ColorDrawable {

	final LoginPromptView owner;
	final float scale;

	SpacerDivider(LoginPromptView owner, int color, float scale) {
		super(color);

		this.owner = owner;
		this.scale = scale;
	}

	@Override
	public int getIntrinsicHeight() {
		return Math.round(20f * scale);
	}

	@Override
	public int getIntrinsicWidth() {
		return 1;
	}

}
