/*
 * Click handler placed on KioskIssueView's status label and thumbnail; a tap asks KCIssue to
 * request the content of the owner's issue.
 */
package com.evdarix.mlks.module.kiosk.issue;

import android.view.View;

import com.evdarix.lib.mlkc.model.KCIssue;

class RequestContentClickListener implements View.OnClickListener {
    final KioskIssueView owner;

    RequestContentClickListener(final KioskIssueView theOwner) {
        owner = theOwner;
    }

    @Override
    public void onClick(View v) {
        KCIssue.requestContent(owner.issue);
    }
}
