/*
 * Sizes the cells of the issue summary grid by looking up the fragment's items by position. Rubric
 * name entries span every column of their row, and every other item takes one column.
 */
package com.evdarix.mlks.module.kiosk.issue.details;

import android.support.v7.widget.GridLayoutManager;

	class RubricSpanLookup extends GridLayoutManager.SpanSizeLookup {
		final KSKioskIssueSummaryFragment fragment;
		final GridLayoutManager manager;
		
		RubricSpanLookup(KSKioskIssueSummaryFragment fragment, GridLayoutManager manager) {
			this.fragment = fragment;
			this.manager = manager;
		}
		
		// Rubric headers take the full row
		@Override
		public int getSpanSize(int position) {
			return (fragment.items.get(position) instanceof KSKioskIssueSummaryFragment.RubricName ? manager.getSpanCount() : 1);
		}
	}
