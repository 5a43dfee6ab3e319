/*
 * Handles taps on selectable issue cells: while selection is enabled a tap toggles that cell, and
 * otherwise it opens the issue shown by the frame's wrapped view.
 */
package com.evdarix.mlks.module.library;

import android.view.View;

import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.issuecard.IssueItemView;
import com.evdarix.mlks.selection.SelectableItemFrame;

class IssueClickListener implements View.OnClickListener {

    final IssueAdapter adapter;

    IssueClickListener(IssueAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (((SelectableItemFrame) v).isSelectionEnabled()) {
            ((SelectableItemFrame) v).refreshSelected();
        } else {
            // The cast relies on IssueAdapter wrapping an IssueItemView in each frame.
            AppController.getIssueActions().openIssue(((IssueItemView) ((SelectableItemFrame) v).getContentView()).getIssue());
        }
    }

}
