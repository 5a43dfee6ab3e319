/*
 * Handles the positive button of the purchase confirmation dialog: it dismisses the dialog, then
 * buys the term held by the row of its parent PurchaseClickListener.
 */
package com.evdarix.mlks.module.kiosk.issue.details.items;

import android.content.DialogInterface;

import com.evdarix.mlks.kiosk.AppController;

class ConfirmClickListener implements DialogInterface.OnClickListener {

  final PurchaseClickListener parentListener;

  ConfirmClickListener(PurchaseClickListener listener) {
    this.parentListener = listener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    AppController.getIssueActions().purchaseTerm(parentListener.row.term);
  }
}
