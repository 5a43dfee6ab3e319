/*
 * Opens the debug database screen from its explicit intent once the app has synced its two titles.
 * It selects the Title item in the navigation menu and reads the HTML last loaded into the
 * WebView. It then drives the page's sort through the JavaScript bridge, idling the main looper
 * after each call so the new render runs before the HTML is read again. The activity is torn down
 * in finally, even when an assertion fails.
 */
package com.evdarix.lib.mlkc.utilities.debug.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.webkit.WebView;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.ViewIds;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.testing.Screens;
import com.evdarix.testing.StandIn;
import com.evdarix.testing.StandInTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

/** The debug database screen, started by its explicit intent in the started app. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class KCDebugActivityTest extends StandInTestBase {

    @Test
    public void listsATablesRowsAndSortsOnAHeaderTap() throws Exception {
        // Stays null until setup succeeds, so finally tears down only an activity that was built.
        ActivityController<KCDebugActivity> debug = null;
        try {
            Screens.launch(server);
            // Titles are counted only once their names are stored, because the page is checked for
            // both names.
            assertTrue(StandIn.runUntil(() -> KioskCore.getInstance().getRealm().where(KCTitle.class).isNotNull("name").count() == 2, 20000));

            // The system (adb's am start) can start it by its explicit intent only when it is exported.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), KCDebugActivity.class);
            // The manifest entry must be exported for an explicit intent from outside the app to
            // start the screen.
            assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).exported);
            debug = Robolectric.buildActivity(KCDebugActivity.class, intent).setup();
            KCDebugActivity activity = debug.get();
            Menu menu = ((NavigationView) activity.findViewById(ViewIds.nav_view)).getMenu();
            // One menu item per table listed by the screen.
            assertEquals(14, menu.size());
            for (int i = 0; i < menu.size(); i++) {
                // getTitle returns a CharSequence, so contentEquals compares it by content
                // whatever its class.
                if ("Title".contentEquals(menu.getItem(i).getTitle())) {
                    activity.onNavigationItemSelected(menu.getItem(i));
                }
            }
            WebView web = activity.findViewById(ViewIds.webview_kcdebug);
            String html = page(web);
            assertTrue(html, html.contains("<td>The Daily Courier</td>") && html.contains("<td>Garden Monthly</td>"));

            // The page's header tap, as its script calls the bridge.
            DebugBridge bridge = (DebugBridge) shadowOf(web).getJavascriptInterface("ml_web_bridge");
            // The first tap on a column sorts it ascending, marked with an up arrow, so "Garden
            // Monthly" precedes "The Daily Courier".
            bridge.trigger("sort", "{\"name\":\"name\"}");
            // The bridge call posts the re-render to the main looper; idling runs it before the
            // page is read.
            shadowOf(Looper.getMainLooper()).idle();
            html = page(web);
            assertTrue(html, html.contains("\u2191 name") && html.indexOf("Garden Monthly") < html.indexOf("The Daily Courier"));

            // A second tap on the same column reverses the order and shows the down arrow.
            bridge.trigger("sort", "{\"name\":\"name\"}");
            shadowOf(Looper.getMainLooper()).idle();
            html = page(web);
            assertTrue(html, html.contains("\u2193 name") && html.indexOf("The Daily Courier") < html.indexOf("Garden Monthly"));

            // A list column cannot be sorted: the table stays, unsorted.
            bridge.trigger("sort", "{\"name\":\"categories\"}");
            // The rows are still listed, but neither arrow appears, so no sort is applied.
            shadowOf(Looper.getMainLooper()).idle();
            html = page(web);
            assertTrue(html, html.contains("<td>Garden Monthly</td>") && !html.contains("\u2191") && !html.contains("\u2193"));
        } finally {
            if (debug != null) {
                // Pause, stop and destroy run in the lifecycle order, ending the activity the test
                // built.
                debug.pause().stop().destroy();
            }
        }
    }

    private static String page(WebView web) {
        // Reads the data passed to the WebView's last loadDataWithBaseURL, which is the page the
        // screen rendered most recently.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
