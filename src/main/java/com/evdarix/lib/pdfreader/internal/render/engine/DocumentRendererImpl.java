package com.evdarix.lib.pdfreader.internal.render.engine;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

import example.pdf.engine.PageRasterizer;

/**
 * The reader's renderer: hands each tile on to the rendering engine and copies the pixels it
 * returns into the tile bitmap, which must be mutable (the tile pool's ARGB_8888 bitmaps are).
 */
public class DocumentRendererImpl implements DocumentRenderer {

    private final PageRasterizer engine;

    public DocumentRendererImpl(Context context) {
        this.engine = new PageRasterizer();
    }

    @Override
    public void render(File pdf, int pageIndex, int pageWidth, int pageHeight, int tileX, int tileY, Bitmap bitmap) throws IOException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = engine.renderPatch(pdf, pageIndex, pageWidth, pageHeight, tileX, tileY, width, height);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
