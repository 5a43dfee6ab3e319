/*
 * Hides the soft keyboard when the navigation drawer finishes opening, so a field focused in the
 * fragment below doesn't keep its keyboard over the drawer. KioskActivity.onCreate registers it
 * beside the toggle, and the other drawer events do nothing.
 */
package com.evdarix.mlks.kiosk;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class KioskDrawerListener implements DrawerLayout.DrawerListener {

	final KioskActivity activity;
	final DrawerLayout drawerLayout;

	KioskDrawerListener (KioskActivity activity, DrawerLayout drawerLayout) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
	}

	@Override
	public void onDrawerStateChanged (final int newState) {

	}

	@Override
	public void onDrawerOpened (final View drawerView) {
		final InputMethodManager imm = (InputMethodManager) activity.getSystemService (Context.INPUT_METHOD_SERVICE);
		// Uses the drawer layout's window token; flags 0 ask for no special hide behavior. A null
		// service skips the hide.
		if (imm != null) imm.hideSoftInputFromWindow (drawerLayout.getWindowToken (), 0);
	}

	@Override
	public void onDrawerSlide (final View drawerView, final float slideOffset) {

	}

	@Override
	public void onDrawerClosed (final View drawerView) {

	}
}
