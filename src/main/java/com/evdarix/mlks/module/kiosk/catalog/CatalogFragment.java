/*
 * Shows all categories, sorted by position, as a vertical list with an optional header, through
 * CatalogAdapter. onCreateView builds the recycler, restores the last scroll position and
 * registers a listener that refreshes the list on query changes. onDestroyView removes the
 * listener and saves the first visible row, so a rebuilt view returns there. Each start announces
 * the catalog to the app controller's listeners.
 */
package com.evdarix.mlks.module.kiosk.catalog;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCCategory;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.event.Event;
import com.evdarix.mlks.module.page.TitledFragment;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

public final class CatalogFragment extends TitledFragment {
    /**
     * Read directly by the adapter for counts and rows; replaced on each view creation and cleared
     * in onDestroy.
     */
    RealmResults<? extends KCCategory> categories;
    RecyclerView recyclerView;
    private View header;
    private int scrollPosition = 0;
    private RealmChangeListener categoriesListener;
    private final int headerViewType = 0;
    private final int categoryViewType = 1;

    /**
     * Creates the header lazily from the theme and caches it until the view is destroyed; a null
     * result means the list has no header row.
     */
    final View getHeaderView() {
        if (this.header == null) {
            this.header = AppController.getSettings().createHeaderView();
        }
        return this.header;
    }

    @Override
    public String getTitle() {
        return "Kiosk";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.recyclerView = new RecyclerView(this.getContext());
        this.recyclerView.setBackgroundColor(AppController.getSettings().getOnPrimaryColor());
        this.recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // Set before the adapter is attached, using the position saved by the previous view, or 0
        // the first time.
        this.recyclerView.getLayoutManager().scrollToPosition(this.scrollPosition);
        this.recyclerView.setAdapter(new CatalogAdapter(this));
        this.categoriesListener = new CatalogChangeListener(this);
        this.categories = KioskCore.getInstance().getRealm()
                .where(KCCategory.class)
                .findAllSorted("position");
        this.categories.addChangeListener(this.categoriesListener);

        return this.recyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        this.categories = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (this.categories != null) this.categories.removeChangeListeners();
        this.categoriesListener = null;
        this.scrollPosition = ((LinearLayoutManager) this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        this.recyclerView = null;
        this.header = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        AppController.getInstance().notifyListeners(Event.KIOSK_PRESENT_CATALOG, null);
    }
}
