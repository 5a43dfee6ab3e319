/*
 * Pairs a marker view with its position, given as fractions of the image's width and height, which
 * HotspotLayout reads when measuring.
 */
package com.evdarix.mlks.module.tutorial.widget;

import android.view.View;

class Hotspot {
	private final float posX, posY;
	private final View view;

	public Hotspot(float posX, float posY, View view) {
		this.posX = posX;
		this.posY = posY;
		this.view = view;
	}

	public float getXFraction() {
		return posX;
	}

	public float getYFraction() {
		return posY;
	}

	public View getView() {
		return view;
	}
}
