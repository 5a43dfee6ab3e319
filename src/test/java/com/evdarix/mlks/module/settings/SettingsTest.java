package com.evdarix.mlks.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.evdarix.app.AppActivity;
import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.mlks.R;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.catalog.query.BooleanSettings;
import com.evdarix.mlks.event.Event;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.module.about.AboutFragment;
import com.evdarix.testing.Screens;
import com.evdarix.testing.StandIn;
import com.evdarix.testing.StandInTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The settings section: switches stored through BooleanSettings and read by the downloads. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsTest extends StandInTestBase {

    /** A title's auto-download switch is stored and shown again; building the screen sends and writes nothing. */
    @Test
    public void aSwitchPersists() throws Exception {
        AppActivity activity = Screens.launch(server);
        assertTrue(StandIn.runUntil(() -> Screens.shows(activity, "The Daily Courier"), 20000));
        List<Event> events = new ArrayList<>();
        // Added only after startup, so the final count takes in just the events of the steps
        // below.
        AppController.getInstance().addListener((event, params) -> events.add(event));

        Screens.open(activity, SettingsFragment.class);
        toggle(activity, "The Daily Courier").performClick();
        // Read from storage, not from the switch; the false default makes a missing key fail the
        // assert.
        assertTrue(BooleanSettings.getBooleanSetting("auto_download_title_title-daily", false));

        // Leaving settings and opening it again shows the screen anew, so the switches below show
        // what the screen reads when it is shown.
        Screens.open(activity, AboutFragment.class);
        Screens.open(activity, SettingsFragment.class);
        assertTrue(toggle(activity, "The Daily Courier").isChecked());
        assertFalse(toggle(activity, "Garden Monthly").isChecked());
        // Exactly one: the click sent it, and showing the screen again sent no second one.
        assertEquals(1, events.stream().filter(e -> e == Event.SETTINGS_ADD_AUTODOWNLOAD_TITLE).count());
    }

    /** With WIFI_ONLY set, the download starter does nothing on a mobile network, and downloads on Wi-Fi. */
    @Test
    public void wifiOnlyStopsADownloadOffWifi() throws Exception {
        AppActivity activity = Screens.launch(server);
        network(ConnectivityManager.TYPE_MOBILE);
        assertTrue(StandIn.runUntil(() -> StandIn.status(StandIn.FREE) == KCIssueRelease.Status.DOWNLOADABLE, 20000));
        Screens.open(activity, SettingsFragment.class);
        toggle(activity, activity.getString(Strings.settings_cell_download_wifionly_title)).performClick();
        assertTrue(BooleanSettings.getBooleanSetting("WIFI_ONLY", false));

        AppController.getIssueActions().downloadIssue(StandIn.issue(StandIn.FREE));
        // False means the status stayed DOWNLOADABLE for the whole second, so the request did not
        // start a download.
        assertFalse(StandIn.runUntil(() -> StandIn.status(StandIn.FREE) != KCIssueRelease.Status.DOWNLOADABLE, 1000));

        network(ConnectivityManager.TYPE_WIFI);
        AppController.getIssueActions().downloadIssue(StandIn.issue(StandIn.FREE));
        // With Wi-Fi active, the same request now makes the release AVAILABLE within 10 s.
        assertTrue(StandIn.runUntil(() -> StandIn.status(StandIn.FREE) == KCIssueRelease.Status.AVAILABLE, 10000));
    }

    /** The switch of the settings row with this name. */
    private static SwitchCompat toggle(AppActivity activity, String name) {
        // Screens.shown skips views that are not visible, so a hidden row never matches; the first
        // match in drawing order wins.
        for (SwitchRowView row : Screens.shown(activity.findViewById(R.id.app_main_container), SwitchRowView.class)) {
            for (TextView label : Screens.shown(row, TextView.class)) {
                if (name.equals(String.valueOf(label.getText()))) {
                    return Screens.shown(row, SwitchCompat.class).get(0);
                }
            }
        }
        // Fails the test with the missing row's name instead of returning no switch.
        throw new AssertionError("no row " + name);
    }

    /**
     * Makes the active network a connected one of this ConnectivityManager type, through the
     * Robolectric shadow of the manager got from the core's context.
     */
    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) KioskCore.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
