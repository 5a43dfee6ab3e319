/*
 * Number label drawn over a filled circle with a one-pixel ring. It paints a circle in the text
 * color, then a circle one pixel smaller in the tutorial color, and finally lets TextView draw the
 * digits on top. For a 50px square the two radii are 25 and 24.
 */
package com.evdarix.mlks.module.tutorial.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import com.evdarix.mlks.ui.BaseTheme;

class CircleHotspotLabel extends TextView {

	final HotspotLayout owner;
	final Paint paint;
	final BaseTheme theme;

	CircleHotspotLabel(HotspotLayout owner, Context context, Paint paint, BaseTheme theme) {
		super(context);

		this.owner = owner;
		this.paint = paint;
		this.theme = theme;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int cX = Math.round(getMeasuredWidth() / 2), cY = Math.round(getMeasuredHeight() / 2), r = Math.min(cX, cY);

		paint.setColor(theme.getTutorialTextColor());
		canvas.drawCircle(cX, cY, r, paint);

		paint.setColor(theme.getTutorialColor());
		canvas.drawCircle(cX, cY, r - 1, paint);

		super.onDraw(canvas);
	}
}
