/*
 * Shows the titles of one category, or of the whole catalog when no category is found, as
 * swipeable pages with one tab per title and an optional header above. Arguments carry object ids;
 * onCreate reloads the category and titles from Realm and finds the page of the chosen title. The
 * view is a frame in which a column holding the header view and tabs overlaps the ViewPager, and
 * TouchInterceptLayout and ScrollGestureListener shift both by scrollOffset so vertical drags
 * slide the header away while the tabs stay. A change listener on the titles refreshes the pages,
 * tab visibility and empty overlay.
 */
package com.evdarix.mlks.module.kiosk.pager;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCCategory;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.utilities.backup.ParamBuilder;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.event.Event;
import com.evdarix.mlks.overlay.ProgressOverlay;
import com.evdarix.mlks.module.page.TitledFragment;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

public final class KioskFragment extends TitledFragment {

    private KCCategory category;
    LinearLayout contentColumn;
    private View headerView;
    private FrameLayout rootLayout;
    private ProgressOverlay emptyView;
    /**
     * Page to open when the view is next built: the chosen title's index from onCreate, or the
     * page saved in onDestroyView; set to -1 once applied.
     */
    private int pendingPage = 0;
    int currentPage = 0;
    ViewPager viewPager;
    private TabLayout tabLayout;
    private int viewPagerId = -1; // Must be unique
    /**
     * Shared with TouchInterceptLayout and ScrollGestureListener: viewWidth is the last measured
     * width, and scrollOffset is how far the column is shifted up, from 0 down to minus the header
     * view's height.
     */
    int viewWidth = 0;
    int scrollOffset = 0;
    /**
     * Direction lock for the current gesture, set by ScrollGestureListener and cleared on
     * ACTION_UP or ACTION_CANCEL.
     */
    boolean verticalScrolling = false;
    boolean horizontalScrolling = false;
    GestureDetectorCompat gestureDetector;
    private RealmChangeListener titlesListener;
    RealmResults<? extends KCTitle> titles;

    /**
     * Stores only object ids, so the fragment can be rebuilt from its arguments; onCreate looks
     * both objects up again. Both arguments must be non-null.
     */
    public static KioskFragment newInstance(KCCategory category, KCTitle title) {
        KioskFragment fragment = new KioskFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", category.getObjectId());
        bundle.putString("title", title.getObjectId());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Height of the whole column, header view plus tabs, measured at the current width with an
     * unspecified height, which is what a spec of 0 means.
     */
    final int getHeaderHeight() {
        contentColumn.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY), 0);
        return contentColumn.getMeasuredHeight();
    }

    /**
     * Height of the header view alone, 0 when there is none; this is how far the column may slide
     * up.
     */
    final int getHeaderViewHeight() {
        int headerViewHeight = 0;
        if(headerView != null) {
            headerView.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY), 0);
            headerViewHeight  = headerView.getMeasuredHeight();
        }
        return headerViewHeight;
    }

    /**
     * Tabs are shown only when there is more than one title.
     */
    final void updateTabVisibility() {
        if(titles.size() > 1 && tabLayout != null) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            if(tabLayout != null) {
                tabLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the overlay once any title exists; the overlay exists only if the view was built while
     * there were no titles.
     */
    final void updateEmptyView() {
        if(titles.size() > 0 && emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getTitle() {
        return this.category != null ? AppController.getSettings().getCategoryLabel(this.category) : AppController.getInstance().getContext().getString( Strings.ks_kiosk_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize
        KCTitle title = null;
        if (this.getArguments() != null) {
            this.category = KioskCore.getInstance().getRealm()
                    .where(KCCategory.class)
                    .equalTo("objectId", this.getArguments().getString("category", null))
                    .findFirst();
            title = KioskCore.getInstance().getRealm()
                    .where(KCTitle.class)
                    .equalTo("objectId", this.getArguments().getString("title", null))
                    .findFirst();
        }

        // Get titles
        if(category != null) {
            this.titles = KioskCore.getInstance().getRealm()
                    .where(KCTitle.class)
                    .equalTo("categories.mid", this.category.getMid())
                    .equalTo("inCatalog", true)
                    .findAll()
                    .sort("position");
        } else {
            this.titles = KioskCore.getInstance().getRealm()
                    .where(KCTitle.class)
                    .equalTo("inCatalog", true)
                    .findAll()
                    .sort("position");
        }
        // Looks for the chosen title in the sorted results; if it is absent, pendingPage stays 0.
        // Example: a title at index 3 opens page 3.
        for(int i = 0; i < titles.size(); i++) {
            if(titles.get(i).equals(title)) {
                this.pendingPage = i;
                break;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Gesture Detector
        this.gestureDetector = new GestureDetectorCompat(this.getContext(), new ScrollGestureListener(this));

        // Root Layout
        this.rootLayout = new TouchInterceptLayout(this, this.getContext());
        this.rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ));
        this.rootLayout.setBackgroundColor(AppController.getSettings().getOnPrimaryColor());

        // Content Column
        this.contentColumn = new LinearLayout(this.getContext());
        this.contentColumn.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        this.contentColumn.setLayoutParams(lp);
        // The column and the pager are both direct children of the frame, so they overlap; their
        // vertical positions come from setY in TouchInterceptLayout.onMeasure.
        this.rootLayout.addView(this.contentColumn);

        // Header view
        headerView = AppController.getSettings().createCategoryHeader(category);
        if(headerView != null) {
            headerView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            contentColumn.addView(headerView);
        }

        // TabLayout
        this.tabLayout = new TabLayout(this.getContext());
        this.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        this.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        this.tabLayout.setSelectedTabIndicatorColor(AppController.getSettings().getPrimaryTextColor());
        this.tabLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.tabLayout.setBackgroundColor(AppController.getSettings().getPrimaryColor());
        this.tabLayout.setTabTextColors(
                AppController.getSettings().getTranslucentTextColor(),
                AppController.getSettings().getTranslucentTextColor()
        );
        contentColumn.addView(this.tabLayout);

        // ViewPager
        this.viewPager = new ViewPager(this.getContext());
        this.viewPager.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        this.viewPager.setBackgroundColor(Color.WHITE);
        // The id is generated once per fragment and reused when the view is rebuilt, so the child
        // FragmentManager finds its page fragments under the same container id.
        if(viewPagerId == -1) {
            this.viewPagerId = View.generateViewId();
        }
        this.viewPager.setId(this.viewPagerId);
        this.rootLayout.addView(this.viewPager);

        // Add adapter
        this.viewPager.setAdapter(new KioskPagerAdapter(this, this.getChildFragmentManager()));

        // Listen for title changes
        this.titlesListener = new KioskTitlesChangeListener(this);
        this.titles.addChangeListener(this.titlesListener);

        // Update selected page
        if(pendingPage > 0) {
            this.viewPager.setCurrentItem(pendingPage, false);
            this.currentPage = pendingPage;
            pendingPage = -1;
        }

        // Add Tabs
        this.tabLayout.setupWithViewPager(this.viewPager);
        // KioskPageChangeListener keeps currentPage in step with the pager and announces each
        // selected title.
        this.viewPager.addOnPageChangeListener(new KioskPageChangeListener(this, tabLayout));

        // Tab layout visibility
        updateTabVisibility();

        // Empty view
        if(this.titles != null && this.titles.size() == 0) {
            this.emptyView = new ProgressOverlay(this.getContext());
            this.emptyView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ));
            this.rootLayout.addView(this.emptyView);
        }

        return rootLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.titles = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(this.titles != null) {
            // Removes every listener on the results, so a later change no longer reaches this
            // destroyed view.
            this.titles.removeChangeListeners();
        }
        this.titlesListener = null;
        // Saves the visible page so the next onCreateView reopens it.
        this.pendingPage = this.viewPager.getCurrentItem();
        this.rootLayout = null;
        this.tabLayout = null;
        this.gestureDetector = null;
        this.viewPager = null;
        this.contentColumn = null;
        this.headerView  = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.getActivity().setTitle(this.getTitle());
        AppController.getInstance().notifyListeners(Event.KIOSK_PRESENT_CATEGORY, ParamBuilder.of("category", this.category));
        // Guards against the titles having shrunk since currentPage was set, or being empty.
        if(this.currentPage < this.titles.size()) {
            AppController.getInstance().notifyListeners(Event.KIOSK_PRESENT_TITLE, ParamBuilder.of("title", this.titles.get(this.currentPage)));
        }
    }

}
