/*
 * Handles a tap on an issue item by posting an IssueClickTask to the main looper with a
 * one-millisecond delay, so the open runs after the click handler has returned.
 */
package com.evdarix.mlks.module.kiosk.issuegrid;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.evdarix.mlks.issuecard.IssueItemView;

class IssueClickListener implements View.OnClickListener {
    final IssueAdapter outerAdapter;
    final IssueItemView view;

    IssueClickListener(IssueAdapter issueAdapter, IssueItemView issueItemView) {
        outerAdapter = issueAdapter;
        view = issueItemView;
    }

    @Override
    public void onClick(View view) {
        // The view argument is not used; the task reads the issue from the stored item view.
        new Handler(Looper.getMainLooper()).postDelayed(new IssueClickTask(this), 1);
    }
}
