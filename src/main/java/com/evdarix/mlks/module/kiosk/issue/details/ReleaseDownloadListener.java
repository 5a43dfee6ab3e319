/*
 * Relays download and install events for the preview release to IssueActionsView. Progress events
 * store the byte counts in the owner and repaint the preview button, and a finished install opens
 * the preview. Pause, completion, failure, install start and install failure do nothing.
 */
package com.evdarix.mlks.module.kiosk.issue.details;

import com.evdarix.lib.mlkc.sync.IssueInstallOperation;
import com.evdarix.lib.mlkc.sync.IssueReleaseDownloadTask;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.mlks.kiosk.AppController;

class ReleaseDownloadListener extends ReleaseListenerBase {
	final IssueActionsView owner;

	ReleaseDownloadListener(IssueActionsView owner) {
		this.owner = owner;
	}

	@Override
	public void onDownloadProgress(IssueReleaseDownloadTask t, KCIssue i, KCIssueRelease r, long progress, long length) {
		// Both values are long, so the multiplication by the width in ProgressTextView happens in
		// long arithmetic before the division.
		owner.progressValue = progress;
		owner.progressMax = length;

		assert owner.previewButton != null;
		owner.previewButton.invalidate();
	}

	@Override
	public void onDownloadPaused(IssueReleaseDownloadTask t, KCIssue i, KCIssueRelease r) {
		;
	}

	@Override
	public void onDownloadCompleted(IssueReleaseDownloadTask t, KCIssue i, KCIssueRelease r) {
	}

	@Override
	public void onDownloadFailed(IssueReleaseDownloadTask t, KCIssue i, KCIssueRelease r) {
	}

	@Override
	public void onInstallStart(IssueInstallOperation o, KCIssue i, KCIssueRelease r) {
	}

	@Override
	public void onDownloadStarted(IssueReleaseDownloadTask t, KCIssue i, KCIssueRelease r) {
		// progressMax is raised to at least 1 so the veil shows across the whole button while
		// progressValue is still 0, before the first progress event.
		owner.progressMax = Math.max(owner.progressMax, 1L);

		assert owner.previewButton != null;
		owner.previewButton.invalidate();
	}

	@Override
	public void onInstallFail(IssueInstallOperation o, KCIssue i, KCIssueRelease r) {
	}

	@Override
	public void onInstallFinish(IssueInstallOperation o, KCIssue i, KCIssueRelease r) {
		// The installed preview is handed to openIssue.
		AppController.getIssueActions().openIssue(owner.previewIssue);
	}
}
