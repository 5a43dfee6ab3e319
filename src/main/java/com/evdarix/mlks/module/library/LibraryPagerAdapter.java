/*
 * Supplies the library pager with one issue list per page, passing the page index so the list
 * shows local issues at 0 and purchased ones at 1; a second page exists only when the purchases
 * tab is enabled.
 */
package com.evdarix.mlks.module.library;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evdarix.mlks.Strings;
import com.evdarix.mlks.kiosk.AppController;

class LibraryPagerAdapter extends FragmentPagerAdapter {

    final LibraryFragment fragment;

    LibraryPagerAdapter(LibraryFragment fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public Fragment getItem(int position) {
        return IssueListFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return AppController.getSettings().isPurchasesTabEnabled() ? 2 : 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any index other than 0 gets the purchases title.
        return position == 0 ? fragment.getString(Strings.ks_library_navigation_filter_local) :
                fragment.getString(Strings.ks_library_navigation_filter_purchases);
    }
}
