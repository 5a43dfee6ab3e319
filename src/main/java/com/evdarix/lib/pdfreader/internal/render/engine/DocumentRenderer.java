package com.evdarix.lib.pdfreader.internal.render.engine;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

/**
 * Draws part of a PDF page into a bitmap. PdfRenderer calls it on its single background thread.
 */
public interface DocumentRenderer {

    /**
     * Renders the page as if it were pageWidth x pageHeight pixels, and copies the part starting
     * at (tileX, tileY), as large as the bitmap, into the bitmap. Bitmap pixels past the page
     * edges are white.
     *
     * @param pdf       the PDF file
     * @param pageIndex the page inside the file, 1-based
     */
    void render(File pdf, int pageIndex, int pageWidth, int pageHeight, int tileX, int tileY, Bitmap bitmap) throws IOException;
}
