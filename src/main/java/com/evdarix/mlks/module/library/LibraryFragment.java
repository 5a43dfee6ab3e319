/*
 * Builds the library screen: a vertical layout with an optional tab strip above a pager whose
 * pages are issue lists, local issues at position 0 and purchased ones at 1. The tab strip and the
 * pager's second page both depend on the same purchases-tab setting, so tabs appear only when
 * there are two pages. The visible page index is kept in selectedTab, which the page-change
 * listener updates. That index picks the local or remote library event, announced when the screen
 * starts and whenever the page changes.
 */
package com.evdarix.mlks.module.library;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evdarix.mlks.Strings;
import com.evdarix.mlks.event.Event;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.module.page.TitledFragment;

public class LibraryFragment extends TitledFragment {

    /**
     * Shared with LibraryPageChangeListener; 0 means the local list.
     */
    int selectedTab = 0;

    /**
     * Pager view id, generated once and reused when the view is rebuilt; FragmentPagerAdapter tags
     * its child fragments by container id, so a stable id lets the existing pages be found again.
     */
    private int savedPagerId = -1;

    @Override
    public String getTitle() {
        return AppController.getInstance().getContext().getString(Strings.ks_library_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TabLayout tabs = null;
        if (AppController.getSettings().isPurchasesTabEnabled()) {
            tabs = new TabLayout(getContext());
            tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabs.setTabGravity(TabLayout.GRAVITY_FILL);
            tabs.setSelectedTabIndicatorColor(AppController.getSettings().getPrimaryTextColor());
            tabs.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tabs.setBackgroundColor(AppController.getSettings().getPrimaryColor());
            tabs.setTabTextColors(AppController.getSettings().getTranslucentTextColor(), AppController.getSettings().getTranslucentTextColor());
            content.addView(tabs);
        }

        ViewPager viewPager = new ViewPager(getContext());
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the pager take the height left below the tabs.
        lparams.weight = 1;
        viewPager.setLayoutParams(lparams);
        viewPager.setBackgroundColor(Color.WHITE);

        if (savedPagerId == -1) {
            savedPagerId = View.generateViewId();
        }
        viewPager.setId(savedPagerId);

        content.addView(viewPager);
        viewPager.setAdapter(new LibraryPagerAdapter(this, getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new LibraryPageChangeListener(this));

        if (tabs != null) {
            tabs.setupWithViewPager(viewPager);
            tabs.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        }

        return content;
    }

    @Override
    public void onStart() {

        super.onStart();

        AppController.getInstance().notifyListeners(this.selectedTab == 0 ?
                Event.LIBRARY_PRESENT_LOCAL : Event.LIBRARY_PRESENT_REMOTE, null);
    }

}
