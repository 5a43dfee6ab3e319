package com.evdarix.lib.pdfreader;

/**
 * close() calls onReaderClosed once and then drops the listener, so no callback follows it.
 */
public interface ReaderListener {
    /**
     * Called when document is opened.
     *
     * @param contentSource opened content source
     */
    void onDocumentChanged(PdfReader reader, ContentSource contentSource);

    /**
     * Called when current page changes.
     *
     * @param pageIndex new page index
     */
    void onPageChanged(PdfReader reader, int pageIndex);

    /**
     * Called when the reader is closed.
     *
     * @param reader closed reader
     */
    void onReaderClosed(PdfReader reader);
}
