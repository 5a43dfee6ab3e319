package com.evdarix.mlks.module.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.evdarix.app.AppActivity;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.kiosk.DownloadTest;
import com.evdarix.testing.Screens;
import com.evdarix.testing.StandIn;
import com.evdarix.testing.StandInTestBase;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

/** The library section: the local page's delete action mode, and the purchases page. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LibraryTest extends StandInTestBase {

    /** Long press, select all, delete: the release's files go, its status is back to DOWNLOADABLE, and the row leaves the list. */
    @Test
    public void deletingFromTheLibraryRemovesTheFilesAndTheRow() throws Exception {
        AppActivity activity = Screens.launch(server);
        DownloadTest.download(StandIn.FREE);
        IssueListFragment local = openLibraryPage(activity, 0);
        assertTrue(StandIn.runUntil(() -> local.recyclerView != null && local.recyclerView.getChildCount() == 1, 5000));

        local.recyclerView.getChildAt(0).performLongClick();
        assertNotNull(local.actionMode);
        local.actionMode.getMenu().performIdentifierAction(1, 0); // select all
        assertEquals(1, local.selectionTracker.getSelectedCount());
        local.actionMode.getMenu().performIdentifierAction(0, 0); // delete 1

        assertTrue(StandIn.runUntil(() -> StandIn.status(StandIn.FREE) == KCIssueRelease.Status.DOWNLOADABLE
                && local.recyclerView.getAdapter().getItemCount() == 0
                && !DownloadTest.issueDir(StandIn.FREE).exists(), 10000));
        assertTrue(Screens.shows(activity, activity.getString(Strings.ks_library_empty_text)));
    }

    /** The member's Garden subscription owns both Garden issues; the purchases page lists them (the free issue-daily-1 is not a purchase). */
    @Test
    public void thePurchasesTabListsOwnedIssues() throws Exception {
        AppActivity activity = Screens.launch(server);
        AppController.getIssueActions().authenticate("reader@example.com", "open-sesame");
        assertTrue(StandIn.runUntil(() -> StandIn.status("issue-garden-12") == KCIssueRelease.Status.DOWNLOADABLE, 20000));
        IssueListFragment purchases = openLibraryPage(activity, 1);
        assertTrue(Screens.shows(activity, activity.getString(Strings.ks_library_navigation_filter_purchases)));
        assertTrue(StandIn.runUntil(() -> purchases.recyclerView != null && purchases.recyclerView.getAdapter().getItemCount() == 2, 5000));
        assertEquals("issue-garden-12", purchases.issues.get(0).getMid());
        assertEquals("issue-garden-11", purchases.issues.get(1).getMid());
    }

    /** Opens the library from the drawer and returns its page (0 local, 1 purchases). */
    private static IssueListFragment openLibraryPage(AppActivity activity, int position) {
        LibraryFragment fragment = (LibraryFragment) Screens.open(activity, LibraryFragment.class);
        IssueListFragment[] page = new IssueListFragment[1];
        assertTrue(StandIn.runUntil(() -> {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof IssueListFragment && child.getArguments().getInt("position") == position) {
                    page[0] = (IssueListFragment) child;
                }
            }
            return page[0] != null;
        }, 5000));
        return page[0];
    }
}
