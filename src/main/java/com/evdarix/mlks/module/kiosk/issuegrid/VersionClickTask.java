/*
 * Opens the header card's issue through the same openIssue path that items use. It is skipped if
 * the static suppressClicks flag is set when it runs.
 */
package com.evdarix.mlks.module.kiosk.issuegrid;

class VersionClickTask implements Runnable {
    final VersionClickListener click;

    VersionClickTask(VersionClickListener versionClickListener) {
        click = versionClickListener;
    }

    @Override
    public void run() {
        if (!IssueGridFragment.suppressClicks) {
            click.outerAdapter.fragment.openIssue(click.view.getIssue());
        }
    }
}
