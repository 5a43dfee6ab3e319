/*
 * Closes the active PdfReader when run, if one exists; the reader activity posts it with a 30
 * second delay.
 */
package com.evdarix.lib.pdfreader.ui;

import com.evdarix.lib.pdfreader.PdfReader;

class ShowReaderTask implements Runnable {

  final PdfReaderActivity activity;

  ShowReaderTask(PdfReaderActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (PdfReader.getActive() != null) {
        PdfReader.getActive().close();
    }
  }
}
