/*
 * Feeds the grid inside IssueSummaryCard with one IssueItemView per entry of a Realm result set.
 * Each row fills the parent's width and a reduced cover height. On bind, a row shows the latest
 * issue found for its entry and opens that issue when tapped.
 */
package com.evdarix.mlks.module.kiosk.issue.details;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.mlks.catalog.query.IssueQueries;
import com.evdarix.mlks.issuecard.IssueItemHolder;
import com.evdarix.mlks.issuecard.IssueItemView;
import com.evdarix.mlks.ui.BaseTheme;

import io.realm.RealmResults;

class IssueListAdapter extends RecyclerView.Adapter {
	final IssueSummaryCard owner;
	final Context context;
	final BaseTheme styles;
	final RealmResults issues;

	IssueListAdapter(IssueSummaryCard owner, Context context, BaseTheme styles, RealmResults issues) {
		this.owner = owner;
		this.context = context;
		this.styles = styles;
		this.issues = issues;
	}

	@Override
	public int getItemCount() {
		return issues.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		IssueItemView itemView = new IssueItemView(context);
		// The row height is 80% of the cover height, so 500 gives 400. IssueSummaryCard applies
		// the same 0.8 factor to the cover width when it counts columns.
		itemView.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, Math.round(styles.getCoverHeight() * 0.8f)
		));

		return new IssueItemHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		IssueItemView itemView = ((IssueItemHolder) holder).getItemView();
		// The row shows and opens the latest issue found by the query, not necessarily the raw
		// entry at this position.
		KCIssue issue = IssueQueries.findLatestIssue((KCIssue) issues.get(position));

		itemView.setIssue(issue);
		itemView.setOnClickListener(new IssueClickListener(this, issue));
	}
}
