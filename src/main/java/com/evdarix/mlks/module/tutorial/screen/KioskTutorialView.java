/*
 * Kiosk tutorial screen. It passes the kiosk title, a subtitle formatted with the module name and
 * the kiosk image to TutorialView. It then pins swipe icons and numbered labels onto the image at
 * fractions of the image's size.
 */
package com.evdarix.mlks.module.tutorial.screen;

import android.content.Context;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.mlks.DrawableRes;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.kiosk.AppController;

import java.util.Locale;

public class KioskTutorialView extends TutorialView {

	public KioskTutorialView(Context context) {
		// A null Locale makes String.format apply no localization when inserting the module name.
		super(context, context.getString(Strings.tutorial_kiosk_title), String.format((Locale) null, context.getString(Strings.tutorial_kiosk_subtitle), AppController.getInstance().getSettingsRef().getModuleName()), DrawableRes.tutorial_kiosk, new KioskTutorialItems(context));

		// Repeats the catalog check from KioskTutorialItems, so the horizontal-swipe marker
		// appears exactly when its list entry does.
		if ( KioskCore.getInstance().getRealm().where(KCTitle.class).equalTo("inCatalog", true).findAll().size() > 1) {
			addIconHotspot(DrawableRes.swipe_horizontal, 0.35f, 0.25f);
		}
		addIconHotspot(DrawableRes.swipe_vertical, 0.45f, 0.45f);
		addTextHotspot(1, 0f, 0.1f);
		addTextHotspot(2, 0.45f, 0.33f);
	}
}
