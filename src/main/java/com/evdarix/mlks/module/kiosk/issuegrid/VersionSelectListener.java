/*
 * Receives a version chosen on the header card and makes it the fragment's selected version. In
 * standalone mode it then asks for an issue fetch if one is due.
 */
package com.evdarix.mlks.module.kiosk.issuegrid;

import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.issuecard.VersionSelectionListener;

class VersionSelectListener implements VersionSelectionListener {
    final IssueAdapter outerAdapter;

    VersionSelectListener(IssueAdapter issueAdapter) {
        outerAdapter = issueAdapter;
    }

    @Override
    public void onVersionSelected(KCVersion version) {
        outerAdapter.fragment.selectVersion(version);
        // selectVersion runs first, so versionId already names the new version when
        // FetchIssuesTransaction looks it up.
        if (AppController.getSettings().isStandalone()) {
            outerAdapter.fragment.fetchIssuesIfDue();
        }
    }
}
