/*
 * Hosts the kiosk screen: a full-size container holding a tinted progress bar, into which one
 * child fragment is placed according to the theme's layout mode. That child is either a kiosk
 * pager or a catalog. onCreateView builds the container, opens a sorted category query and
 * registers a listener that re-runs updateFragment on each change, then picks the first child
 * itself. onDestroyView detaches the listener and drops the view references, so updateFragment is
 * reached only while the container exists.
 */
package com.evdarix.mlks.module.kiosk;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCCategory;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.module.kiosk.catalog.CatalogFragment;
import com.evdarix.mlks.module.kiosk.pager.KioskFragment;
import com.evdarix.mlks.module.page.TitledFragment;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

public final class KioskHostFragment extends TitledFragment {
    private RealmResults<? extends KCCategory> categories;
    private RealmChangeListener categoriesListener;
    /**
     * Kept across view rebuilds so that a recreated container gets the same id the child fragment
     * manager already placed its child in; -1 means no id has been assigned yet.
     */
    private int containerId = -1;
    private FrameLayout container;
    ProgressBar progressBar;
    /**
     * Set from updateFragment's result, both in onCreateView and by the change listener, which
     * overwrites it on each change.
     */
    boolean fragmentLoaded = false;
    private Fragment currentFragment;

    /**
     * Picks a child for the current layout mode and replaces it into the container only when the
     * current child is of a different type, returning true only then. In mode 2, three categories
     * pick a catalog; if a change leaves one, the listener's next call swaps in a kiosk. With no
     * categories, or an unknown mode, nothing is placed.
     */
    final boolean updateFragment() {
        boolean changed = false;

        Fragment newFragment = null;
        switch (AppController.getSettings().getLayoutMode()) {
            case 0:
                if (!(currentFragment instanceof KioskFragment)) {
                    newFragment = new KioskFragment();
                }
                break;
            case 1:
                if (!(currentFragment instanceof CatalogFragment)) {
                    newFragment = new CatalogFragment();
                }
                break;
            case 2:
                // Catalog for several categories, a single kiosk for one
                if (categories != null && categories.size() > 1) {
                    if (!(currentFragment instanceof CatalogFragment)) {
                        newFragment = new CatalogFragment();
                    }
                } else if (categories != null && categories.size() == 1 && !(currentFragment instanceof KioskFragment)) {
                    newFragment = new KioskFragment();
                }
                break;
        }

        if (newFragment != null) {
            currentFragment = newFragment;
            // State loss is allowed because this can run from a data change notification, which
            // may arrive after the fragment's state has been saved.
            this.getChildFragmentManager().beginTransaction().replace(container.getId(), currentFragment).commitAllowingStateLoss();
            changed = true;
        }

        return changed;
    }

    @Override
    public String getTitle() {
        return AppController.getInstance().getContext().getString(Strings.ks_kiosk_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.progressBar = new ProgressBar(this.getContext());
        this.progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.progressBar.setIndeterminate(true);
        this.progressBar.setIndeterminate(true);
        // A mutated copy of the drawable takes the colour filter, so the shared constant state
        // that other progress bars draw from stays untinted.
        Drawable drawable = this.progressBar.getIndeterminateDrawable().getConstantState().newDrawable().mutate();
        drawable.setColorFilter(AppController.getSettings().getDefaultColor(), PorterDuff.Mode.SRC_IN);
        this.progressBar.setIndeterminateDrawable(drawable);

        this.container = new ProgressContainer(this, this.getContext());
        if (this.containerId == -1) this.containerId = View.generateViewId();
        this.container.setId(this.containerId);
        this.container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.container.setBackgroundColor(AppController.getSettings().getOnPrimaryColor());
        this.container.addView(this.progressBar);

        this.categoriesListener = new HostRefreshListener(this);
        this.categories = KioskCore.getInstance().getRealm()
                .where(KCCategory.class)
                .findAllSorted("position");
        this.categories.addChangeListener(this.categoriesListener);

        // Once a child has been attached, a rebuilt view does not pick one again here. It runs
        // after the query, which layout mode 2 reads.
        if (!this.fragmentLoaded) this.fragmentLoaded = this.updateFragment();

        return this.container;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (this.categories != null) this.categories.removeChangeListeners();
        this.categories = null;
        this.categoriesListener = null;
        this.container = null;
    }
}
