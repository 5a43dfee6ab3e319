package com.evdarix.lib.pdfreader.ui.zoom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An ImageView that zooms: pinch, double tap through the minimum, medium and maximum scales, and
 * pan while zoomed. Unzoomed, or panned to the edge, horizontal swipes are left to an enclosing
 * ViewPager. Overlays are drawn over the image in the order they were added.
 */
public class ZoomImageView extends ImageView
{
    private ZoomAttacher attacher;

    private final List<PageOverlay> renderers = new ArrayList<PageOverlay>();

    public ZoomImageView(Context context)
    {
        super(context);
        // The attacher places the image through the image matrix; setScaleType only chooses how
        // the unzoomed image is fitted.
        super.setScaleType(ScaleType.MATRIX);
        attacher = new ZoomAttacher(this);
    }

    public ZoomAttacher getAttacher()
    {
        return attacher;
    }

    public void setMinimumScale(float scale)
    {
        attacher.minScale = scale;
    }

    public void setMediumScale(float scale)
    {
        attacher.mediumScale = scale;
    }

    public void setMaximumScale(float scale)
    {
        attacher.maxScale = scale;
    }

    /**
     * The zoom over the fitted image: 1 when not zoomed.
     */
    public float getScale()
    {
        return attacher.getScale();
    }

    /**
     * Zooms around the centre of the view.
     */
    public void setScale(float scale, boolean animate)
    {
        attacher.setScale(scale, getWidth() / 2f, getHeight() / 2f, animate);
    }

    public void addRenderer(PageOverlay renderer)
    {
        renderers.add(renderer);
    }

    public void removeRenderer(PageOverlay renderer)
    {
        renderers.remove(renderer);
    }

    /**
     * The overlays in drawing order (the live list).
     */
    public Collection<PageOverlay> getRenderers()
    {
        return renderers;
    }

    @Override
    public void setScaleType(ScaleType scaleType)
    {
        // ImageView's constructor may call this before the attacher exists.
        if (attacher == null) {
            super.setScaleType(scaleType);
        } else {
            attacher.setScaleType(scaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        attacher.update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return attacher.onTouch(event);
    }

    @Override
    public boolean canScrollHorizontally(int direction)
    {
        return attacher.canScrollHorizontally(direction);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        for (int i = 0; i < renderers.size(); i++) {
            renderers.get(i).draw(this, canvas);
        }
    }
}
