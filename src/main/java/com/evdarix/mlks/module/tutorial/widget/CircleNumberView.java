/*
 * Number in a filled circle for the list rows. The circle uses the paint's color, which
 * TutorialItemView sets to the tutorial color. The text is drawn afterwards so it stays visible
 * over the circle.
 */
package com.evdarix.mlks.module.tutorial.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

class CircleNumberView extends TextView {

	final TutorialItemView owner;
	final Paint paint;

	CircleNumberView(TutorialItemView owner, Context c, Paint paint) {
		super(c);

		this.owner = owner;
		this.paint = paint;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int cX = getMeasuredWidth() / 2, cY = getMeasuredHeight() / 2, r = Math.min(cX, cY);
		canvas.drawCircle(cX, cY, r, paint);

		super.onDraw(canvas);
	}
}
