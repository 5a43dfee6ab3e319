/*
 * Runs the ripple's start action on every animator tick, and cancels the animation once draw has
 * cleared the running flag.
 */
package com.evdarix.lib.pdfreader.ui.articles.ripple;

import android.animation.ValueAnimator;

class RippleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final CircleRipple owner;
    final Runnable action;

    RippleUpdateListener(CircleRipple circleRipple, Runnable startAction) {
        this.owner = circleRipple;
        this.action = startAction;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.action.run();
        if (!this.owner.running) {
            this.owner.cancelAnimation();
        }
    }

}
