/*
 * Plain view that fills the largest circle centered in its canvas, shrunk by a spacing in pixels;
 * both setters trigger a redraw.
 */
package com.evdarix.mlks.issuecard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public final class CircleView extends View {

    private final Paint paint;
    private int spacing;

    public CircleView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        spacing = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the shorter side minus the spacing: a 40x30 canvas with spacing 5 gives a radius of
        // 15 - 5 = 10.
        final int radius = Math.min(canvas.getWidth() / 2, canvas.getHeight() / 2) - spacing;
        canvas.drawCircle(
                canvas.getWidth() / 2,
                canvas.getHeight() / 2,
                radius,
                paint
        );
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setSpacing(int px) {
        spacing = px;
        invalidate();
    }

}
