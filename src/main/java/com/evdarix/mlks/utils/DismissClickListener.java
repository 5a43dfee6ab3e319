/*
 * Dialog button listener that only dismisses the dialog and does nothing else.
 */
package com.evdarix.mlks.utils;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
