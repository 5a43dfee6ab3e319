/*
 * Shows the titles of one category as a grid whose column count follows the view width. The
 * category is found by object id, taken from the arguments on first creation and from saved state
 * after that. The sorted title query is built once in onCreate, so it outlives view rebuilds. One
 * listener, made in the constructor, is attached in onCreateView and removed in onDestroyView, so
 * each view holds a single registration.
 */
package com.evdarix.mlks.module.kiosk.catalog;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCCategory;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.module.page.TitledFragment;
import com.evdarix.mlks.ui.BaseTheme;

import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public final class CategoryFragment extends TitledFragment {
    RealmResults<KCTitle> titles;
    private String categoryObjectId;
    KCCategory category;
    private final RealmChangeListener titlesListener;
    RecyclerView recyclerView;

    public CategoryFragment() {
        this.titlesListener = new CategoryChangeListener(this);
    }

    /**
     * Stores only the category's object id in the arguments; the category itself is looked up
     * again in onCreate.
     */
    public static CategoryFragment newInstance(KCCategory category) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle arguments = new Bundle();
        arguments.putString("CATEGORY_OBJECT_ID_KEY", category.getObjectId());
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public String getTitle() {
        // Null when the stored id matched no category.
        return this.category != null ? AppController.getSettings().getCategoryLabel(this.category) : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the category object Id
        if (savedInstanceState == null) {
            // When saved state exists the arguments are ignored, and the id comes from the key
            // that onSaveInstanceState writes.
            this.categoryObjectId = this.getArguments().getString("CATEGORY_OBJECT_ID_KEY");
        } else {
            this.categoryObjectId = savedInstanceState.getString("CATEGORY_OBJECT_ID_STATE");
        }

        // Initialize the category
        this.category = KioskCore.getInstance().getRealm()
                .where(KCCategory.class)
                .equalTo("objectId", this.categoryObjectId)
                .findFirst();
        // Titles are limited to this category, or match none when it is not found, and to
        // those with inCatalog set to true.
        RealmQuery<KCTitle> query = KioskCore.getInstance().getRealm()
                .where(KCTitle.class)
                .equalTo("inCatalog", true);
        if (this.category != null) {
            query.equalTo("categories.mid", this.category.getMid());
        } else {
            query.equalTo("inCatalog", false);
        }
        this.titles = query.findAllSorted("position");

        // Runs after the category lookup because getTitle reads the category.
        this.getActivity().setTitle(getTitle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BaseTheme theme = AppController.getSettings();
        this.recyclerView = new CategoryGridView(this, this.getContext(), theme);
        // Starts with one column; CategoryGridView resets the span count on its first measure.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 1));
        this.recyclerView.setAdapter(new CategoryTitlesAdapter(this, theme));
        this.titles.addChangeListener(this.titlesListener);

        return this.recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Only the listener is detached; titles stay for the next view.
        this.titles.removeChangeListener(this.titlesListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated fragment find its category without reading the arguments.
        outState.putString("CATEGORY_OBJECT_ID_STATE", this.categoryObjectId);
    }
}
