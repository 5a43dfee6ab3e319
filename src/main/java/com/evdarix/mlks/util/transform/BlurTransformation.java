/*
 * Picasso transformation that shrinks an image by an integer sampling factor and blurs the smaller
 * copy with RenderScript's intrinsic blur, returning it in place of the source. The key includes
 * radius and sampling, so Picasso caches each setting separately.
 */
package com.evdarix.mlks.util.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.squareup.picasso.Transformation;

@SuppressWarnings("deprecation")
public class BlurTransformation implements Transformation {

    private final Context context;

    private final int radius;
    private final int sampling;

    public BlurTransformation(final Context context, final int radius, final int sampling) {
        // Keeping the application context stops the transformation from holding an Activity alive.
        this.context = context.getApplicationContext();
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public Bitmap transform(final Bitmap source) {
        // Downsample the source before blurring
        final Bitmap input = Bitmap.createBitmap(source.getWidth() / sampling, source.getHeight() / sampling, Bitmap.Config.ARGB_8888);
        // Example: a 1000x600 source with sampling 4 becomes 250x150. Sampling must be at least 1,
        // because it divides the size.
        final Canvas inputCanvas = new Canvas(input);
        inputCanvas.scale(0.99f / sampling, 0.99f / sampling);
        final Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        inputCanvas.drawBitmap(source, 0, 0, paint);

        final RenderScript rs = RenderScript.create(context);
        final Allocation tmpIn = Allocation.createFromBitmap(rs, input, Allocation.MipmapControl.MIPMAP_NONE, 1);
        final Allocation tmpOut = Allocation.createTyped(rs, tmpIn.getType());
        final ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        theIntrinsic.setInput(tmpIn);
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25.
        theIntrinsic.setRadius(radius);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(input);

        // Picasso requires the source to be recycled when a different bitmap is returned.
        source.recycle();

        rs.destroy();

        return input;
    }

    @Override
    public String key() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
