package com.welsafen.softwaresolutions.connectionwidgetmodule.customViews;

import android.view.View;
import android.view.animation.Animation;

/**
 * One-shot listener. When the forward slide ends, it starts the return slide and then detaches
 * itself, so later forward slides don't trigger it.
 */
class ChevronAnimationListener implements Animation.AnimationListener {
    final RelativeLayoutWithChevronAnimationOnTouch touch;
    final View view;

    ChevronAnimationListener(RelativeLayoutWithChevronAnimationOnTouch touch, View view) {
        this.touch = touch;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.startAnimation(touch.returnAnimation);
        touch.forwardAnimation.setAnimationListener(null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
