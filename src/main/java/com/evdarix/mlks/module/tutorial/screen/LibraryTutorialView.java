/*
 * Library tutorial screen whose three numbered hotspots take different positions depending on
 * screen size.
 */
package com.evdarix.mlks.module.tutorial.screen;

import android.content.Context;

import com.evdarix.mlks.DrawableRes;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.kiosk.AppController;

public class LibraryTutorialView extends TutorialView {
	
	public LibraryTutorialView(Context context) {
		super(context, context.getString(Strings.tutorial_library_title), context.getString(Strings.tutorial_library_subtitle), DrawableRes.tutorial_library, new LibraryTutorialItems(context));

		// Only the large-screen flag is checked here, not landscape. Each label uses other
		// fractions of the image size on large screens, for example label 2 at 72% of the image
		// width instead of 62%.
		if (AppController.getInstance().isLargeScreen()) {
			addTextHotspot(1, 0.2f, 0.32f);
			addTextHotspot(2, 0.72f, 0.32f);
			addTextHotspot(3, 0.2f, 0.55f);
		} else {
			addTextHotspot(1, 0.14f, 0.38f);
			addTextHotspot(2, 0.62f, 0.38f);
			addTextHotspot(3, 0.14f, 0.70f);
		}
	}
}
