/*
 * Click handler asking the core library to request content for whatever issue the owning card
 * holds at click time.
 */
package com.evdarix.mlks.issuecard;

import android.view.View;

import com.evdarix.lib.mlkc.model.KCIssue;

class ContentRequestListener implements View.OnClickListener {

    final IssueCardView owner;

    ContentRequestListener(final IssueCardView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        KCIssue.requestContent(owner.issue);
    }

}
