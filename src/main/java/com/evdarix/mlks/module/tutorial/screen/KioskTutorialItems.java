/*
 * Builds the ordered list of entries shown under the kiosk tutorial image. A horizontal-swipe
 * entry comes first, but only when more than one title is in the catalog. A vertical-swipe entry
 * and two numbered entries always follow.
 */
package com.evdarix.mlks.module.tutorial.screen;

import android.content.Context;

import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.mlks.DrawableRes;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.module.tutorial.widget.TutorialItem;

import java.util.ArrayList;

class KioskTutorialItems extends ArrayList<TutorialItem> {

	final Context context;

	KioskTutorialItems(Context context) {
		super();

		this.context = context;

		// This counts Realm titles flagged inCatalog. With zero or one such title the entry is
		// skipped, so the list has three entries instead of four.
		if ( KioskCore.getInstance().getRealm().where(KCTitle.class).equalTo("inCatalog", true).findAll().size() > 1) {
			add(new TutorialItem(DrawableRes.swipe_horizontal, context.getString(Strings.tutorial_kiosk_item1), true));
		}

		add(new TutorialItem(DrawableRes.swipe_vertical, context.getString(Strings.tutorial_kiosk_item2), true));
		// Non-icon entries carry the number that also appears on a text hotspot that
		// KioskTutorialView places on the image.
		add(new TutorialItem(1, context.getString(Strings.tutorial_kiosk_item3), false));
		add(new TutorialItem(2, context.getString(Strings.tutorial_kiosk_item4), false));
	}

}
