/*
 * Entries for the article reader tutorial. It always has a horizontal-swipe entry and numbered
 * entry 1, and adds numbered entries 2 and 3 on large screens only.
 */
package com.evdarix.mlks.module.tutorial.screen;

import android.content.Context;

import com.evdarix.mlks.DrawableRes;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.module.tutorial.widget.TutorialItem;

import java.util.ArrayList;

class ReaderArticleTutorialItems extends ArrayList<TutorialItem> {

	final Context context;

	ReaderArticleTutorialItems(Context context) {
		super();

		this.context = context;

		add(new TutorialItem(DrawableRes.swipe_horizontal, context.getString(Strings.tutorial_readerArticle_item1), true));
		add(new TutorialItem(1, context.getString(Strings.tutorial_readerArticle_item2), false));

		// Must match ReaderArticleTutorialView, which places hotspots 2 and 3 only under the same
		// large-screen check.
		if (AppController.getInstance().isLargeScreen()) {
			add(new TutorialItem(2, context.getString(Strings.tutorial_readerArticle_item3), false));
			add(new TutorialItem(3, context.getString(Strings.tutorial_readerArticle_item4), false));
		}
	}

}
