/*
 * When the summary button is tapped, replaces the current fragment with a
 * KSKioskIssueSummaryFragment for the owner's issue, identified by its mid.
 */
package com.evdarix.mlks.module.kiosk.issue.details;

import android.view.View;

import com.evdarix.mlks.kiosk.AppController;

class SummaryClickListener implements View.OnClickListener {
	final IssueActionsView owner;

	SummaryClickListener(IssueActionsView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		AppController.getInstance().getActivity().replaceFragment(KSKioskIssueSummaryFragment.newInstance(owner.issue.getMid()));
	}
}
