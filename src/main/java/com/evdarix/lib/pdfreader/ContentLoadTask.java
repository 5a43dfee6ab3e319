package com.evdarix.lib.pdfreader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evdarix.foundation.ContentPackage;
import com.evdarix.foundation.CryptoKeys;
import com.evdarix.foundation.FoundationFactory;
import com.evdarix.lib.pdfreader.model.material.Material;
import com.evdarix.lib.pdfreader.model.summary.Summary;

/** Content loader for the reader. */
class ContentLoadTask implements Runnable {
    /**
     * Runs on the pdf_reader_background thread, so the fields it writes are read on the main
     * thread only after the ready post.
     */
    final PdfReader reader;
    final Context context;

    ContentLoadTask(PdfReader reader, Context context) {
        this.reader = reader;
        this.context = context;
    }

    @Override
    public void run() {
        // opening the content at the reader's content path
        CryptoKeys cryptoKeys = FoundationFactory.create(context.getApplicationContext());
        // Only the first material of the manifest is read. An empty materials array makes the load
        // throw before ready is ever set.
        ContentPackage contentPackage = new ContentPackage(cryptoKeys, reader.contentPath);

        // runs on the background thread, so reading the manifest does not block the UI thread
        reader.document = new Material(contentPackage.getManifest().getMaterials()[0]);

        // Without a summary, documentModel keeps its null value.
        if (Summary.hasSummary(reader.document.getBook())) {
            reader.documentModel = new Summary(reader.document.getBook());
        }

        // once the document is ready to be displayed, run pending actions
        new Handler(Looper.getMainLooper()).post(new ReadyNotifyTask(this));
    }
}
