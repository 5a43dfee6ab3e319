package com.evdarix.mlks.util.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that paints one ARGB colour over the whole image, e.g. 0x44000000 to
 * darken a cover under text.
 */
public class ColorOverlayTransformation implements Transformation {

    private final int color;

    public ColorOverlayTransformation(final int color) {
        this.color = color;
    }

    @Override
    public Bitmap transform(final Bitmap source) {
        // Decoded bitmaps are usually immutable, so the colour goes onto a mutable copy.
        final Bitmap output = source.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(output).drawColor(color);

        // Picasso requires the source to be recycled when a different bitmap is returned.
        source.recycle();

        return output;
    }

    @Override
    public String key() {
        // Picasso caches by this key, so two colours must not share an entry.
        return "ColorOverlayTransformation(color=" + Integer.toHexString(color) + ")";
    }
}
