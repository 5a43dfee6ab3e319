/*
 * Click handler on the card's version button that opens the owner's version picker dialog.
 */
package com.evdarix.mlks.issuecard;

import android.view.View;

class ShowVersionsListener implements View.OnClickListener {

    final IssueCardView owner;

    ShowVersionsListener(IssueCardView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.showVersionPicker();
    }

}
