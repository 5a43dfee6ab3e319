/*
 * Switches the toolbar's navigation button with fragment depth. Registered in
 * KioskActivity.onCreate, it shows the drawer indicator only when the fragment back stack is
 * empty, and the up arrow otherwise.
 */
package com.evdarix.mlks.kiosk;

import android.support.v4.app.FragmentManager;

class BackStackListener implements FragmentManager.OnBackStackChangedListener {

	final KioskActivity activity;

	BackStackListener (KioskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBackStackChanged () {
		// handle drawer state when moving between fragments
		final int backStackEntryCount = activity.getSupportFragmentManager ().getBackStackEntryCount ();
		final boolean hasDrawer = backStackEntryCount == 0;
		activity.drawerToggle.setDrawerIndicatorEnabled (hasDrawer);
	}
}
