/*
 * Records the newly selected pager page on the library fragment. It then broadcasts the
 * local-library event for page 0 or the remote-library event for any other page. Scroll callbacks
 * are ignored.
 */
package com.evdarix.mlks.module.library;

import android.support.v4.view.ViewPager;

import com.evdarix.mlks.event.Event;
import com.evdarix.mlks.kiosk.AppController;

class LibraryPageChangeListener implements ViewPager.OnPageChangeListener {

    final LibraryFragment fragment;

    LibraryPageChangeListener(LibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stored first so that LibraryFragment.onStart later announces the same page.
        fragment.selectedTab = position;
        AppController.getInstance().notifyListeners(fragment.selectedTab == 0 ?
                Event.LIBRARY_PRESENT_LOCAL : Event.LIBRARY_PRESENT_REMOTE, null);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
