package com.evdarix.mlks.module.library;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.mlks.DrawableRes;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.util.SelectionListener;
import com.evdarix.mlks.util.SelectionManager;
import com.evdarix.mlks.module.page.TitledFragment;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * Fragment loading issues in a {@code RecyclerView}.
 * <p/>
 * This fragment can switch between 2 modes:
 * <ul>
 * <li> Local position showing local issues only, with selection enabled to allow multiple delete. Please see {@link #actionMode} and {@link #selectionTracker} </li>
 * <li> Remote position showing remote issues only. </li>
 * </ul>
 */
public final class IssueListFragment extends TitledFragment {

    /**
     * Created again with each view and cleared in onDestroyView.
     */
    private RealmChangeListener issueChangeListener;

    RealmResults<KCIssue> issues;

    RecyclerView recyclerView;

    /**
     * Set in SelectionActionModeCallback.onCreateActionMode. It stays null until an action mode
     * menu exists.
     */
    MenuItem deleteMenuItem;

    MenuItem selectAllMenuItem;

    SelectionManager selectionTracker;

    /**
     * Non-null only while the selection action mode is open.
     */
    ActionMode actionMode;

    /**
     * Container responsible to show a message when no issue is present at a given position.
     */
    private TextView emptyView;

    /**
     * Listener for item selection change in the RecyclerView
     */
    private SelectionListener selectionListener;

    /**
     * Last size of the view used for card width calculation
     */
    int lastWidth = -1;

    /**
     * Cache the position in a list to check if we need to restore or not
     */
    int scrollPosition = 0;

    /**
     * Boolean to check that item are selectable
     */
    boolean selectionMode = false;

    /**
     * @param position index of the item to be presented
     * @return a new IssueListFragment instance
     */
    public static IssueListFragment newInstance(int position) {
        IssueListFragment instance = new IssueListFragment();
        Bundle args = new Bundle();
        // Read back in onCreate to pick the mode. A missing value counts as 0.
        args.putInt("position", position);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Update the visibility of views depending on current issues list state.
     * <p/>
     * If the list contains at least one item we should show the list, else we should show a message presenting the empty
     * state.
     */
    final void updateEmptyState() {
        // Called when the view is built and on every data change. It needs issues, recyclerView
        // and emptyView to be set.
        if (issues.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only position 0, the local library, gets the options menu and selection.
        selectionMode = (getArguments().getInt("position", 0) == 0);

        if (selectionMode) {
            setHasOptionsMenu(true);

            // Local issues: queried on inLibrary true and isPreview false, sorted by date, newest
            // first.
            issues = KioskCore.getInstance().getRealm()
                    .where(KCIssue.class)
                    .equalTo("inLibrary", true)
                    .equalTo("isPreview", false)
                    .findAll()
                    .sort("date", Sort.DESCENDING);
        } else {

            // Remote issues: queried on hasRight true and isFree false, with the same date
            // ordering.
            issues = KioskCore.getInstance().getRealm()
                    .where(KCIssue.class)
                    .equalTo("hasRight", true)
                    .equalTo("isFree", false)
                    .findAll()
                    .sort("date", Sort.DESCENDING);

        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        Drawable drawable = ContextCompat.getDrawable(AppController.getInstance().getContext(), DrawableRes.ic_delete_black);
        // The icon is tinted with the toolbar text color so it matches the toolbar.
        drawable.setColorFilter(AppController.getSettings().getPrimaryTextColor(), PorterDuff.Mode.SRC_IN);
        // The item has an empty title, so only the delete icon is shown.
        MenuItem deleteOption = menu.add("");
        deleteOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        deleteOption.setIcon(drawable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Reset so the new view recomputes its column count on its first measure.
        lastWidth = -1;

        FrameLayout layout = new FrameLayout(getContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.emptyView = new TextView(getContext());
        this.emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.emptyView.setGravity(Gravity.CENTER);
        this.emptyView.setText(Strings.ks_library_empty_text);

        layout.addView(emptyView);

        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        this.recyclerView = new IssueRecyclerView(this, getContext(), layoutManager);
        this.recyclerView.setLayoutManager(layoutManager);
        // View holders are created at layout time, which comes after selectionTracker is assigned
        // below.
        this.recyclerView.setAdapter(new IssueAdapter(this));

        if (selectionMode) {
            this.selectionTracker = new SelectionManager(recyclerView);
            this.selectionListener = new SelectionTitleUpdater(this);
            // The listener keeps the delete item's title showing the current selected count.
            this.selectionTracker.addListener(selectionListener);
        }

        layout.addView(recyclerView);

        // Sets the first visibility state before any change notification arrives.
        updateEmptyState();

        issueChangeListener = new IssueChangeListener(this);
        issues.addChangeListener(issueChangeListener);

        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        issues = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (issues != null) {
            issues.removeChangeListeners();
        }

        issueChangeListener = null;

        final GridLayoutManager layoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // The value is kept in scrollPosition so IssueRecyclerView can reuse it the next time
            // the view is created.
            scrollPosition = layoutManager.findFirstVisibleItemPosition();
        }

        recyclerView = null;

        if (selectionTracker != null) {
            // Listeners are dropped so the tracker no longer references this fragment's listener.
            selectionTracker.clearListeners();
            selectionTracker = null;
        }

        selectionListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item starts the selection action mode. onCreateOptionsMenu adds only the
        // delete item.
        this.actionMode = AppController.getInstance().getActivity().startActionMode(new SelectionActionModeCallback(this));
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends an open action mode when the fragment stops. Its destroy callback then turns
        // selection off and clears it.
        if (actionMode != null) {
            actionMode.finish();
        }
    }

}
