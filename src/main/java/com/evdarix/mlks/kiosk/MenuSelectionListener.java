/*
 * Moves the selection styling between drawer items: the previously selected item gets the title
 * typeface, the clicked one gets the body typeface, and the activity records the clicked item.
 */
package com.evdarix.mlks.kiosk;

import android.view.MenuItem;

import com.evdarix.mlks.ui.BaseTheme;
import com.evdarix.mlks.utils.Utils;

class MenuSelectionListener implements MenuItem.OnMenuItemClickListener {

	final KioskActivity activity;
	final BaseTheme settings;

	MenuSelectionListener (final KioskActivity activity, final BaseTheme settings) {
		this.activity = activity;
		this.settings = settings;
	}

	@Override
	public boolean onMenuItemClick (final MenuItem menuItem) {
		Utils.applyTypeface (settings.getTitleTypeface (), activity.selectedItem);
		Utils.applyTypeface (settings.getBodyTypeface (), menuItem);
		activity.selectedItem = menuItem;
		// false leaves the click unconsumed, so the navigation view's selection listener still
		// runs.
		return false;
	}
}
