/*
 * Handles the positive button of the reader activity's alert dialog by closing the active
 * PdfReader when one exists.
 */
package com.evdarix.lib.pdfreader.ui;

import android.content.DialogInterface;

import com.evdarix.lib.pdfreader.PdfReader;

class DialogOkListener implements DialogInterface.OnClickListener   {

  final PdfReaderActivity activity;

  DialogOkListener(PdfReaderActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)   {

    if (PdfReader.getActive() != null) {
      PdfReader.getActive().close();
    }
  }
}
