/*
 * Opens the issue bound to one list row through AppController's issue actions when that row is
 * tapped. The adapter creates a fresh listener on every bind.
 */
package com.evdarix.mlks.module.kiosk.issue.details;

import android.view.View;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.mlks.kiosk.AppController;

class IssueClickListener implements View.OnClickListener {
	final IssueListAdapter adapter;
	final KCIssue issue;

	IssueClickListener(IssueListAdapter adapter, KCIssue issue) {
		this.adapter = adapter;
		this.issue = issue;
	}

	@Override
	public void onClick(View view) {
		AppController.getIssueActions().openIssue(issue);
	}
}
