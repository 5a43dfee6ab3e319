/*
 * Refreshes its owning item view on issue or release status changes, but only while the view still
 * holds this listener.
 */
package com.evdarix.mlks.issuecard;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;

class IssueItemListener extends AbstractIssueListener {

    final IssueItemView owner;

    IssueItemListener(final IssueItemView owner) {
        this.owner = owner;
    }

    @Override
    public void contextDidChangeStatusOfIssue(final KCIssue issue, final KCIssue.Status status) {
        // Rebinding the view creates a new listener, so events from an earlier issue are ignored.
        if (this == owner.listener) {
            owner.refresh();
        }
    }

    @Override
    public void contextDidChangeStatusOfIssueRelease(final KCIssue issue, final KCIssueRelease release, final KCIssueRelease.Status status) {
        if (this == owner.listener) {
            owner.refresh();
        }
    }

}
