/*
 * Click handler for KioskIssueView's consume button, holding the issue and the unexpired
 * consumables captured when that view was built.
 */
package com.evdarix.mlks.module.kiosk.issue;

import android.content.Context;
import android.view.View;

import com.evdarix.lib.mlkc.model.KCConsumable;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.mlks.utils.Utils;

import java.util.ArrayList;

class ConsumeClickListener implements View.OnClickListener {
    final KioskIssueView owner;
    final Context context;
    final KCIssue issue;
    final ArrayList consumables;

    ConsumeClickListener(final KioskIssueView theOwner, final Context context, final KCIssue theIssue, final ArrayList theConsumables) {
        owner = theOwner;
        this.context = context;
        issue = theIssue;
        consumables = theConsumables;
    }

    @Override
    public void onClick(View v) {
        // Only the first consumable is offered to the popup, so the list must hold at least one
        // entry or ArrayList.get(0) throws IndexOutOfBoundsException.
        Utils.showUseConsumablePopup(context, issue, (KCConsumable) consumables.get(0));
    }
}
