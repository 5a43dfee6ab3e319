/*
 * Binds the fragment's issue results to grid cells. Each cell is an IssueItemView whose height
 * comes from app settings. When the fragment is in selection mode, each view is wrapped in a
 * SelectableItemFrame tied to the fragment's selection tracker, with click and long-click
 * listeners that drive selection and the action mode. Otherwise the bare view gets a listener that
 * opens its issue.
 */
package com.evdarix.mlks.module.library;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.issuecard.IssueItemHolder;
import com.evdarix.mlks.issuecard.IssueItemView;
import com.evdarix.mlks.selection.SelectableItemFrame;

class IssueAdapter extends RecyclerView.Adapter {

    final IssueListFragment fragment;

    IssueAdapter(IssueListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return fragment.issues.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only selectable frames track a position, and it is set again on every bind because
        // RecyclerView reuses holders across rows.
        if (fragment.selectionMode) {
            ((IssueItemHolder) holder).getContentHolder().setItemPosition(position);
        }
        ((IssueItemHolder) holder).getItemView().setIssue(fragment.issues.get(position));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        IssueItemView view = new IssueItemView(fragment.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppController.getSettings().getIssueCellHeight()));

        if (fragment.selectionMode) {
            SelectableItemFrame itemFrame = new SelectableItemFrame(fragment.getContext(), view, fragment.selectionTracker);
            itemFrame.setOnLongClickListener(new IssueLongClickListener(this));
            itemFrame.setOnClickListener(new IssueClickListener(this));
            holder = new IssueItemHolder(itemFrame);

        } else {
            view.setOnClickListener(new IssueItemClickListener(this, view));
            holder = new IssueItemHolder(view);
        }

        return holder;
    }
}
