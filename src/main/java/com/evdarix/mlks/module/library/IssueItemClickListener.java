/*
 * Opens the issue held by a non-selectable grid cell when it is tapped; the view is captured at
 * creation, so the issue opened is whichever one was last bound to that cell.
 */
package com.evdarix.mlks.module.library;

import android.view.View;

import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.issuecard.IssueItemView;

class IssueItemClickListener implements View.OnClickListener {

    final IssueAdapter adapter;

    final IssueItemView issueView;

    IssueItemClickListener(IssueAdapter adapter, IssueItemView issueView) {
        this.adapter = adapter;
        this.issueView = issueView;
    }

    @Override
    public void onClick(View v) {
        AppController.getIssueActions().openIssue(this.issueView.getIssue());
    }

}
