/*
 * Supplies one IssueGridFragment per title of its KioskFragment and reads the fragment's titles on
 * every call, so counts and names follow Realm changes once the adapter is notified.
 */
package com.evdarix.mlks.module.kiosk.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evdarix.mlks.module.kiosk.issuegrid.IssueGridFragment;

class KioskPagerAdapter extends FragmentPagerAdapter {

    final KioskFragment owner;

    KioskPagerAdapter(KioskFragment owner, FragmentManager fm) {
        super(fm);
        this.owner = owner;
    }

    @Override
    public Fragment getItem(int position) {
        return IssueGridFragment.newInstance(this.owner.titles.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Pages are kept by title, so a title that moves keeps its own grid.
        return this.owner.titles.get(position).getObjectId().hashCode();
    }

    /**
     * Finds where a page's title now sits by comparing its "title" argument with each title's
     * objectId; POSITION_NONE tells the pager to remove a page whose title is gone.
     */
    @Override
    public int getItemPosition(Object object) {
        String titleId = ((Fragment) object).getArguments().getString("title");
        for (int i = 0; i < getCount(); i++) {
            if (this.owner.titles.get(i).getObjectId().equals(titleId)) return i;
        }
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // Returns 0 once onDestroy has cleared titles.
        return this.owner.titles != null ? this.owner.titles.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.owner.titles.get(position).getName();
    }

}
