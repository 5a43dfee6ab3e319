/*
 * Turns the summary fragment's items list into two kinds of rows: rubric names become
 * DetailTextView headers, and articles become IssueDetailRow views with a title and text.
 * getItemViewType chooses the holder class, and onBindViewHolder chooses its cast by holder class.
 * The list therefore has to contain only RubricName and Article entries.
 */
package com.evdarix.mlks.module.kiosk.issue.details;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evdarix.mlks.module.kiosk.issue.details.items.DetailTextView;
import com.evdarix.mlks.module.kiosk.issue.details.items.DetailTextViewHolder;
import com.evdarix.mlks.module.kiosk.issue.details.items.IssueDetailRow;
import com.evdarix.mlks.module.kiosk.issue.details.items.IssueDetailRowHolder;

	class SummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		final KSKioskIssueSummaryFragment fragment;
		final Context context;
		
		SummaryAdapter(KSKioskIssueSummaryFragment fragment, Context context) {
			this.fragment = fragment;
			this.context = context;
		}
		
		@Override
		public int getItemCount() {
			return fragment.items.size();
		}
		
		@Override
		public int getItemViewType(int position) {
			if (fragment.items.get(position) instanceof KSKioskIssueSummaryFragment.RubricName) {
				// These values are type tags matched by the switch in onCreateViewHolder, so
				// changing one means changing its case there too.
				return 1992;
			}
			else {
				return 2016;
			}
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
			RecyclerView.ViewHolder holder = null;
			
			switch (type) {
				case 1992:
					holder = new DetailTextViewHolder(new DetailTextView(context));
					
					break;
				
				case 2016:
					holder = new IssueDetailRowHolder(new IssueDetailRow(context));
					
					break;
			}
			
			return holder;
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Branching on the holder's class keeps the item cast in step with the view type that
			// created the holder.
			if (holder instanceof DetailTextViewHolder) {
				DetailTextView textView = ((DetailTextViewHolder) holder).getView();
				KSKioskIssueSummaryFragment.RubricName rubricName = (KSKioskIssueSummaryFragment.RubricName) fragment.items.get(position);
				
				textView.setText(rubricName.getName());
			}
			else {
				IssueDetailRow row = ((IssueDetailRowHolder) holder).getRow();
				KSKioskIssueSummaryFragment.Article article = (KSKioskIssueSummaryFragment.Article) fragment.items.get(position);
				
				row.setTitle(article.getTitle());
				row.setText(article.getText());
			}
		}
	}
