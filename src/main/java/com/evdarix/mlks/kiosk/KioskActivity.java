/*
 * Hosts the kiosk's main screen: a toolbar, a navigation drawer built from the theme's menu items,
 * and one container whose fragment changes through openFragment, which sets a new root, and
 * replaceFragment, which pushes a fragment. A list of weak references mirrors the fragment back
 * stack so the title can be restored after back presses and refresh. While resumed, a one-second
 * timer calls refreshIfStale off the main thread; once the sync interval has passed, it marks the
 * core's sync steps and starts a refresh. The listener classes in this package hold the activity
 * and read or write its package-private fields.
 */
package com.evdarix.mlks.kiosk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCSetting;
import com.evdarix.lib.mlkc.utilities.billing.manager.BillingBroadcastReceiver;
import com.evdarix.mlks.R;
import com.evdarix.mlks.event.Event;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.mlks.util.NavigationItem;
import com.evdarix.mlks.catalog.query.BooleanSettings;
import com.evdarix.mlks.module.page.TitleProvider;
import com.evdarix.mlks.module.page.ToolbarDialogFragment;
import com.evdarix.mlks.module.tutorial.TutorialView;
import com.evdarix.mlks.ui.BaseTheme;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

@SuppressLint ("Registered")
public class KioskActivity extends AppCompatActivity {

	private static final String logTag = KioskActivity.class.getName ();

	// Attributes ------------------------------------------------------------------------------------------------------
	private Timer refreshTimer;
	// Menu item currently styled as selected. onCreate sets it to the first non-separator item, so
	// MenuSelectionListener has a previous item to restyle on the first click.
	MenuItem selectedItem;
	// Read by BackStackListener to switch between the drawer icon and the up icon. It is set in
	// onCreate and cleared in onDestroy.
	ActionBarDrawerToggle drawerToggle;
	// Tutorial overlay added by addDrawerView. onBackPressed removes it while it still has a
	// parent.
	private TutorialView drawerView;

	// Functional methods ----------------------------------------------------------------------------------------------

	private final ArrayList<WeakReference<Fragment>> fragmentStack = new ArrayList<> ();

	// Only fragments implementing TitleProvider are shown; anything else, including null, has no
	// effect. On a large screen a ToolbarDialogFragment becomes a dialog and leaves the toolbar,
	// title and fragmentStack as they were. Every other case replaces the container and then takes
	// the title from the fragment.
	private void showFragment (final Fragment fragment, final Boolean clearStack) {
		if (fragment instanceof TitleProvider) {
			final FragmentManager jm = getSupportFragmentManager ();

			if (fragment instanceof ToolbarDialogFragment && AppController.getInstance ().isLargeScreen ()) {
				final ToolbarDialogFragment alertDialog = (ToolbarDialogFragment) fragment;
				alertDialog.show (jm, "fragment_alert");
			} else {
				final Toolbar toolbar = (Toolbar) findViewById (R.id.toolbar);
				// Drops the previous fragment's toolbar items before the new fragment takes the
				// container.
				toolbar.getMenu ().clear ();

				if (clearStack) {
					// The new fragment becomes the only tracked entry, the root that back presses
					// never remove.
					fragmentStack.clear ();
					fragmentStack.add (new WeakReference<> (fragment));

					// popBackStack only queues a pop, so the entry count read in the loop
					// condition stays fixed and one pop is queued per entry.
					for (int i = 0; i < jm.getBackStackEntryCount (); ++i) jm.popBackStack (); // this pops everything off the back stack

					// Without addToBackStack this replace can't be undone by back, which fits its
					// place as the root of fragmentStack.
					jm
							.beginTransaction ()
							.replace (R.id.app_main_container, fragment)
							.commit ();
				} else {
					// Each pushed fragment adds one back stack entry and one list entry, keeping
					// the two in step for onBackPressed and refresh.
					fragmentStack.add (new WeakReference<> (fragment));

					jm
							.beginTransaction ()
							.setTransition (4097) // animation to show
							.replace (R.id.app_main_container, fragment)
							.addToBackStack (null)
							.commit ();
				}

				setTitle (((TitleProvider) fragment).getTitle ());
			}
		}
	}

	// Runs from RefreshTask on the timer thread about once a second, but acts only when online and
	// the stored last-refresh time is older than the sync interval. It then marks the core's
	// steps, builds the refresh, queues RefreshCallback, and stores the current time.
	void refreshIfStale () {
		final BaseTheme settings = AppController.getSettings ();
		// A missing setting counts as time zero, as if the last refresh happened at the start of
		// the epoch.
		final long refresh = (KCSetting.getSetting ("kiosk_last_refresh_date") != null) ? Long.parseLong (KCSetting.getSetting ("kiosk_last_refresh_date")) : 0;
		// Stale when the last refresh plus the interval lies before now. For example, last refresh
		// 1000, interval 500 and now 1600 give 1000 + (500 - 1600) = -100, which is stale.
		final boolean staleFetch = (Math.round (refresh + (settings.getSyncIntervalMillis () - new Date ().getTime ()))) < 0;

		if (AppController.getInstance ().isNetworkConnected ()) {
			if (staleFetch) {
				KioskCore.getInstance ().markSyncRequired ();
				KioskCore.getInstance ().markSettingsRequired ();
				KioskCore.getInstance ().markReleaseRequired ();
				KioskCore.getInstance ().markIssueRequired ();

				// Account, device id and purchase steps are marked only for locale-aware themes.
				if (settings.isLocaleAware ()) {
					KioskCore.getInstance ().markAccountAndDeviceIdRequired ();
					KioskCore.getInstance ().markPurchaseRequired ();
				}

				KioskCore.getInstance ().markStatusRequired ();
				KioskCore.getInstance ().buildRefresh ();
				KioskCore.getInstance ().runOnMainRealm (new RefreshCallback (this, settings));
				// Saving the time right after queuing the refresh keeps the following ticks from
				// starting it again.
				KCSetting.setSetting ("kiosk_last_refresh_date", Long.toString (new Date ().getTime ()));
				KCSetting.saveSettings ();
			}
		}
	}

	/**
	 * Clears the fragment stack and shows the fragment as its only entry.
	 */
	public void openFragment (final Fragment fragment) {
		showFragment (fragment, true);
	}

	/**
	 * Pushes the fragment onto the back stack and shows it.
	 */
	public void replaceFragment (final Fragment fragment) {
		showFragment (fragment, false);
	}

	@Override
	public boolean onSupportNavigateUp () {
		// Up in the toolbar behaves like the back button, so an open drawer or tutorial is closed
		// before any fragment is popped.
		onBackPressed ();
		return true;
	}

	/**
	 * Opens the fragment of the first navigation item that has one
	 */
	public void openFirstFragment () {
		// Entries are tried in order until one opens. A null separator throws when read and a
		// failed newInstance throws too; both are printed and the loop moves on, while entries
		// without a target class are skipped.
		for (final NavigationItem navigationItem : AppController.getSettings ().buildMenuItems ()) {
			try {
				if (navigationItem.targetClass == null) continue;
				openFragment (navigationItem.targetClass.newInstance ());
				break;
			} catch (final Throwable t) {
				t.printStackTrace ();
			}
		}
	}

	/**
	 * Called after a login, once the account screen has dismissed itself. On a large screen it was
	 * a dialog and the screen below is unchanged. Otherwise the container lost its fragment: the
	 * screen it was pushed over comes back, or the first section opens again.
	 */
	public void refresh () {
		if (AppController.getInstance ().isLargeScreen ()) return;
		// Popping needs both a back stack entry and a non-root list entry, so the two stay in
		// step.
		if (getSupportFragmentManager ().getBackStackEntryCount () > 0 && fragmentStack.size () > 1) {
			getSupportFragmentManager ().popBackStack ();
			fragmentStack.remove (fragmentStack.size () - 1);
			setTitle (((TitleProvider) currentFragment ()).getTitle ());
		} else {
			openFirstFragment ();
		}
	}

	/**
	 * Returns the current fragment hosted in the activity
	 */
	public Fragment currentFragment () {
		// Returns null when the list is empty or when the last fragment has been garbage
		// collected, since only weak references are held.
		final Fragment f;
		if (fragmentStack.size () > 0) {
			final WeakReference<Fragment> ref = fragmentStack.get (fragmentStack.size () - 1);
			f = ref != null ? ref.get () : null;
		} else f = null;
		return f;
	}

	// Adds a new TutorialView on each call and keeps only the latest in drawerView, which
	// removeDrawerView and onBackPressed take off again.
	public void addDrawerView () {
		final DrawerLayout drawer = (DrawerLayout) findViewById (R.id.drawer_layout);
		drawerView = new TutorialView (this);
		drawer.addView (drawerView);
	}

	public void removeDrawerView () {
		final DrawerLayout drawer = (DrawerLayout) findViewById (R.id.drawer_layout);
		drawer.removeView (drawerView);
	}

	//Lifecycle methods -------------------------------------------------------------------------------------------------

	@Override
	protected void onCreate (final Bundle savedInstanceState) {
		// Builds the screen in order: billing backend, layout, toolbar colors, drawer toggle and
		// listeners, icon tints, the navigation menu, then the back stack listener and the first
		// section.
		super.onCreate (savedInstanceState);

		//Attach the activity
		AppController.getInstance ().attach (this);

		//InApp Billing
		final String publicKey = AppController.getSettings ().getLicensePublicKey ();
		// Billing is set up only for a non-empty license key; otherwise purchases get no backend
		// and only an error is logged.
		if (publicKey != null && publicKey.length () > 0) {
			final BillingBroadcastReceiver broadcastReceiver = new BillingBroadcastReceiver (this, publicKey);
			KioskCore.getInstance ().setBillingBackend (broadcastReceiver);
		} else {
			LogExporter.logError (logTag, "Application license public key is missing. Can't initialize purchase backend.");
		}

		setContentView (R.layout.activity_kiosk);

		//status bar tint
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow ().setStatusBarColor (AppController.getSettings ().getStatusBarColor ());
		}

		//Toolbar
		final Toolbar toolbar = (Toolbar) findViewById (R.id.toolbar);
		assert toolbar != null;
		toolbar.setBackgroundColor (AppController.getSettings ().getPrimaryColor ());
		toolbar.setTitleTextColor (AppController.getSettings ().getPrimaryTextColor ());
		// The toolbar must be the support action bar before display-home-as-up can be enabled
		// below, since getSupportActionBar depends on it.
		setSupportActionBar (toolbar);

		assert getSupportActionBar () != null;
		getSupportActionBar ().setDisplayHomeAsUpEnabled (true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final AppBarLayout appBarLayout = (AppBarLayout) findViewById (R.id.appbar_layout);
			assert appBarLayout != null;
			appBarLayout.setElevation (0);
		}

		//Drawer layout
		final DrawerLayout drawer = (DrawerLayout) findViewById (R.id.drawer_layout);
		assert drawer != null;
		drawerToggle = new ActionBarDrawerToggle (this, drawer, R.string.ks_navigation_drawer_open, R.string.ks_navigation_drawer_close);
		// The toggle is itself a drawer listener and needs the open and close events to animate
		// its icon.
		drawer.addDrawerListener (drawerToggle);

		//Hide keyboard on drawer change
		drawer.addDrawerListener (new KioskDrawerListener (this, drawer));

		// syncState matches the toggle's icon to whether the drawer is currently open.
		drawerToggle.syncState ();

		final Drawable d = ContextCompat.getDrawable (this, R.drawable.ic_arrow_back);
		d.setColorFilter (AppController.getSettings ().getPrimaryTextColor (), PorterDuff.Mode.SRC_IN);
		d.setAlpha (255);
		// This tinted back arrow is what the toggle shows when BackStackListener disables the
		// drawer indicator.
		drawerToggle.setHomeAsUpIndicator (d);

		final Drawable nav = toolbar.getNavigationIcon ();
		// The toolbar's own navigation icon gets the same primary text tint as the back arrow.
		nav.setColorFilter (AppController.getSettings ().getPrimaryTextColor (), PorterDuff.Mode.SRC_IN);
		nav.setAlpha (255);

		final BaseTheme t = AppController.getSettings ();
		final NavigationView navigationView = (NavigationView) findViewById (R.id.nav_view);
		final int[][] states = new int[][]{new int[]{android.R.attr.state_enabled}};
		final ColorStateList colorStateList = new ColorStateList (states, new int[]{t.getDarkTextColor ()});
		navigationView.setItemTextColor (colorStateList);
		// Selection opens the section; the per-item MenuSelectionListener added below only
		// restyles items.
		navigationView.setNavigationItemSelectedListener (new KioskNavigationListener (this));

		final Menu menu = navigationView.getMenu ();
		int groupId = 0;
		int itemId = 0;

		// A null entry starts a new group. itemId grows for every entry, separators included, so
		// each id equals the item's index in buildMenuItems, which KioskNavigationListener
		// relies on. Example: [A, null, B] gives A id 0 in group 0 and B id 2 in group 1.
		for (final NavigationItem navigationItem : AppController.getSettings ().buildMenuItems ()) {
			if (navigationItem == null) {
				++groupId; //increment section
			} else {
				final MenuItem mi = menu.add (groupId, itemId, 0, navigationItem.title);
				mi.setIcon (navigationItem.icon);
				mi.setOnMenuItemClickListener (new MenuSelectionListener (this, t));
				if (selectedItem == null) selectedItem = mi;
			}
			++itemId;
		}

		//Track back stack changes
		getSupportFragmentManager ().addOnBackStackChangedListener (new BackStackListener (this));

		//Open first section
		openFirstFragment ();
	}

	@Override
	protected void onStart () {
		super.onStart ();

		//Verify if network is available
		if (!AppController.getInstance ().isNetworkConnected ()) {
			// Only a notice: the activity still starts and sends APP_START without a network.
			Toast.makeText (this, getString (R.string.ks_core_popup_no_network_connection_text), Toast.LENGTH_LONG).show ();
		}
		//Notify app start
		AppController.getInstance ().notifyListeners (Event.APP_START, null);
	}

	@Override
	protected void onResume () {
		super.onResume ();

		//Initialize and start timers
		refreshTimer = new Timer ();
		// A delay of 0 runs the first staleness check right away on resume, then once per second
		// until onPause.
		refreshTimer.scheduleAtFixedRate (new RefreshTask (this), 0, 1000); //fire every second

		//First launch
		final boolean isFirstLaunch = BooleanSettings.getBooleanSetting ("IS_FIRST_LAUNCH", true);
		// The flag defaults to true and is stored as false right after notifying, so
		// APP_FIRST_START is sent on the first resume only.
		if (isFirstLaunch) {
			AppController.getInstance ().notifyListeners (Event.APP_FIRST_START, null);
			BooleanSettings.setBooleanSetting ("IS_FIRST_LAUNCH", false);
		}
	}

	@Override
	protected void onPause () {
		super.onPause ();

		//Dispose timers
		if (refreshTimer != null) {
			// Canceling stops the ticks while the activity is paused. A canceled Timer can't be
			// reused, so onResume builds a new one.
			refreshTimer.cancel ();
			refreshTimer = null;
		}
	}

	@Override
	protected void onStop () {
		super.onStop ();
	}

	@Override
	protected void onSaveInstanceState (final Bundle outState) {
		super.onSaveInstanceState (outState);
	}

	@Override
	protected void onActivityResult (final int requestCode, final int resultCode, final Intent data) {
		// Results go to the core before the framework's own handling.
		KioskCore.getInstance ().onActivityResult (requestCode, resultCode, data);
		super.onActivityResult (requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult (final int requestCode, final String[] permissions, final int[] grantResults) {
		KioskCore.getInstance ().onRequestPermissionsResult (requestCode, permissions, grantResults);
		super.onRequestPermissionsResult (requestCode, permissions, grantResults);
	}

	@Override
	protected void onDestroy () {
		//Detach the activity
		AppController.getInstance ().detach ();
		super.onDestroy ();

		fragmentStack.clear ();
		drawerToggle = null;
	}

	@Override
	public boolean onOptionsItemSelected (final MenuItem item) {
		// The toggle consumes the home button while the drawer indicator is on. Otherwise super
		// handles it, which routes up to onSupportNavigateUp.
		return drawerToggle.onOptionsItemSelected (item) || super.onOptionsItemSelected (item);
	}

	@Override
	public void onConfigurationChanged (final Configuration newConfig) {
		super.onConfigurationChanged (newConfig);

		//Pass any configuration change to the drawer toggle
		drawerToggle.onConfigurationChanged (newConfig);
	}

	@Override
	public void onBackPressed () {
		final DrawerLayout drawer = (DrawerLayout) findViewById (R.id.drawer_layout);
		// Back first closes an open drawer, then removes an attached tutorial, and only then pops
		// a fragment; each press does just one of these.
		if (drawer.isDrawerOpen (Gravity.START)) {
			drawer.closeDrawer (Gravity.START);
		} else if (drawerView != null && drawerView.getParent () != null) {
			removeDrawerView ();
		} else {
			super.onBackPressed ();

			// The root entry is never removed here, so a back press at the root leaves the list as
			// it was.
			if (fragmentStack.size () > 1) {
				fragmentStack.remove (fragmentStack.size () - 1);
				setTitle (((TitleProvider) currentFragment ()).getTitle ());
			}
		}
	}
}
