package com.evdarix.lib.pdfreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evdarix.lib.pdfreader.internal.util.Logger;
import com.evdarix.lib.pdfreader.internal.util.NamedThread;
import com.evdarix.lib.pdfreader.internal.cache.FileCache;
import com.evdarix.lib.pdfreader.model.material.Material;
import com.evdarix.lib.pdfreader.model.summary.Summary;
import com.evdarix.lib.pdfreader.ui.PdfReaderActivity;
import com.evdarix.lib.pdfreader.ui.PdfReaderView;
import com.evdarix.lib.pdfreader.ui.background.tiled.PdfTiledZoomRenderer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A wrapper for reading a PDF document. */
public class PdfReader {

    /**
     * Tag passed to Logger for this class's warnings.
     */
    private static final String LOG_TAG = PdfReader.class.getSimpleName();

    /**
     * At most one reader is active at a time. The constructor sets it, close() clears it, and a
     * new instance is refused while an unclosed one is held here.
     */
    private static PdfReader activeReader = null;

    Material document;
    Summary documentModel;
    PdfReaderActivity activity;
    ReaderOptions options;

    boolean ready = false;
    List<Runnable> pendingActions;
    private ReaderListener listener;

    String contentPath;

    private boolean closed = false;

    public PdfReader(Context context, String contentPath) {
        this(context, contentPath, null);
    }

    public PdfReader(Context context, String contentPath, ReaderOptions options) {
        // A refused instance returns with options and pendingActions still null. It never becomes
        // active, so launch() rejects it.
        if (activeReader != null && !activeReader.closed) {
            Logger.warning(LOG_TAG, "Cannot open this reader because another reader instance is running.");
            return;
        }

        if (options != null) {
            this.options = options;
        } else {
            this.options = new ReaderOptions();
        }
        // The reader becomes active before loading starts, so getActive() returns it while the
        // document is still loading.
        activeReader = this;

        this.contentPath = contentPath;
        pendingActions = new ArrayList<>();
        // Only the application context reaches the background task, so loading keeps no reference
        // to an activity.
        loadDocumentInBackground(context.getApplicationContext());
    }

    /**
     * Gets the currently active PDF reader instance
     *
     * @return active PDF reader instance, or null if there is none
     */
    public static PdfReader getActive() {
        return activeReader;
    }

    /**
     * Gets a reader to open the given content, reusing the active one if it has the same content path.
     *
     * @param activity          target activity
     * @param contentPathSuffix content path as used in {@link PdfReader#PdfReader(Context, String)}
     * @return reader instance
     */
    public static PdfReader open(PdfReaderActivity activity, String contentPathSuffix) {
        // Reuse depends on equal content paths. A different path replaces the active reader.
        if (activeReader == null || !activeReader.getContentPath().equals(contentPathSuffix)) {
            // The constructor refuses while a reader is active, so the one on the other path is
            // closed first; one that no activity ever opened has nothing to close and is dropped.
            if (activeReader != null && activeReader.activity != null) {
                activeReader.close();
            }
            activeReader = null;
            activeReader = new PdfReader(activity.getApplicationContext(), contentPathSuffix);
        }
        // The latest activity replaces any earlier one. close() and getViewContainer() act on this
        // field, and close() needs it to be non-null.
        activeReader.activity = activity;
        return activeReader;
    }

    private void loadDocumentInBackground(Context applicationContext) {
        NamedThread.getInstance("pdf_reader_background", false).getHandler().post(new ContentLoadTask(this, applicationContext));
    }

    /**
     * Launches the reader view to display the document
     *
     * @param activity activity to launch from
     */
    public void launch(Activity activity) {
        // Only the active instance may launch. Refused and closed instances fail here because
        // close() sets activeReader to null.
        if (activeReader != this) {
            Logger.warning(LOG_TAG, "Cannot open this reader because it is not usable (another reader instance might be running).");
            return;
        }

        Intent readerLaunchIntent = new Intent(activity, PdfReaderActivity.class);
        // The path travels to PdfReaderActivity under the "content_path" extra key.
        readerLaunchIntent.putExtra("content_path", contentPath);
        activity.startActivity(readerLaunchIntent);
    }

    /**
     * Runs a Runnable once the reader is ready. If it is already ready, run the Runnable immediately (synchronously).
     *
     * @param pendingAction Runnable to run once the reader is ready
     */
    public void whenReady(Runnable pendingAction) {
        // ready is only set by ReadyNotifyTask on the main looper. Calling this from the main
        // thread avoids racing that switch and the drain of pendingActions.
        if (ready) {
            pendingAction.run();
        } else {
            pendingActions.add(pendingAction);
        }
    }

    /**
     * Tells whether the reader is ready for display.
     *
     * @return true if ready, false otherwise
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * Sets the listener told of the document, page changes and closing.
     *
     * @param listener reader listener, or null for none
     */
    public void setListener(ReaderListener listener) {
        this.listener = listener;
    }

    /**
     * @return the reader listener, or null if none
     */
    public ReaderListener getListener() {
        return listener;
    }

    /**
     * Holds 0 until the first collection, so the first call always runs on any real clock.
     */
    private long lastGcTime = 0;

    /**
     * Launches a garbage collect if enough time was elapsed since last one to free up memory
     */
    public void collectMemory() {
        long currentTime = new Date().getTime();
        // Collections are throttled to one per 5000 ms. For example, last run at 7000 and called
        // at 10000 gives 3000 < 5000, so nothing happens.
        if (currentTime - lastGcTime < 5000) {
            return;
        }

        // The timestamp is recorded before collecting, so a failing System.gc() still starts a new
        // 5000 ms window.
        lastGcTime = currentTime;

        // The bitmap pool is emptied first, so its bitmaps are not held when the collection runs.
        PdfTiledZoomRenderer.clearBitmapPool();

        try {
            System.gc();
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Launches a memory cache clearing. Beware, may slow down the pages display.
     */
    public void clearCache() {
        PdfTiledZoomRenderer.clearBitmapPool();
        FileCache.getInstance().clear();
    }

    /**
     * Requests the reader to close the document. The reader instance will be unusable once it returns.
     */
    public void close() {
        // Closing is idempotent. Only the first call has any effect.
        if (closed) {
            return;
        }

        // The flag is set before the listener callback, so a close() made from onReaderClosed
        // returns here.
        closed = true;

        PdfTiledZoomRenderer.clearBitmapPool();
        FileCache.getInstance().clear();

        // activity is only set by open(). A reader that was never opened has no activity here.
        PdfReaderView pdfReaderView = activity != null ? activity.getPdfReaderView() : null;
        // Views and fields are released 1000 ms later on the main thread. Until then the getters
        // still return the old values.
        new Handler(Looper.getMainLooper()).postDelayed(new ReaderReleaseTask(this, pdfReaderView), 1000);

        if (getActivity() != null) {
            getActivity().finish();
        }
        // The listener is notified at most once and then dropped.
        if (listener != null) {
            listener.onReaderClosed(this);
            listener = null;
        }
        // Cleared last. From here getActive() returns null and a new reader can be constructed.
        activeReader = null;
    }

    /**
     * Tells whether the reader has been closed.
     *
     * @return true if the reader has been closed, false otherwise
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * Gets the used content path.
     *
     * @return content path as provided on reader instantiation, or null if closed
     */
    public String getContentPath() {
        // Returns null only after ReaderReleaseTask has run, about 1000 ms after close().
        return contentPath;
    }

    /**
     * Gets the opened material.
     *
     * @return material model object
     */
    public Material getDocument() {
        return document;
    }

    /**
     * Gets the opened summary.
     *
     * @return summary matching the material model object, or null if there is no summary for the material
     */
    public Summary getDocumentModel() {
        // Stays null when Summary.hasSummary reports no summary for the book.
        return documentModel;
    }

    /**
     * Gets the activity dedicated to display this reader.
     *
     * @return reader activity
     */
    public PdfReaderActivity getActivity() {
        return activity;
    }

    /**
     * Gets the reader options.
     *
     * @return reader options, or null if closed
     */
    public ReaderOptions getOptions() {
        return options;
    }

    public PdfReaderView getViewContainer() {
        // Unlike close(), this tolerates a reader without an activity.
        return activity != null ? activity.getPdfReaderView() : null;
    }
}
