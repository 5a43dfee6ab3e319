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
import com.evdarix.app.AppStartTest;
import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.mlks.R;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.catalog.query.BooleanSettings;
import com.evdarix.mlks.event.Event;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.module.about.AboutFragment;
import com.evdarix.mlks.module.account.Screens;
import com.evdarix.testing.StandIn;

import example.kiosk.server.KioskServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The settings section: switches stored through BooleanSettings and read by the downloads. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsTest {

    /** A title's auto-download switch is stored and shown again; building the screen sends and writes nothing. */
    @Test
    public void aSwitchPersists() throws Exception {
        KioskServer server = KioskServer.start();
        try {
            AppActivity activity = AppStartTest.launch(server);
            assertTrue(StandIn.runUntil(() -> AppStartTest.shows(activity, "The Daily Courier"), 20000));
            List<Event> events = new ArrayList<>();
            AppController.getInstance().addListener((event, params) -> events.add(event));

            Screens.open(activity, SettingsFragment.class);
            toggle(activity, "The Daily Courier").performClick();
            assertTrue(BooleanSettings.getBooleanSetting("auto_download_title_title-daily", false));

            Screens.open(activity, AboutFragment.class);
            Screens.open(activity, SettingsFragment.class);
            assertTrue(toggle(activity, "The Daily Courier").isChecked());
            assertFalse(toggle(activity, "Garden Monthly").isChecked());
            assertEquals(1, events.stream().filter(e -> e == Event.SETTINGS_ADD_AUTODOWNLOAD_TITLE).count());
        } finally {
            AppStartTest.finish();
            server.stop();
        }
    }

    /** With WIFI_ONLY set, the download starter does nothing on a mobile network, and downloads on Wi-Fi. */
    @Test
    public void wifiOnlyStopsADownloadOffWifi() throws Exception {
        KioskServer server = KioskServer.start();
        try {
            AppActivity activity = AppStartTest.launch(server);
            network(ConnectivityManager.TYPE_MOBILE);
            assertTrue(StandIn.runUntil(() -> status() == KCIssueRelease.Status.DOWNLOADABLE, 20000));
            Screens.open(activity, SettingsFragment.class);
            toggle(activity, activity.getString(Strings.settings_cell_download_wifionly_title)).performClick();
            assertTrue(BooleanSettings.getBooleanSetting("WIFI_ONLY", false));

            AppController.getIssueActions().downloadIssue(issue());
            assertFalse(StandIn.runUntil(() -> status() != KCIssueRelease.Status.DOWNLOADABLE, 1000));

            network(ConnectivityManager.TYPE_WIFI);
            AppController.getIssueActions().downloadIssue(issue());
            assertTrue(StandIn.runUntil(() -> status() == KCIssueRelease.Status.AVAILABLE, 10000));
        } finally {
            AppStartTest.finish();
            server.stop();
        }
    }

    /** The switch of the settings row with this name. */
    private static SwitchCompat toggle(AppActivity activity, String name) {
        for (SwitchRowView row : Screens.find(activity.findViewById(R.id.app_main_container), SwitchRowView.class)) {
            for (TextView label : Screens.find(row, TextView.class)) {
                if (name.equals(String.valueOf(label.getText()))) {
                    return Screens.find(row, SwitchCompat.class).get(0);
                }
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) KioskCore.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** issue-daily-1, free, so owned without a member. */
    private static KCIssue issue() {
        return KioskCore.getInstance().getRealm().where(KCIssue.class).equalTo("mid", "issue-daily-1").findFirst();
    }

    private static KCIssueRelease.Status status() {
        KCIssue issue = issue();
        return issue == null || KCIssue.getDefaultRelease(issue) == null ? null : KCIssueRelease.getStatus(KCIssue.getDefaultRelease(issue));
    }
}
