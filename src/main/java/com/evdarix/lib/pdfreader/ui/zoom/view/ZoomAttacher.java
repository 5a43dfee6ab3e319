package com.evdarix.lib.pdfreader.ui.zoom.view;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The zoom of a ZoomImageView: pinch, double tap (minimum, medium, maximum, then back) and pan.
 * <p>
 * Two matrices make up the image matrix: the base matrix fits the drawable into the view (the
 * unzoomed view coordinates, scale 1), and the user matrix zooms and pans those coordinates.
 * Overlays draw with the user matrix: a point v of the unzoomed view shows at v * scale + t.
 */
public class ZoomAttacher extends GestureDetector.SimpleOnGestureListener
        implements ScaleGestureDetector.OnScaleGestureListener, ValueAnimator.AnimatorUpdateListener
{
    private static final int ZOOM_DURATION = 200;

    private final ZoomImageView view;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];

    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    float minScale = 1f;
    float mediumScale = 1.75f;
    float maxScale = 3f;

    private ValueAnimator zoomAnimator;
    private float zoomFrom, zoomTo, zoomFocusX, zoomFocusY;

    ZoomAttacher(ZoomImageView view)
    {
        this.view = view;
        // The listener is also the double-tap listener.
        gestureDetector = new GestureDetector(view.getContext(), this);
        scaleDetector = new ScaleGestureDetector(view.getContext(), this);
        // A double tap zooms by steps; double tap and drag does not scale.
        scaleDetector.setQuickScaleEnabled(false);
    }

    /**
     * Left edge of the image at scale 1, in view pixels (0 when the image fills the width).
     */
    public float getOffsetX()
    {
        return getFittedRect().left;
    }

    /**
     * Top edge of the image at scale 1, in view pixels.
     */
    public float getOffsetY()
    {
        return getFittedRect().top;
    }

    /**
     * Image width at scale 1 minus the view width: 0 or less.
     */
    public float getExtraWidth()
    {
        return getFittedRect().width() - view.getWidth();
    }

    /**
     * Image height at scale 1 minus the view height: 0 or less.
     */
    public float getExtraHeight()
    {
        return getFittedRect().height() - view.getHeight();
    }

    /**
     * A copy of the user's zoom and pan over the unzoomed view coordinates (uniform scale).
     */
    public Matrix getDisplayMatrix()
    {
        return new Matrix(userMatrix);
    }

    /**
     * The same matrix as getDisplayMatrix.
     */
    public Matrix getDrawMatrix()
    {
        return getDisplayMatrix();
    }

    void setScaleType(ImageView.ScaleType scaleType)
    {
        this.scaleType = scaleType;
        update();
    }

    float getScale()
    {
        userMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Zooms to the scale, kept within the minimum and maximum, around the focus point.
     */
    void setScale(float scale, float focusX, float focusY, boolean animate)
    {
        scale = Math.max(minScale, Math.min(maxScale, scale));
        cancelZoomAnimation();
        if (animate) {
            zoomFrom = getScale();
            zoomTo = scale;
            zoomFocusX = focusX;
            zoomFocusY = focusY;
            zoomAnimator = ValueAnimator.ofFloat(0f, 1f);
            zoomAnimator.setDuration(ZOOM_DURATION);
            zoomAnimator.addUpdateListener(this);
            zoomAnimator.start();
        } else {
            scaleTo(scale, focusX, focusY);
        }
    }

    /**
     * Refits the drawable into the view, after a new drawable or a new view size; the user's zoom
     * is kept.
     */
    void update()
    {
        baseMatrix.reset();
        Drawable drawable = view.getDrawable();
        if (drawable != null && view.getWidth() > 0 && view.getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, view.getWidth(), view.getHeight());
            baseMatrix.setRectToRect(source, target, toScaleToFit(scaleType));
        }
        applyMatrix();
    }

    /**
     * True when the zoomed image reaches past the view edge in that direction (negative: left),
     * so a swipe pans the image instead of turning the page.
     */
    boolean canScrollHorizontally(int direction)
    {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return false;
        }
        return direction < 0 ? rect.left < -0.5f : rect.right > view.getWidth() + 0.5f;
    }

    boolean onTouch(MotionEvent event)
    {
        if (view.getDrawable() == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            cancelZoomAnimation();
        } else if (action == MotionEvent.ACTION_POINTER_DOWN && view.getParent() != null) {
            // A pinch belongs to the page: the pager around it must not take it as a swipe.
            view.getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        if (scaleDetector.isInProgress()) {
            return false;
        }
        userMatrix.postTranslate(-distanceX, -distanceY);
        applyMatrix();
        return true;
    }

    /**
     * Steps from the minimum to the medium scale, then to the maximum, then back to the minimum,
     * around the tapped point.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        float scale = getScale();
        float target;
        if (scale < mediumScale * 0.99f) {
            target = mediumScale;
        } else if (scale < maxScale * 0.99f) {
            target = maxScale;
        } else {
            target = minScale;
        }
        setScale(target, e.getX(), e.getY(), true);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
        cancelZoomAnimation();
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        float factor = detector.getScaleFactor();
        if (Float.isNaN(factor) || Float.isInfinite(factor)) {
            return false;
        }
        float scale = Math.max(minScale, Math.min(maxScale, getScale() * factor));
        scaleTo(scale, detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector)
    {
        // nothing: the scale stays where the pinch left it
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator)
    {
        if (animator != zoomAnimator) {
            return;
        }
        float fraction = animator.getAnimatedFraction();
        scaleTo(zoomFrom + (zoomTo - zoomFrom) * fraction, zoomFocusX, zoomFocusY);
    }

    private void cancelZoomAnimation()
    {
        if (zoomAnimator != null) {
            ValueAnimator previous = zoomAnimator;
            zoomAnimator = null;
            previous.removeAllUpdateListeners();
            previous.cancel();
        }
    }

    /**
     * Scale 1 resets the user matrix, so the unzoomed state is exact.
     */
    private void scaleTo(float scale, float focusX, float focusY)
    {
        if (Math.abs(scale - 1f) < 0.0001f) {
            userMatrix.reset();
        } else {
            float factor = scale / getScale();
            userMatrix.postScale(factor, factor, focusX, focusY);
        }
        applyMatrix();
    }

    /**
     * Keeps the image on screen (centred along an axis where it is smaller than the view, edge to
     * edge otherwise), then hands the combined matrix to the view.
     */
    private void applyMatrix()
    {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float width = view.getWidth();
            float height = view.getHeight();
            float dx = 0, dy = 0;
            if (rect.width() <= width) {
                dx = (width - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < width) {
                dx = width - rect.right;
            }
            if (rect.height() <= height) {
                dy = (height - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < height) {
                dy = height - rect.bottom;
            }
            userMatrix.postTranslate(dx, dy);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        view.setImageMatrix(drawMatrix);
    }

    /**
     * The image rectangle at scale 1, in view coordinates.
     */
    private RectF getFittedRect()
    {
        Drawable drawable = view.getDrawable();
        RectF rect = new RectF();
        if (drawable != null) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            baseMatrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * The image rectangle as shown, or null without a drawable or before layout.
     */
    private RectF getDisplayRect()
    {
        Drawable drawable = view.getDrawable();
        if (drawable == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(userMatrix);
        matrix.mapRect(rect);
        return rect;
    }

    private static Matrix.ScaleToFit toScaleToFit(ImageView.ScaleType scaleType)
    {
        switch (scaleType) {
            case FIT_START:
                return Matrix.ScaleToFit.START;
            case FIT_END:
                return Matrix.ScaleToFit.END;
            case FIT_XY:
                return Matrix.ScaleToFit.FILL;
            default:
                return Matrix.ScaleToFit.CENTER;
        }
    }
}
