package com.evdarix.mlks.module.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evdarix.app.AppActivity;
import com.evdarix.app.AppSettings;
import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCSetting;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCTerm;
import com.evdarix.lib.mlkc.utilities.billing.manager.BillingBroadcastReceiver;
import com.evdarix.lib.pdfreader.ui.PdfReaderActivity;
import com.evdarix.mlks.R;
import com.evdarix.mlks.issuecard.IssueCardView;
import com.evdarix.mlks.issuecard.IssueItemView;
import com.evdarix.mlks.module.kiosk.issue.KioskIssueFragment;
import com.evdarix.mlks.module.kiosk.issue.details.KSKioskIssueSummaryFragment;
import com.evdarix.mlks.module.kiosk.issue.details.TermsCardView;
import com.evdarix.mlks.module.kiosk.issue.details.items.DetailTextView;
import com.evdarix.testing.Screens;
import com.evdarix.testing.StandIn;
import com.evdarix.testing.StandInTestBase;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** The kiosk's screens from the app's start, against the stand-in server. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class KioskScreensTest extends StandInTestBase {

    /** The app's kiosk (layout mode 0): a tab per title; the chosen title's grid, newest first. */
    @Test
    public void choosingATitleShowsItsIssuesNewestFirst() throws Exception {
        AppActivity activity = Screens.launch(server);
        // Up to 20 seconds for the first catalogue load to put the title's tab on screen.
        assertTrue(StandIn.runUntil(() -> Screens.shows(activity, "Garden Monthly"), 20000));

        ((View) Screens.text(activity.getWindow().getDecorView(), "Garden Monthly").getParent()).performClick();

        // Garden's issue 12 must come before 11; the check is polled because each cells call draws
        // a frame that moves the pager on.
        assertTrue(StandIn.runUntil(() -> "[issue-garden-12, issue-garden-11]".equals(cells(activity).toString()), 3000));
    }

    /** A title that moves in the catalogue keeps its grid: the selected tab still names the title whose issues show. */
    @Test
    public void aTitleThatMovesKeepsItsGridUnderItsTab() throws Exception {
        AppActivity activity = Screens.launch(server);
        // Without any tab tapped, the daily title's grid is the one on screen at start.
        assertTrue(StandIn.runUntil(() -> "[issue-daily-3, issue-daily-2]".equals(cells(activity).toString()), 20000));

        // The two titles' positions are swapped straight in the realm, inside one transaction, so
        // the commit changes both at once.
        Realm realm = KioskCore.getInstance().getRealm();
        KCTitle daily = realm.where(KCTitle.class).equalTo("mid", "title-daily").findFirst();
        KCTitle garden = realm.where(KCTitle.class).equalTo("mid", "title-garden").findFirst();
        realm.beginTransaction();
        // Daily's position is kept before it is overwritten, to give it to Garden.
        Integer position = daily.getPosition();
        daily.setPosition(garden.getPosition());
        garden.setPosition(position);
        realm.commitTransaction();

        TabLayout tabs = Screens.shown(activity.getWindow().getDecorView(), TabLayout.class).get(0);
        // Tab 0 naming Garden shows the tabs have been rebuilt in the new order.
        assertTrue(StandIn.runUntil(() -> "Garden Monthly".equals(String.valueOf(tabs.getTabAt(0).getText())), 3000));
        // The rebuilt tabs must still show daily's issues, and the selected tab must be daily's,
        // not whatever now sits at its old position.
        assertEquals("[issue-daily-3, issue-daily-2]", cells(activity).toString());
        assertEquals("The Daily Courier", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
    }

    /**
     * The catalogue (layout mode 2, two categories) loads versions only; a title's grid fetches its
     * issues, and the version picker switches the grid to another version and fetches that one's.
     */
    @Test
    public void theVersionPickerSwitchesVersionAndFetchesItsIssues() throws Exception {
        // Only the layout mode is overridden; every other setting keeps AppSettings' value.
        AppActivity activity = Screens.launch(server, new AppSettings() {
            @Override
            public int getLayoutMode() {
                return 2;
            }
        });
        assertTrue(StandIn.runUntil(() -> Screens.shows(activity, "The Daily Courier"), 20000));
        ((View) Screens.text(activity.getWindow().getDecorView(), "The Daily Courier").getParent()).performClick();
        assertTrue(StandIn.runUntil(() -> "[issue-daily-3, issue-daily-2]".equals(cells(activity).toString()), 5000));
        // Opening the daily grid fetched the national version's issues only; the north version's
        // are not stored yet.
        assertNull(StandIn.issue("issue-north-2"));

        // The current version's name is the picker's button.
        Screens.text(activity.getWindow().getDecorView(), "National edition").performClick();
        // Polled until the picker dialog exists and its list has laid out both versions as rows.
        assertTrue(StandIn.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getChildCount() == 2, 2000));
        ListView versions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("North edition", ((TextView) versions.getChildAt(1)).getText().toString());
        // Row 1 is the second version; the click passes its view, position and adapter id as a
        // real tap would.
        versions.performItemClick(versions.getChildAt(1), 1, versions.getItemIdAtPosition(1));

        assertTrue(StandIn.runUntil(() -> "[issue-north-2, issue-north-1]".equals(cells(activity).toString()), 5000));
        assertTrue(Screens.shows(activity, "North edition"));
        // The choice is stored as a setting keyed by "version_" plus the title's mid.
        assertEquals("version-daily-north", KCSetting.getSetting("version_title-daily"));
    }

    /** With a store behind the key (the app has none): a not-owned issue's screen shows its price and the terms card. */
    @Test
    public void tappingANotOwnedIssueOpensItsScreenWithItsStatus() throws Exception {
        AppActivity activity = Screens.launch(server);
        assertTrue(StandIn.runUntil(() -> StandIn.issue("issue-daily-2") != null, 20000));
        // A billing backend with a key makes the core's store side active, which the readiness
        // check then waits for.
        KioskCore.getInstance().setBillingBackend(new BillingBroadcastReceiver(activity, "store-key"));
        assertTrue(StandIn.runUntil(() -> KioskCore.getInstance().isActivityReady(), 2000));
        // Marking everything required before the refresh makes it fetch statuses again, now with
        // the store behind them.
        KioskCore.getInstance().markAllRequired();
        KioskCore.getInstance().refresh();
        // Waits for both the issue and the monthly term to become purchasable, since the screen
        // shows a price and a terms card only for such items.
        assertTrue(StandIn.runUntil(() -> KCIssue.getStatus(StandIn.issue("issue-daily-2")) == KCIssue.Status.PURCHASABLE
                && KCTerm.getStatus(KioskCore.getInstance().getRealm().where(KCTerm.class).equalTo("mid", "term-daily-month").findFirst()) == KCTerm.Status.PURCHASABLE, 10000));

        // openCell only finds cells on screen; issue-daily-2 is in the daily grid shown at start.
        openCell(activity, "issue-daily-2");

        assertEquals(KioskIssueFragment.class, activity.currentFragment().getClass());
        // The activity's title is set to the issue's title name.
        assertEquals("The Daily Courier", activity.getTitle().toString());
        assertTrue(Screens.shows(activity, "Buy for €1.49"));
        View terms = Screens.shown(activity.getWindow().getDecorView(), TermsCardView.class).get(0);
        assertNotNull(Screens.text(terms, "Courier monthly"));
        assertNotNull(Screens.text(terms, "€19.99"));
    }

    /** The issue screen's summary button: the server's articles under their rubrics, in order. */
    @Test
    public void theSummaryListsTheArticlesUnderTheirRubrics() throws Exception {
        AppActivity activity = Screens.launch(server);
        assertTrue(StandIn.runUntil(() -> cells(activity).contains("issue-daily-2"), 20000));
        openCell(activity, "issue-daily-2");
        assertTrue(StandIn.runUntil(() -> Screens.shows(activity, "Contents"), 5000));

        Screens.text(activity.getWindow().getDecorView(), "Contents").performClick();
        // The condition is never true, so this only runs 100 ms of pending work; the result is
        // ignored.
        StandIn.runUntil(() -> false, 100);

        assertEquals(KSKioskIssueSummaryFragment.class, activity.currentFragment().getClass());
        List<String> rows = new ArrayList<>();
        for (TextView text : Screens.shown(activity.findViewById(R.id.app_main_container), TextView.class)) {
            // Rubric headers are DetailTextView rows and get brackets, so rubrics and articles can
            // be told apart in one string.
            rows.add(text instanceof DetailTextView ? "[" + text.getText() + "]" : text.getText().toString());
        }
        // Each article is its title then its teaser, under the bracketed rubric it belongs to, in
        // the server's order.
        assertEquals("[[Front page], Opening story, What happened today., [Culture], A new museum, Doors open on Monday., "
                + "Books of the month, Five novels to read.]", rows.toString());
    }

    /** The issue screen's preview button: the preview downloads, installs and opens in the reader. */
    @Test
    public void thePreviewButtonOpensThePreviewInTheReader() throws Exception {
        AppActivity activity = Screens.launch(server);
        assertTrue(StandIn.runUntil(() -> cells(activity).contains("issue-daily-3"), 20000));
        openCell(activity, "issue-daily-3");
        assertTrue(StandIn.runUntil(() -> Screens.shows(activity, "Preview"), 5000));

        Screens.text(activity.getWindow().getDecorView(), "Preview").performClick();

        // The preview is downloaded and installed before the reader starts, so up to 20 seconds
        // are allowed.
        assertTrue(StandIn.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000));
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfReaderActivity.class.getName(), reader.getComponent().getClassName());
        // The content path must lie under the issue's previews folder and name the preview's file.
        assertTrue(reader.getStringExtra("content_path").contains("issue-daily-3-previews/preview-daily-3"));
    }

    /**
     * The issues of the grid cells on screen, in order (the pager keeps its neighbour pages off
     * screen), after drawing a frame (a frame moves the pager's scroll on).
     */
    static List<String> cells(AppActivity activity) {
        View window = activity.getWindow().getDecorView();
        // Drawing the whole window onto a bitmap of its size runs one frame, which moves the
        // pager's scroll and updates cell positions.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        List<String> mids = new ArrayList<>();
        for (View cell : onScreenCells(activity)) {
            KCIssue issue = issueOf(cell);
            // A cell without an issue is listed as null, keeping its place in the order.
            mids.add(issue == null ? null : issue.getMid());
        }
        return mids;
    }

    /** Taps the grid cell of the issue, as a reader does. */
    static void openCell(AppActivity activity, String mid) {
        // Every matching cell on screen is clicked, not only the first.
        for (View cell : onScreenCells(activity)) {
            if (mid.equals(issueOf(cell).getMid())) {
                cell.performClick();
            }
        }
        // Gives the click's fragment change 100 ms to run; the false condition never ends the wait
        // early.
        StandIn.runUntil(() -> false, 100);
    }

    private static KCIssue issueOf(View cell) {
        // Any cell that is not an IssueCardView is cast to IssueItemView; onScreenCells only
        // returns these two kinds.
        return cell instanceof IssueCardView ? ((IssueCardView) cell).getIssue() : ((IssueItemView) cell).getIssue();
    }

    private static List<View> onScreenCells(AppActivity activity) {
        List<View> cells = new ArrayList<>();
        for (ViewGroup cell : Screens.shown(activity.findViewById(R.id.app_main_container), ViewGroup.class)) {
            // getGlobalVisibleRect is false for a cell wholly outside the visible window, such as
            // one on a neighbour page of the pager.
            if ((cell instanceof IssueCardView || cell instanceof IssueItemView) && cell.getGlobalVisibleRect(new Rect())) {
                cells.add(cell);
            }
        }
        return cells;
    }
}
