/*
 * Handles a tap on the header card by posting a VersionClickTask to the main looper after one
 * millisecond. The click's view argument is ignored in favor of the stored card view.
 */
package com.evdarix.mlks.module.kiosk.issuegrid;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.evdarix.mlks.issuecard.IssueCardView;

class VersionClickListener implements View.OnClickListener {
    final IssueAdapter outerAdapter;
    final IssueCardView view;

    VersionClickListener(IssueAdapter issueAdapter, IssueCardView issueCardView) {
        outerAdapter = issueAdapter;
        view = issueCardView;
    }

    @Override
    public void onClick(View view) {
        new Handler(Looper.getMainLooper()).postDelayed(new VersionClickTask(this), 1);
    }
}
