/*
 * Drives the contextual action mode for deleting downloaded issues. Creating the mode adds delete,
 * select-all and deselect-all items with ids 0, 1 and 2, and stores the first two on the fragment.
 * Preparing it turns the selection tracker's selection mode on. Destroying it turns that mode off,
 * clears the selection and drops the fragment's reference. Clicks are routed by item id to
 * deleting the selected issues' content, selecting everything, or clearing the selection.
 */
package com.evdarix.mlks.module.library;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.kiosk.AppController;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class SelectionActionModeCallback implements ActionMode.Callback {

    final IssueListFragment fragment;

    SelectionActionModeCallback(IssueListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // The tracker is null once the fragment's view has been destroyed.
        if (fragment.selectionTracker != null) {

            if (item.getItemId() == fragment.deleteMenuItem.getItemId()) {
                Set<Integer> selection = fragment.selectionTracker.getSelectedPositions();
                // Every object id is read from its position before any delete runs, so each lookup
                // refers to the list as it stood at the click.
                Set<String> ids = new HashSet<>();
                Iterator<Integer> it = selection.iterator();
                while (it.hasNext()) {
                    KCIssue issue = fragment.issues.get(it.next());
                    ids.add(issue.getObjectId());
                }

                Iterator<String> objectIdIterator = ids.iterator();
                while (objectIdIterator.hasNext()) {
                    KCIssue issue = KioskCore.getInstance().getRealm().where(KCIssue.class).equalTo("objectId", objectIdIterator.next()).findFirst();
                    AppController.getIssueActions().deleteIssueContent(issue);
                }

                fragment.selectionTracker.clearSelection();
            }

            else if (item.getItemId() == fragment.selectAllMenuItem.getItemId()) {
                fragment.selectionTracker.selectAll();
            }

            else {
                // Reached by the deselect-all item, id 2.
                fragment.selectionTracker.clearSelection();
            }
        }
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The count starts at 0; SelectionTitleUpdater rewrites this title as the selection
        // changes.
        this.fragment.deleteMenuItem = menu.add(0, 0, 0, String.format(fragment.getString(Strings.ks_library_delete_button_delete_with_count), 0));
        this.fragment.selectAllMenuItem = menu.add(0, 1, 0, Strings.ks_library_delete_button_select_all);
        menu.add(0, 2, 0, Strings.ks_library_delete_button_deselect_all);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (fragment.selectionTracker != null) {
            fragment.selectionTracker.setSelectionMode(false);
            fragment.selectionTracker.clearSelection();
        }
        fragment.actionMode = null;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        if (fragment.selectionTracker != null) {
            fragment.selectionTracker.setSelectionMode(true);
        }
        return false;
    }

}
