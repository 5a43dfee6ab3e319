/*
 * Entries for the PDF reader tutorial: horizontal-swipe and tap-and-hold icon entries, then
 * numbered entry 1.
 */
package com.evdarix.mlks.module.tutorial.screen;

import android.content.Context;

import com.evdarix.mlks.DrawableRes;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.module.tutorial.widget.TutorialItem;

import java.util.ArrayList;

class ReaderPdfTutorialItems extends ArrayList<TutorialItem> {

	final Context context;

	ReaderPdfTutorialItems(Context context) {
		super();

		this.context = context;

		// Icon entries take a drawable resource as their value. Numbered entries take the number
		// shown in the circle.
		add(new TutorialItem(DrawableRes.swipe_horizontal, context.getString(Strings.tutorial_readerPDF_item1), true));
		add(new TutorialItem(DrawableRes.tap_hold, context.getString(Strings.tutorial_readerPDF_item2), true));
		add(new TutorialItem(1, context.getString(Strings.tutorial_readerPDF_item3), false));
	}

}
