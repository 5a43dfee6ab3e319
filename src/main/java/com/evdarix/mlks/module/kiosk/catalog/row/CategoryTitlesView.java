/*
 * Lays out one catalog category as a vertical stack: a header, an optional extra view from the
 * theme, and a horizontal list of title cells. TitlesAdapter pulls its data from getTitles, which
 * lazily queries Realm for the category's in-catalog titles sorted by position and subscribes the
 * change listener to them. setCategory drops the cached query and its listener and notifies the
 * adapter, so the next count runs a fresh query; it also rebuilds the header text, the view-all
 * handler and the extra view.
 */
package com.evdarix.mlks.module.kiosk.catalog.row;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCCategory;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.mlks.kiosk.AppController;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

public final class CategoryTitlesView extends LinearLayout {

    KCCategory category;
    private final RealmChangeListener changeListener;
    private final CategoryHeaderView header;
    RecyclerView recyclerView;
    private RealmResults<KCTitle> titles;
    private View extraView;

    public CategoryTitlesView(Context context) {
        super(context);

        // Setup listener
        this.changeListener = new CategoryTitlesChangeListener(this);

        // Orientation
        this.setOrientation(VERTICAL);

        // Padding
        int padding = AppController.getSettings().getThumbnailWidth();

        // Header
        header = new CategoryHeaderView(context);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(padding, padding / 2, padding, padding / 2);
        addView(header);

        // RecyclerView
        recyclerView = new RecyclerView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(lp);
        // lp is the same object already set on the list, so the weight still applies; with weight
        // 1 the list takes the height left after the header and extra view.
        lp.weight = 1;
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new TitlesAdapter(this));
        addView(recyclerView);

    }

    /**
     * Precondition: category must be set, because the query reads its id, so setCategory has to
     * run before the adapter first asks for a count. The result is cached until setCategory clears
     * it.
     */
    final RealmResults<KCTitle> getTitles() {
        if(titles == null) {
            this.titles = KioskCore.getInstance().getRealm()
                    .where(KCTitle.class)
                    .equalTo("categories.mid", category.getMid())
                    .equalTo("inCatalog", true)
                    .findAll()
                    .sort("position");
            this.titles.addChangeListener(this.changeListener);
        }
        return titles;
    }

    public void setCategory(KCCategory category) {

        // Set category
        this.category = category;
        // Without this removal, the old results would keep notifying this row about the previous
        // category.
        if(this.titles != null) {
            this.titles.removeChangeListener(this.changeListener);
        }
        // Clearing the cache and notifying makes the adapter's next getItemCount run the query for
        // the new category.
        this.titles = null;
        this.recyclerView.getAdapter().notifyDataSetChanged();

        // Set header content
        this.header.setTitle(AppController.getSettings().getCategoryLabel(this.category));
        this.header.getButtonViewAll().setOnClickListener(new ViewAllClickListener(this));

        // Extra view
        if(extraView != null) {
            this.removeView(extraView);
        }
        extraView = AppController.getSettings().createCategoryView(category);
        if(extraView != null) {
            // Index 1 places the extra view between the header at index 0 and the list.
            this.addView(extraView, 1);
        }

    }

}
