/*
 * Turns a drawer menu selection into a section change: the item's id indexes a freshly built menu
 * item list, its target fragment becomes the new root, its action runs, and the drawer closes.
 */
package com.evdarix.mlks.kiosk;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;

import com.evdarix.mlks.R;
import com.evdarix.mlks.util.NavigationItem;

class KioskNavigationListener implements NavigationView.OnNavigationItemSelectedListener {

	final KioskActivity activity;

	KioskNavigationListener (final KioskActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onNavigationItemSelected (final MenuItem menuItem) {
		final int id = menuItem.getItemId ();

		//Open selected section
		final NavigationItem navigationItem = AppController.getSettings ().buildMenuItems ().get (id);

		if (navigationItem.targetClass != null) {
			Fragment fragment = null;
			try {
				fragment = navigationItem.targetClass.newInstance ();
			} catch (Throwable t) {
				t.printStackTrace ();
			}

			// If instantiation failed, the fragment is null and openFragment shows nothing.
			activity.openFragment (fragment);
		}

		// An item may have both a target and an action; the action runs after the fragment is
		// opened.
		if (navigationItem.action != null) {
			navigationItem.action.run ();
		}

		final DrawerLayout drawer = (DrawerLayout) activity.findViewById (R.id.drawer_layout);
		drawer.closeDrawer (Gravity.START);

		// Returning true marks the item as selected in the drawer.
		return true;
	}
}
