/*
 * Image view that paints a square frame over its drawn image, reading the frame thickness from the
 * owning cover frame each time it draws.
 */
package com.evdarix.mlks.issuecard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

class BorderImageView extends ImageView {

    final Paint paint;
    final IssueCoverFrame owner;

    BorderImageView(final IssueCoverFrame owner, final Context context, final Paint paint) {
        super(context);
        this.owner = owner;
        this.paint = paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A thickness of zero skips the frame; for thickness 2 on a 100x140 view, four strips 2
        // pixels deep line the edges, overlapping at the corners.
        if (this.owner.border != 0) {
            this.paint.setColor(0xffdddddd);
            // Top
            canvas.drawRect(0, 0, getWidth(), 1.0f * this.owner.border, this.paint);
            // Left
            canvas.drawRect(0, 0, 1.0f * this.owner.border, getHeight(), this.paint);
            // Bottom
            canvas.drawRect(0, getHeight() - (1.0f * this.owner.border), getWidth(), getHeight(), this.paint);
            // Right
            canvas.drawRect(getWidth() - (1.0f * this.owner.border), 0, getWidth(), getHeight(), this.paint);
        }
    }

}
