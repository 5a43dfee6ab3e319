/*
 * Article reader tutorial screen. It shows one horizontal-swipe marker near the image center, plus
 * numbered labels whose count and positions depend on screen size.
 */
package com.evdarix.mlks.module.tutorial.screen;

import android.content.Context;

import com.evdarix.mlks.DrawableRes;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.kiosk.AppController;

public class ReaderArticleTutorialView extends TutorialView {

	public ReaderArticleTutorialView(Context context) {
		super(context, context.getString(Strings.tutorial_readerArticle_title), context.getString(Strings.tutorial_readerArticle_subtitle), DrawableRes.tutorial_reader_article, new ReaderArticleTutorialItems(context));

		addIconHotspot(DrawableRes.swipe_horizontal, 0.45f, 0.45f);

		// Large screens label all three numbered entries. Positions are fractions of the image's
		// measured width and height.
		if (AppController.getInstance().isLargeScreen()) {
			addTextHotspot(1, 0.2f, 0f);
			addTextHotspot(2, 0.1f, 0.45f);
			addTextHotspot(3, 0.85f, 0.05f);
		} else {
			/* small screens only mark the first item */
			addTextHotspot(1, 0.01f, 0.1f);
		}
	}
}
