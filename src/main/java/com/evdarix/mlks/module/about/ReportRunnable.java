/*
 * Runs after the wait text is shown and requests the support email with the flag true, passing a
 * ReportCallback that later restores originalText.
 */
package com.evdarix.mlks.module.about;

import com.evdarix.mlks.kiosk.AppController;

class ReportRunnable implements Runnable {

    final VersionLongClickListener listener;
    final String originalText;

    ReportRunnable(VersionLongClickListener listener, String originalText) {
        this.listener = listener;
        this.originalText = originalText;
    }

    @Override
    public void run() {
        AppController.getIssueActions().sendSupportEmail(true, new ReportCallback(this));
    }

}
