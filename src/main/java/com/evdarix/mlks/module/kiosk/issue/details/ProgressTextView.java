/*
 * Draws the preview button's text, then lays a half-transparent white veil over the part not yet
 * downloaded, using progress values kept on IssueActionsView.
 */
package com.evdarix.mlks.module.kiosk.issue.details;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.TextView;

class ProgressTextView extends TextView {
	final IssueActionsView owner;

	ProgressTextView(IssueActionsView owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// For example, progress 300 of 1200 on a 400-pixel button veils from x 100 to the right
		// edge.
		if (owner.progressMax != 0) {
			owner.highlightPaint.setColor(Color.WHITE);
			owner.highlightPaint.setAlpha(127);

			// Veils the part of the button not yet downloaded
			canvas.drawRect(Math.round(owner.progressValue * canvas.getWidth() / owner.progressMax), 0, canvas.getWidth(), canvas.getHeight(), owner.highlightPaint);
		}
	}
}
