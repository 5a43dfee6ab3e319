/*
 * Adapts the fragment's issue results to a grid: position 0 becomes a header card and each later
 * position a smaller item view, both bound to the issue at that position. The item count and the
 * bound data come from fragment.getIssues(), which requeries lazily, so a notifyDataSetChanged
 * after the results are dropped reloads them. Header cards get version-click and version-select
 * listeners; items get an issue-click listener.
 */
package com.evdarix.mlks.module.kiosk.issuegrid;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.issuecard.IssueCardHolder;
import com.evdarix.mlks.issuecard.IssueCardView;
import com.evdarix.mlks.issuecard.IssueItemHolder;
import com.evdarix.mlks.issuecard.IssueItemView;

class IssueAdapter extends RecyclerView.Adapter {
    final IssueGridFragment fragment;

    IssueAdapter(IssueGridFragment issueGridFragment) {
        fragment = issueGridFragment;
    }

    @Override
    public int getItemCount() {
        // Zero issues means no header card either.
        return fragment.getIssues().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The header card at position 0 shows the first result, which is the newest issue because
        // the query sorts by date descending.
        if (holder instanceof IssueCardHolder) {
            ((IssueCardHolder) holder).getCardView().setIssue((KCIssue) fragment.getIssues().get(i));
        } else {
            ((IssueItemHolder) holder).getItemView().setIssue((KCIssue) fragment.getIssues().get(i));
        }
    }

    @Override
    public int getItemViewType(int i) {
        // These type codes must match the ones onCreateViewHolder and IssueSpanSizeLookup test
        // for.
        return i == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder issueItemHolder;
        if (i == 1) {
            IssueItemView issueItemView = new IssueItemView(fragment.getContext());
            // Item height comes from settings, and the width fills the column the grid assigns.
            issueItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppController.getSettings().getIssueCellHeight()));
            issueItemView.setOnClickListener(new IssueClickListener(this, issueItemView));
            issueItemHolder = new IssueItemHolder(issueItemView);
        } else {
            IssueCardView issueCardView = new IssueCardView(fragment.getContext());
            issueCardView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppController.getSettings().getHeaderCellHeight()));
            issueCardView.setOnClickListener(new VersionClickListener(this, issueCardView));
            issueCardView.setOnSelectVersionListener(new VersionSelectListener(this));
            issueItemHolder = new IssueCardHolder(issueCardView);
        }
        return issueItemHolder;
    }
}
