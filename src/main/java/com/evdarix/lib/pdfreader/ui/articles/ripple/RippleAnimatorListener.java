/*
 * Runs the ripple's start action if the animator is cancelled. On a normal end it calls
 * cancelAnimation only while this animator is still the ripple's current one, so a replaced
 * animator cannot cancel its successor.
 */
package com.evdarix.lib.pdfreader.ui.articles.ripple;

import android.animation.Animator;

class RippleAnimatorListener implements Animator.AnimatorListener {

    final CircleRipple owner;
    final Runnable action;

    RippleAnimatorListener(CircleRipple circleRipple, Runnable startAction) {
        this.owner = circleRipple;
        this.action = startAction;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        this.action.run();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (animation == this.owner.animator) {
            this.owner.cancelAnimation();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

}
