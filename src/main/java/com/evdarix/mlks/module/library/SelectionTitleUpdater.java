/*
 * Keeps the delete item's title showing how many issues are selected, using the same format string
 * the action mode uses when it creates that item. Before the first action mode there is no item,
 * so nothing is updated.
 */
package com.evdarix.mlks.module.library;

import com.evdarix.mlks.Strings;
import com.evdarix.mlks.util.SelectionListener;
import com.evdarix.mlks.util.SelectionManager;

class SelectionTitleUpdater implements SelectionListener {

    final IssueListFragment fragment;

    SelectionTitleUpdater(IssueListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectionChanged(SelectionManager selectionManager) {
        if (fragment.deleteMenuItem != null) {
            fragment.deleteMenuItem.setTitle(String.format(fragment.getString(Strings.ks_library_delete_button_delete_with_count),
                    selectionManager.getSelectedCount()));
        }
    }

}
