package com.evdarix.lib.pdfreader.ui.arrow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.FrameLayout;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.internal.util.DisplayUtils;

/**
 * The chevron at the top left of the page that tells the navigation panel can be pulled down. It
 * points down while the panel is closed and flips up while it is open. It takes no touches.
 */
public class ExpandArrowView extends View
{
    private final Paint paint;
    private final Path path = new Path();
    private boolean expanded = false;

    public ExpandArrowView(Context context, PdfReader reader)
    {
        super(context);
        // 24dp square, for example 72 px at density 3.0.
        int size = Math.round(24 * DisplayUtils.getDisplayMetrics().density);
        setLayoutParams(new FrameLayout.LayoutParams(size, size));

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(Math.max(1, 3 * DisplayUtils.getDisplayMetrics().density));
        paint.setColor(0x99888888);

        setClickable(false);
        setFocusable(false);
    }

    /**
     * The panel is open: the chevron points up. Does nothing when it already does.
     */
    public void expand()
    {
        if (!expanded) {
            expanded = true;
            animate().rotation(180f).setDuration(150).start();
        }
    }

    /**
     * The panel is closed: the chevron points down. Does nothing when it already does.
     */
    public void collapse()
    {
        if (expanded) {
            expanded = false;
            animate().rotation(0f).setDuration(150).start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float w = getWidth();
        float h = getHeight();
        // A "v" across the middle of the square.
        path.reset();
        path.moveTo(w * 0.2f, h * 0.35f);
        path.lineTo(w * 0.5f, h * 0.65f);
        path.lineTo(w * 0.8f, h * 0.35f);
        canvas.drawPath(path, paint);
    }
}
