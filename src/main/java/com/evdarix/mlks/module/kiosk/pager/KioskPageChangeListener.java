/*
 * Extends TabLayout's page listener so the tab indicator still follows the pager; on each page
 * selection it records the page in the fragment's currentPage and notifies listeners of the newly
 * shown title.
 */
package com.evdarix.mlks.module.kiosk.pager;

import android.support.design.widget.TabLayout;

import com.evdarix.lib.mlkc.utilities.backup.ParamBuilder;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.event.Event;

class KioskPageChangeListener extends TabLayout.TabLayoutOnPageChangeListener {

    final KioskFragment owner;

    KioskPageChangeListener(KioskFragment owner, TabLayout tabLayout) {
        super(tabLayout);
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        this.owner.currentPage = position;
        AppController.getInstance().notifyListeners(Event.KIOSK_PRESENT_TITLE, ParamBuilder.of("title", this.owner.titles.get(position)));
    }
    
}
