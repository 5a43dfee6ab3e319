/*
 * Long-pressing a selectable cell starts the library's selection action mode, stores it on the
 * fragment so onStop can finish it, and toggles the pressed cell.
 */
package com.evdarix.mlks.module.library;

import android.view.View;

import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.selection.SelectableItemFrame;

class IssueLongClickListener implements View.OnLongClickListener {

    final IssueAdapter adapter;

    IssueLongClickListener(IssueAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.fragment.actionMode = AppController.getInstance().getActivity().startActionMode(new SelectionActionModeCallback(adapter.fragment));
        ((SelectableItemFrame) v).refreshSelected();
        // Returning true consumes the long press, so no click fires for the same gesture.
        return true;
    }

}
