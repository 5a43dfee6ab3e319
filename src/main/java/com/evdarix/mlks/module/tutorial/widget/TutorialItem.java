package com.evdarix.mlks.module.tutorial.widget;

/**
 * One row of a tutorial screen: a marker and its text. The marker is a drawable when the item is
 * an icon, else the number printed in a circle, matching a numbered hotspot on the image.
 */
public class TutorialItem {

	private final int value;
	private final String text;
	private final boolean icon;

	public TutorialItem(int value, String text, boolean icon) {
		this.value = value;
		this.text = text;
		this.icon = icon;
	}

	/**
	 * A drawable resource when isIcon() is true, else the number shown.
	 */
	public int getValue() {
		return value;
	}

	public String getText() {
		return text;
	}

	public boolean isIcon() {
		return icon;
	}
}
