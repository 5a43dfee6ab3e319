/*
 * Opens a kiosk pager for the grid's category and the tapped title by replacing the activity's
 * current fragment.
 */
package com.evdarix.mlks.module.kiosk.catalog;

import android.view.View;

import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.module.kiosk.catalog.row.TitleItemView;
import com.evdarix.mlks.module.kiosk.pager.KioskFragment;

class TitleClickListener implements View.OnClickListener {
    final TitleItemView titleView;
    final CategoryTitlesAdapter adapter;

    TitleClickListener(CategoryTitlesAdapter adapter, TitleItemView titleView) {
        this.adapter = adapter;
        this.titleView = titleView;
    }

    @Override
    public void onClick(View v) {
        // The title is read from the view when the click happens, not when the listener was made.
        AppController.getInstance().getActivity().replaceFragment(KioskFragment.newInstance(this.adapter.fragment.category, this.titleView.getTitle()));
    }
}
