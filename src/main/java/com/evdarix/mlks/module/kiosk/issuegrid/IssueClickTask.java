/*
 * Opens the tapped item's issue through the fragment unless clicks are suppressed.
 */
package com.evdarix.mlks.module.kiosk.issuegrid;

class IssueClickTask implements Runnable {
    final IssueClickListener click;

    IssueClickTask(IssueClickListener issueClickListener) {
        click = issueClickListener;
    }

    @Override
    public void run() {
        // The static flag is read when the task runs, so suppression set after the tap but before
        // the delay elapses still blocks the open.
        if (!IssueGridFragment.suppressClicks) {
            click.outerAdapter.fragment.openIssue(click.view.getIssue());
        }
    }
}
