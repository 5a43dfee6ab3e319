/*
 * Image view that, after drawing its image, paints a frame owner.border pixels thick along all
 * four edges with the shared paint. It reads the thickness from its CoverView on each draw, so a
 * border of 0 leaves only the image.
 */
package com.evdarix.mlks.module.kiosk.catalog.row;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

class CoverBorderImageView extends ImageView {

    final CoverView owner;
    final Paint paint;

    CoverBorderImageView(CoverView owner, Context context, Paint paint) {
        super(context);
        this.owner = owner;
        this.paint = paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The four strips overlap at the corners; with a border of 1 on a 100x150 view, the top
        // strip spans 0..100 by 0..1 and the right strip 99..100 by 0..150.
        if(owner.border != 0) {

            // The paint's color is overwritten on every draw, so any color set on it elsewhere
            // does not show.
            this.paint.setColor(0xFFDDDDDD);

            // Border - Top
            canvas.drawRect(
                0,
                0,
                this.getWidth(),
                owner.border * 1f,
                this.paint
            );

            // Border - Left
            canvas.drawRect(
                0,
                0,
                owner.border * 1f,
                this.getHeight(),
                this.paint
            );

            // Border - Bottom
            canvas.drawRect(
                0,
                (this.getHeight() - owner.border * 1f),
                this.getWidth(),
                this.getHeight(),
                this.paint
            );

            // Border - Right
            canvas.drawRect(
                (this.getWidth() - owner.border * 1f),
                0,
                this.getWidth(),
                this.getHeight(),
                this.paint
            );

        }
    }

}
