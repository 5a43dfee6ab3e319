/*
 * Shows a card with a header label above a grid of issues backed by IssueListAdapter. onMeasure
 * places the children by hand: the header at the top and the grid directly under it. The column
 * count is recomputed from the grid's measured width on each pass. The card's own height is forced
 * to the header height plus the grid height plus one item padding.
 */
package com.evdarix.mlks.module.kiosk.issue.details;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.ui.BaseTheme;

import io.realm.RealmResults;

@SuppressLint("ViewConstructor")
public final class IssueSummaryCard extends CardView {
	private final RecyclerView recyclerView;
	private final GridLayoutManager layoutManager;
	private final TextView headerView;

	public IssueSummaryCard(Context context, RealmResults<KCIssue> issues) {
		super(context);

		BaseTheme styles = AppController.getInstance().getSettingsRef();

		int padding = AppController.getInstance().getSettingsRef().getItemPadding();
		// Float division with rounding, so padding 15 gives 8 here, unlike the 7 in
		// IssueActionsView.
		int halfPadding = Math.round(padding / 2.0f);

		setCardElevation(10);

		headerView = new TextView(context);
		headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		headerView.setPadding(padding, halfPadding, padding, halfPadding);
		headerView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		headerView.setText(Strings.ks_kiosk_front_issue_view_detail_action_addins);
		headerView.setTextSize(styles.getBodyTextSize());
		headerView.setTextColor(styles.getMutedAccentColor());
		headerView.setTypeface(styles.getMediumTypeface());

		addView(headerView);

		// The grid starts with a single column, and onMeasure sets the real span count before
		// layout.
		layoutManager = new GridLayoutManager(getContext(), 1);

		recyclerView = new RecyclerView(context);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(new IssueListAdapter(this, context, styles, issues));

		addView(recyclerView);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		BaseTheme styles = AppController.getInstance().getSettingsRef();

		int padding = AppController.getInstance().getSettingsRef().getItemPadding();

		headerView.measure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
		headerView.getLayoutParams().width = headerView.getMeasuredWidth();
		headerView.getLayoutParams().height = headerView.getMeasuredHeight();
		headerView.setX(0);
		headerView.setY(0);

		int headerBottom = headerView.getMeasuredHeight();

		// The grid is measured at the card's width with an UNSPECIFIED height, so its height is
		// not limited by the card.
		recyclerView.measure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
		recyclerView.getLayoutParams().width = recyclerView.getMeasuredWidth();
		recyclerView.getLayoutParams().height = recyclerView.getMeasuredHeight();
		recyclerView.setX(0);
		recyclerView.setY(headerBottom);

		// One column per scaled cover plus its horizontal padding, at least one
		int span = Math.round(recyclerView.getMeasuredWidth() / (padding * 2 + styles.getCoverWidth() * 0.8f));
		// For example, width 1000, padding 10 and cover width 200 give 1000 / (20 + 160) ≈ 5.56,
		// which rounds to 6 columns. A grid too narrow for half a column rounds to 0 and falls
		// back to 1.
		layoutManager.setSpanCount(span < 1 ? 1 : span);

		// The exact height is header + grid + padding, for example 60 + 800 + 10 = 870.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(headerBottom + recyclerView.getMeasuredHeight() + styles.getItemPadding(), MeasureSpec.EXACTLY));
	}
}
