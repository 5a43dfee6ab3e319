/*
 * Shows the issues of one title's selected version in a grid, with the newest issue as a
 * full-width header card. newInstance stores the title's objectId in the arguments. onCreate
 * resolves the title and selects a version, and getIssues lazily queries that version's issues and
 * attaches a listener that refreshes the adapter. onStart and onStop bracket a periodic fetch
 * timer in standalone mode and the life of the live results, so each start works on a fresh query.
 * The first visible position is saved in onDestroyView and restored by IssueRecyclerView.
 */
package com.evdarix.mlks.module.kiosk.issuegrid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCSetting;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.catalog.query.CatalogLookup;
import com.evdarix.mlks.module.kiosk.issue.KioskIssueFragment;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Timer;

public final class IssueGridFragment extends Fragment {
    static final String TAG = IssueGridFragment.class.getSimpleName();
    /**
     * Static, so one setting applies to every instance; the click tasks read it when they run.
     */
    static boolean suppressClicks = false;
    private final int viewTypeHeader;
    private final int viewTypeIssue;
    private Timer refreshTimer;
    private KCTitle title;
    private KCVersion version;
    /**
     * Kept alongside version so FetchIssuesTransaction can look the version up by id in its own
     * Realm.
     */
    String versionId;
    private RealmResults<? extends KCIssue> issues;
    private RealmChangeListener changeListener;
    RecyclerView recyclerView;
    /**
     * First visible item, saved in onDestroyView; IssueRecyclerView scrolls back to it when the
     * size next changes.
     */
    int scrollPosition;
    /**
     * -1 never equals a measured size, so the first measure always sets the column count.
     */
    int lastWidth;
    int lastHeight;

    public IssueGridFragment() {
        viewTypeHeader = 0;
        viewTypeIssue = 1;
        scrollPosition = 0;
        lastWidth = -1;
        lastHeight = -1;
    }

    public static IssueGridFragment newInstance(KCTitle title) {
        IssueGridFragment issueGridFragment = new IssueGridFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title.getObjectId());
        issueGridFragment.setArguments(bundle);
        return issueGridFragment;
    }

    /**
     * Owned issues open directly unless they have add-ins, which send them to the
     * KioskIssueFragment detail screen instead.
     */
    void openIssue(KCIssue issue) {
        switch (KCIssue.getStatus(issue)) {
            case OWNED:
                if (KCIssue.getAddIns(issue).size() > 0) {
                    AppController.getInstance().getActivity().replaceFragment(KioskIssueFragment.newInstance(issue));
                    return;
                } else {
                    AppController.getIssueActions().openIssue(issue);
                    return;
                }
            default:
                // Unowned issues also go to the detail screen when there is no release to open or
                // install.
                if (KCIssue.getAddIns(issue).size() > 0 || KCIssue.getIssueRealeaseToOpenOrInstall(issue, null) == null) {
                    AppController.getInstance().getActivity().replaceFragment(KioskIssueFragment.newInstance(issue));
                    return;
                } else {
                    AppController.getIssueActions().openIssue(issue);
                    return;
                }
        }
    }

    void selectVersion(KCVersion version) {
        this.version = version;
        versionId = version.getObjectId();
        // Listeners are removed before the results are dropped, so the old version's query stops
        // refreshing the grid.
        if (issues != null) {
            issues.removeChangeListeners();
        }
        issues = null;
        if (recyclerView != null) {
            // The adapter's next getItemCount calls getIssues, which requeries for the new
            // version.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        // Remembers the choice per title: a title whose mid is 7 stores the version mid under
        // version_7.
        KCSetting.setSetting(new StringBuilder().append((Object) "version_").append(version.getParentTitle().getMid()).toString(), version.getMid());
        KCSetting.saveSettings();
    }

    public static void setSuppressClicks(boolean suppressClicks) {
        IssueGridFragment.suppressClicks = suppressClicks;
    }

    final RealmResults<? extends KCIssue> getIssues() {
        // Needs version set, which onCreate does through selectVersion. The listener object is
        // reused across requeries until onStop clears it.
        if (issues == null) {
            issues = KioskCore.getInstance().getRealm().where(KCIssue.class).equalTo("parentVersion.objectId", version.getObjectId()).findAll().sort("date", Sort.DESCENDING);
            if (changeListener == null) {
                changeListener = new IssuesChangeListener(this);
            }
            issues.addChangeListener(changeListener);
        }
        return issues;
    }

    final void fetchIssuesIfDue() {
        // Called from the timer thread via RefreshTask and from version selection. It does nothing
        // offline or outside standalone mode.
        if (AppController.getInstance().isNetworkConnected() && AppController.getSettings().isStandalone()) {
            KioskCore.getInstance().runOnMainRealm(new FetchIssuesTransaction(this));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            title = KioskCore.getInstance().getRealm().where(KCTitle.class).equalTo("objectId", getArguments().getString("title", null)).findFirst();
            selectVersion(CatalogLookup.findVersion(title));
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Reset so the new RecyclerView's first measure computes the column count, even if the
        // size is unchanged.
        lastWidth = -1;
        lastHeight = -1;
        // Starts with one column; IssueRecyclerView.onMeasure sets the real count.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView = new IssueRecyclerView(this, getContext(), gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new IssueSpanSizeLookup(this, gridLayoutManager));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(new IssueAdapter(this));
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        title = null;
        version = null;
        issues = null;
    }

    @Override
    public void onDestroyView() {
        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (gridLayoutManager != null) {
            scrollPosition = gridLayoutManager.findFirstVisibleItemPosition();
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws so that getItemCount requeries, since onStop dropped the results.
        if (recyclerView != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        if (AppController.getSettings().isStandalone()) {
            refreshTimer = new Timer();
            // Starts immediately and repeats every sync interval plus one second, for example
            // every 61000 ms for a 60000 ms interval.
            refreshTimer.scheduleAtFixedRate(new RefreshTask(this), 0L, AppController.getSettings().getSyncIntervalMillis() + 1000L);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        // Dropping the results and the listener here means onStart and getIssues build new ones.
        if (issues != null) {
            issues.removeChangeListeners();
        }
        issues = null;
        changeListener = null;
    }
}
