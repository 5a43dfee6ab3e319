/*
 * Reveals the summary button of an IssueActionsView once the article fetch that view started
 * succeeds and the issue now reports a nonzero article count. A failed fetch does nothing, so the
 * button stays hidden.
 */
package com.evdarix.mlks.module.kiosk.issue.details;

import android.view.View;

import com.evdarix.lib.mlkc.sync.IssueSummaryOperation;
import com.evdarix.lib.mlkc.sync.TermsSyncStub;
import com.evdarix.lib.mlkc.task.Callback;
import com.evdarix.lib.mlkc.task.RequestError;

class ArticlesLoadCallback implements Callback<IssueSummaryOperation, TermsSyncStub> {
	final IssueActionsView owner;

	ArticlesLoadCallback(IssueActionsView owner) {
		this.owner = owner;
	}

	@Override
	public void onFailure(IssueSummaryOperation op, RequestError e) {
		;
	}

	@Override
	public void onSuccess(IssueSummaryOperation op, TermsSyncStub stub) {
		if (owner.issue.getNumberOfArticles() != 0) {
			owner.summaryButton.setVisibility(View.VISIBLE);
		}
	}
}
