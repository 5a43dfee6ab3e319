/*
 * Click handler that opens the use-consumable popup for a fixed issue, offering one consumable
 * from the list it was given.
 */
package com.evdarix.mlks.issuecard;

import android.view.View;

import com.evdarix.lib.mlkc.model.KCConsumable;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.mlks.utils.Utils;

import java.util.ArrayList;

class ConsumableClickListener implements View.OnClickListener {
    final IssueCardView owner;
    final KCIssue issue;
    final ArrayList consumables;

    ConsumableClickListener(IssueCardView owner, final KCIssue issue, final ArrayList consumables) {
        this.owner = owner;
        this.issue = issue;
        this.consumables = consumables;
    }

    @Override
    public void onClick(View view) {
        // Takes only the first entry; the card view attaches this listener only when the list is
        // non-empty.
        Utils.showUseConsumablePopup(owner.getContext(), this.issue, (KCConsumable)consumables.get(0));
    }

}
