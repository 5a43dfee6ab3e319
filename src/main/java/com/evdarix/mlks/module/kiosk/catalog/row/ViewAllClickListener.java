/*
 * Opens the full category: on click it replaces the current fragment with a CategoryFragment for
 * the owner row's category, read at click time so it follows later setCategory calls.
 */
package com.evdarix.mlks.module.kiosk.catalog.row;

import android.view.View;

import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.module.kiosk.catalog.CategoryFragment;

class ViewAllClickListener implements View.OnClickListener {

    final CategoryTitlesView owner;

    ViewAllClickListener(CategoryTitlesView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        AppController.getInstance().getActivity().replaceFragment(CategoryFragment.newInstance(this.owner.category));
    }

}
