/*
 * Three numbered entries for the library tutorial, in order 1 to 3. Each number matches a text
 * hotspot placed by LibraryTutorialView.
 */
package com.evdarix.mlks.module.tutorial.screen;

import android.content.Context;

import com.evdarix.mlks.Strings;
import com.evdarix.mlks.module.tutorial.widget.TutorialItem;

import java.util.ArrayList;

class LibraryTutorialItems extends ArrayList<TutorialItem> {
	
	final Context context;
	
	LibraryTutorialItems(Context context) {
		super();
		
		this.context = context;
		
		add(new TutorialItem(1, context.getString(Strings.tutorial_library_item1), false));
		add(new TutorialItem(2, context.getString(Strings.tutorial_library_item2), false));
		add(new TutorialItem(3, context.getString(Strings.tutorial_library_item3), false));
	}

	
}
