/*
 * Opens a title: on click it replaces the current fragment with a KioskFragment for the row's
 * category, starting at whatever title the clicked cell is bound to at that moment, so recycled
 * cells open their current title.
 */
package com.evdarix.mlks.module.kiosk.catalog.row;

import android.view.View;

import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.module.kiosk.pager.KioskFragment;

class TitleClickListener implements View.OnClickListener {

    final TitlesAdapter adapter;
    final TitleItemView itemView;

    TitleClickListener(TitlesAdapter adapter, TitleItemView itemView) {
        this.adapter = adapter;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View view) {
        AppController.getInstance().getActivity().replaceFragment(KioskFragment.newInstance(this.adapter.owner.category, this.itemView.getTitle()));
    }

}
