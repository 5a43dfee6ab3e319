/*
 * Releases a closed reader, posted by PdfReader.close() one second later. It empties the captured
 * view, drops the reader's references, then posts CacheClearTask to clear the bitmap pool a
 * further second later.
 */
package com.evdarix.lib.pdfreader;

import android.os.Handler;
import android.os.Looper;

import com.evdarix.lib.pdfreader.ui.PdfReaderView;

class ReaderReleaseTask implements Runnable {
    final PdfReader reader;
    final PdfReaderView pdfReaderView;

    ReaderReleaseTask(PdfReader reader, PdfReaderView pdfReaderView) {
        this.reader = reader;
        this.pdfReaderView = pdfReaderView;
    }

    @Override
    public void run() {
        // The view is null when no activity was attached at close.
        if (pdfReaderView != null) {
            pdfReaderView.removeAllViews();
        }

        // After these lines, getContentPath(), getDocument(), getDocumentModel(), getActivity()
        // and getOptions() all return null.
        reader.contentPath = null;
        reader.document = null;
        reader.documentModel = null;
        reader.activity = null;
        reader.options = null;

        new Handler(Looper.getMainLooper()).postDelayed(new CacheClearTask(this), 1000);
    }
}
