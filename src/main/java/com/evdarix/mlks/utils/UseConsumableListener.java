/*
 * Dialog button listener that spends the given consumable on the given issue through
 * KCConsumable.use and only then dismisses the dialog. showUseConsumablePopup in Utils passes it
 * as the first listener.
 */
package com.evdarix.mlks.utils;

import android.content.DialogInterface;

import com.evdarix.lib.mlkc.model.KCConsumable;
import com.evdarix.lib.mlkc.model.KCIssue;

final class UseConsumableListener implements DialogInterface.OnClickListener {

  final KCConsumable consumable;
  final KCIssue issue;

  UseConsumableListener(KCConsumable consumable, KCIssue issue) {
    this.consumable = consumable;
    this.issue = issue;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    KCConsumable.use(consumable, issue);
    dialog.dismiss();
  }

}
