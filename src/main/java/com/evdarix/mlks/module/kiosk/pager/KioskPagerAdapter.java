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
    public int getCount() {
        // The count falls to 0 once onDestroy has cleared titles; the other overrides expect
        // titles to be set.
        return this.owner.titles != null ? this.owner.titles.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.owner.titles.get(position).getName();
    }

}
