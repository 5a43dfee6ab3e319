package com.evdarix.mlks.module.kiosk.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ax;

import com.evdarix.mlks.module.kiosk.issuegrid.IssueGridFragment;

class KioskPagerAdapter extends ax {

    final KioskFragment owner;

    KioskPagerAdapter(KioskFragment owner, FragmentManager fm) {
        super(fm);
        this.owner = owner;
    }

    @Override
    public Fragment a(int position) {
        return IssueGridFragment.newInstance(this.owner.titles.a(position));
    }

    @Override
    public int b() {
        // The count falls to 0 once onDestroy has cleared titles; the other overrides expect
        // titles to be set.
        return this.owner.titles != null ? this.owner.titles.size() : 0;
    }

    @Override
    public CharSequence c(int position) {
        return this.owner.titles.a(position).getName();
    }

}
