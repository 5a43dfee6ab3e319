/*
 * Handles a tap on a term's price label: it buys the term at once, or first shows an alert whose
 * ConfirmClickListener reaches back to this listener's row to get the term.
 */
package com.evdarix.mlks.module.kiosk.issue.details.items;

import android.view.View;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.kiosk.AppController;

class PurchaseClickListener implements View.OnClickListener {

  final TermPriceRow row;
  final KCIssue issue;

  PurchaseClickListener(TermPriceRow row, KCIssue issue) {
    this.row = row;
    this.issue = issue;
  }

  @Override
  public void onClick(View v) {

    // Older issues ask for confirmation before purchasing the term
    if (AppController.getSettings().isSearchEnabled() && !KCIssue.isTheMostRecentIssue(issue)) {
      // Reached only when the search-enabled setting is on and the issue is not the most recent
      // one; in every other case the else branch buys without asking.
      AppController.getInstance().showAlertWithListener(
          Strings.ks_core_popup_confirm_subscription_title,
          Strings.ks_core_popup_confirm_subscription_text,
          new ConfirmClickListener(this));
    } else {
      AppController.getIssueActions().purchaseTerm(row.term);
    }
  }
}
