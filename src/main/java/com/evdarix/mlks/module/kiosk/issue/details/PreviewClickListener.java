/*
 * Opens the preview issue when the preview button is tapped. Taps are ignored while the preview
 * has no default release or that release is still downloading.
 */
package com.evdarix.mlks.module.kiosk.issue.details;

import android.view.View;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.mlks.kiosk.AppController;

class PreviewClickListener implements View.OnClickListener {
	final IssueActionsView owner;

	PreviewClickListener(IssueActionsView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		KCIssueRelease r = KCIssue.getDefaultRelease(owner.previewIssue);

		if (r == null || KCIssueRelease.getStatus(r) == KCIssueRelease.Status.DOWNLOADING) {
			return;
		}

		AppController.getIssueActions().openIssue(owner.previewIssue);
	}
}
