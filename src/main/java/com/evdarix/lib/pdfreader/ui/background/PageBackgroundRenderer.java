/*
 * Fills the parts of the view that the page leaves uncovered with a solid color, as an overlay of
 * the zoom view. On the first draw computeBounds turns the attacher's page offset and extra size
 * into up to four bands in unzoomed view coordinates and keeps them. Every draw then maps each
 * kept band through the current display matrix and paints it with one shared ColorDrawable.
 */
package com.evdarix.lib.pdfreader.ui.background;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;

import com.evdarix.lib.pdfreader.ui.zoom.view.PageOverlay;
import com.evdarix.lib.pdfreader.ui.zoom.view.ZoomImageView;

/**
 * This class is called when the page cannot fill the view.
 */
public class PageBackgroundRenderer
        implements PageOverlay
{
    /**
     * Stays null until the first draw, which is how draw knows the bands still need computing.
     */
    private ColorDrawable backgroundDrawable;
    private int backgroundColor;
    protected RectF topArea;
    protected RectF rightArea;
    protected RectF bottomArea;
    protected RectF leftArea;

    /**
     * Default constructor
     */
    public PageBackgroundRenderer()
    {
        this(Color.BLACK);
    }

    /**
     * Constructor
     *
     * @param color the color
     */
    public PageBackgroundRenderer(int color)
    {
        backgroundColor = color;
    }

    protected void computeBounds(ZoomImageView view)
    {
        backgroundDrawable = new ColorDrawable(backgroundColor);
        float w = view.getWidth();
        float h = view.getHeight();
        float x = view.getAttacher().getOffsetX();
        float y = view.getAttacher().getOffsetY();
        float tw = view.getAttacher().getExtraWidth();
        float th = view.getAttacher().getExtraHeight();


        // A band is kept only when its gap is at least one unit; x = 50 with h = 800 gives a left
        // band of (0, 0, 50, 800).
        if ( x >= 1 )
            leftArea = new RectF(0, 0, x, h);
        else leftArea = null;
        if ( y >= 1 )
            topArea = new RectF(0, 0, w, y);
        else topArea = null;
        // The right band runs from x + w + tw to x + w, which is non-empty only for a negative x +
        // tw: w = 1000, x = 50, tw = -100 gives 950 to 1050.
        if ( x + tw <= -1 )
            rightArea = new RectF(x + w + tw, 0, x + w, h);
        else rightArea = null;
        if ( y + th <= -1 )
            bottomArea = new RectF(0, y + h + th, w, y + h);
        else bottomArea = null;
    }


    @Override
    public void draw(ZoomImageView view, Canvas canvas)
    {
        if ( backgroundDrawable == null )
            computeBounds(view);
        // On recalcule à chaque fois les deltas.
        Matrix m = view.getAttacher().getDisplayMatrix();
        float[] matrixVal = new float[9];
        m.getValues(matrixVal);
        // The X scale serves both axes, so the mapping assumes an even scale.
        float scale = matrixVal[Matrix.MSCALE_X];
        float tx = matrixVal[Matrix.MTRANS_X];
        float ty = matrixVal[Matrix.MTRANS_Y];
        if (leftArea != null) {
            // Rounding the start down and the end up grows each band to every partly covered
            // pixel; with scale 2 and tx = -100, 0..50 maps to -100..0.
            backgroundDrawable.setBounds((int) Math.floor(leftArea.left * scale + tx),
                    (int) Math.floor(leftArea.top * scale + ty),
                    (int) Math.ceil(leftArea.right * scale + tx),
                    (int) Math.ceil(leftArea.bottom * scale + ty));
            backgroundDrawable.draw(canvas);
        }
        if (topArea != null) {
            backgroundDrawable.setBounds((int) Math.floor(topArea.left * scale + tx),
                    (int) Math.floor(topArea.top * scale + ty),
                    (int) Math.ceil(topArea.right * scale + tx),
                    (int) Math.ceil(topArea.bottom * scale +ty));
            backgroundDrawable.draw(canvas);
        }
        if (rightArea != null) {
            backgroundDrawable.setBounds((int) Math.floor(rightArea.left * scale + tx),
                    (int) Math.floor(rightArea.top * scale + ty),
                    (int) Math.ceil(rightArea.right * scale + tx),
                    (int) Math.ceil(rightArea.bottom * scale + ty));
            backgroundDrawable.draw(canvas);
        }
        if (bottomArea != null) {
            backgroundDrawable.setBounds((int) Math.floor(bottomArea.left * scale + tx),
                    (int) Math.floor(bottomArea.top * scale + ty),
                    (int) Math.ceil(bottomArea.right * scale + tx),
                    (int) Math.ceil(bottomArea.bottom * scale + ty));
            backgroundDrawable.draw(canvas);
        }
    }

}
