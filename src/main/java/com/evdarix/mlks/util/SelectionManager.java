/*
 * Keeps a RecyclerView's selection mode and its set of selected adapter positions, and notifies
 * registered listeners after every change. When an adapter is set, mode changes, select-all and
 * clear also make it rebind every item. A single toggle does not, so the item view must update
 * itself from the returned value.
 */
package com.evdarix.mlks.util;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectionManager {

    private final RecyclerView recyclerView;

    /**
     * Positions survive leaving selection mode but are hidden, because isSelected also requires
     * the mode; getSelectedCount still counts them.
     */
    private final Set<Integer> selectedPositions;
    private final List<SelectionListener> listeners;

    private boolean selectionMode;

    public SelectionManager(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        selectionMode = false;
        selectedPositions = new HashSet<>();
        listeners = Collections.synchronizedList(new ArrayList<SelectionListener>());
    }

    private void notifyListeners() {
        for (SelectionListener listener : listeners) {
            listener.onSelectionChanged(this);
        }
    }

    public void addListener(final SelectionListener listener) {
        listeners.add(listener);
    }

    public void setSelectionMode(final boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        notifyListeners();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public boolean isSelected(final int position) {
        return selectionMode && selectedPositions.contains(position);
    }

    /**
     * Returns the live set, so a caller's changes alter this selection without notifying anyone.
     */
    public Set<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    /**
     * Example: with the mode on, toggling unselected 3 adds it and returns true, and a second
     * toggle removes it and returns false. With the mode off, 3 is added but the call returns
     * false.
     */
    public boolean toggleSelection(final int position) {
        if (isSelected(position)) {
            selectedPositions.remove(position);
        } else {
            selectedPositions.add(position);
        }

        notifyListeners();

        return isSelected(position);
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    public void selectAll() {

        // Without an adapter nothing gets selected, but listeners are still notified.
        if (recyclerView.getAdapter() != null) {
            for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
                selectedPositions.add(i);
            }

            recyclerView.getAdapter().notifyDataSetChanged();
        }

        notifyListeners();
    }

    public void clearSelection() {
        selectedPositions.clear();

        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        notifyListeners();
    }

    public void clearListeners() {
        listeners.clear();
    }

}
