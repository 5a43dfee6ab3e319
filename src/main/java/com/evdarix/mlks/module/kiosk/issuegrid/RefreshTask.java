/*
 * Timer task that asks the fragment to fetch issues if due; java.util.Timer runs it on its own
 * background thread.
 */
package com.evdarix.mlks.module.kiosk.issuegrid;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
    final IssueGridFragment fragment;

    RefreshTask(IssueGridFragment issueGridFragment) {
        fragment = issueGridFragment;
    }

    @Override
    public void run() {
        fragment.fetchIssuesIfDue();
    }
}
