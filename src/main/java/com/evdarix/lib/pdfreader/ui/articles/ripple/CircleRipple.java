/*
 * Draws press feedback on a caller's canvas: a filled disc that grows to maxRadius, an optional
 * white arc that sweeps round during a hold, and a fade. startAt or startFromEvent fixes the
 * centre and the time marks, and draw derives every frame from wall-clock time against those
 * marks. show, showWithEnd and hide set the running and sticky flags and start a two-second
 * ValueAnimator whose listeners run the caller's start action on each tick. Draw clears running
 * when the fade ends, and the update listener then cancels the animator.
 */
package com.evdarix.lib.pdfreader.ui.articles.ripple;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import com.evdarix.lib.pdfreader.internal.util.DisplayUtils;

public class CircleRipple {

    private static final String TAG = CircleRipple.class.getSimpleName();

    private Paint strokePaint;
    private Paint fillPaint;
    private RectF bounds;
    private Rect clipBounds;
    private float centerX;
    private float centerY;
    /**
     * 80 dp in pixels; e.g. density 2 gives 160 px.
     */
    private int maxRadius;

    /**
     * Set by startAt: growth lasts 200 ms, the hold 500 ms (none when sticky), and the fade 300
     * ms.
     */
    private long startTime;
    private long holdEndTime;
    private long fadeStartTime;
    private long endTime;
    private boolean sticky = false;

    boolean running;
    ValueAnimator animator = null;
    private Handler handler;

    private Runnable startAction = null;
    private Runnable endAction = null;

    public CircleRipple() {
        // 8 dp in pixels, shared by both paints.
        final int strokeWidth = Math.round(8 * DisplayUtils.getDisplayMetrics().density);

        bounds = new RectF();
        clipBounds = new Rect();
        maxRadius = Math.round(80 * DisplayUtils.getDisplayMetrics().density);

        fillPaint = new FillPaint(this);
        fillPaint.setColor(0xff646363);
        fillPaint.setAlpha(130);
        fillPaint.setStrokeWidth(strokeWidth);

        strokePaint = new StrokePaint(this);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(strokeWidth);

        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Quadratic ease-out on 0..1, fast at first and flat at the end; e.g. t = 0.5 gives 0.75 and t
     * = 1 gives 1.
     */
    private static float easeOut(float t) {
        return t * (2.0f - t);
    }

    /**
     * Sets the arc box to a square centred on the touch, with half-side at 82% of the radius so
     * the arc sits inside the disc; e.g. radius 160 gives r = 131 and a 262 px square.
     */
    private void updateBounds(int radius) {
        int r = Math.round(radius * 0.82f);
        float top = this.centerY - r;
        float left = this.centerX - r;
        this.bounds.set(left, top, (2 * r) + left, (2 * r) + top);
        this.bounds.roundOut(this.clipBounds);
    }

    private void startAnimation(boolean running, boolean sticky, final Runnable startAction, Runnable endAction) {
        this.running = running;
        this.sticky = sticky;
        // Flags are set first, and cancelling runs the previous start action once more before the
        // new actions replace it.
        cancelAnimation();
        this.startAction = startAction;
        this.endAction = endAction;
        ValueAnimator animator;
        if (startAction != null) {
            animator = ValueAnimator.ofFloat(0.0f, 1.0f).clone();
            animator.setDuration(2000);
            animator.addUpdateListener(new RippleUpdateListener(this, startAction));
            animator.addListener(new RippleAnimatorListener(this, startAction));
        } else {
            animator = null;
        }
        // Only a running ripple is reset to full opacity; hide leaves the paints as they were.
        if (this.running) {
            this.fillPaint.setAlpha(130);
            this.strokePaint.setAlpha(255);
        }
        this.animator = animator;
        if (this.animator != null) {
            this.animator.start();
        }
    }

    /**
     * Listeners are removed before cancel, so RippleAnimatorListener.onAnimationCancel does not
     * run the start action a second time.
     */
    final void cancelAnimation() {
        if (this.animator != null) {
            if (this.startAction != null) {
                this.startAction.run();
            }
            this.startAction = null;
            ValueAnimator animator = this.animator;
            this.animator = null;
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    /**
     * Uses the sticky flag from the latest show, showWithEnd or hide call. From t0, non-sticky
     * gives t0+200, t0+700 and t0+1000; sticky gives t0+200, t0+200 and t0+500.
     */
    public void startAt(float x, float y) {
        this.startTime = System.currentTimeMillis();
        this.holdEndTime = this.startTime + 200;
        if (this.sticky) {
            this.fadeStartTime = this.holdEndTime;
        } else {
            this.fadeStartTime = this.holdEndTime + 500;
        }
        this.endTime = this.fadeStartTime + 300;
        this.centerX = x;
        this.centerY = y;
        updateBounds(this.maxRadius);
    }

    public void draw(Canvas canvas) {
        if (this.running) {
            int radius;

            float scale;
            double now = (double) System.currentTimeMillis();
            double d = (double) this.startTime;
            // Each phase's progress is elapsed time over its length, clamped to 0..1; only growth
            // is eased.
            scale = easeOut((float) Math.min(1.0d, Math.max(0.0d, (now - d) / ((double) (this.holdEndTime - this.startTime)))));
            float holdTime = (float) Math.min(1.0d, Math.max(0.0d, (now - ((double) this.holdEndTime)) / ((double) (this.fadeStartTime - this.holdEndTime))));
            float fadeTime = (float) Math.min(1.0d, Math.max(0.0d, (now - ((double) this.fadeStartTime)) / ((double) (this.endTime - this.fadeStartTime))));

            // a sticky ripple shrinks while fading, otherwise it keeps growing
            float addTime = this.sticky ? -fadeTime * 1 : 1 * fadeTime;
            // Non-sticky at mid fade gives (1 + 0.5) × 160 = 240 px; sticky gives (1 − 0.5) × 160
            // = 80 px.
            radius = Math.round((addTime + scale) * ((float) this.maxRadius));

            updateBounds(radius);

            // Full opacity holds during growth and, for non-sticky ripples, through the hold as
            // well.
            if (scale < 1.0f) {
                this.strokePaint.setAlpha(255);
                this.fillPaint.setAlpha(130);
            } else if (holdTime < 1.0f && !this.sticky) {
                this.strokePaint.setAlpha(255);
                this.fillPaint.setAlpha(130);
            } else if (fadeTime < 1.0f) {
                // The end action is taken once and posted 50 ms later on the main looper, so it
                // runs outside draw and only once.
                Runnable r = this.endAction;
                if (r != null) {
                    this.endAction = null;
                    this.handler.postDelayed(r, 50);
                }

                // Alpha falls linearly; at fadeTime 0.4 the stroke is 255 − 102 = 153 and the fill
                // 130 − 52 = 78.
                float f2 = ((float) 255) * fadeTime;
                this.strokePaint.setAlpha(Math.round(255.0f - f2));
                f2 = ((float) 130) * fadeTime;
                this.fillPaint.setAlpha(Math.round(130.0f - f2));
            } else {
                // This frame still draws; later draw calls do nothing.
                this.running = false;
            }
            canvas.drawCircle(this.centerX, this.centerY, (float) radius, this.fillPaint);
            // The arc sweeps clockwise from the top as the hold progresses and closes fully at
            // fadeStartTime.
            if (holdTime > 0.0f && !this.sticky) {
                canvas.drawArc(this.bounds, 270.0f, holdTime * 360.0f, false, this.strokePaint);
            }
        }
    }

    public void startFromEvent(MotionEvent event) {
        // Only the first pointer's coordinates are used.
        startAt(MotionEventCompat.getX(event, 0), MotionEventCompat.getY(event, 0));
    }

    /**
     * Sticky: no hold and no arc, and the disc shrinks while fading.
     */
    public void show(Runnable startAction) {
        startAnimation(true, true, startAction, null);
    }

    /**
     * Non-sticky: the hold shows a sweeping arc, then endAction is posted once the fade begins.
     */
    public void showWithEnd(Runnable startAction, Runnable endAction) {
        startAnimation(true, false, startAction, endAction);
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * Stops drawing without a new animator, though the old one's start action still runs once.
     */
    public void hide() {
        startAnimation(false, false, null, null);
    }
}
