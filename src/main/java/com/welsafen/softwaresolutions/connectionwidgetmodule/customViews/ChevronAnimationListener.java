/*
 * Listener that a layout attaches to its forward chevron animation when a release arrives while
 * that animation is still playing. When the forward animation ends, the listener starts the
 * layout's return animation on the chevron view and detaches itself.
 */
package com.welsafen.softwaresolutions.connectionwidgetmodule.customViews;

import android.view.View;
import android.view.animation.Animation;

class ChevronAnimationListener implements Animation.AnimationListener {
    final RelativeLayoutWithChevronAnimationOnTouch touchLayout;
    final View animatedView;

    ChevronAnimationListener(RelativeLayoutWithChevronAnimationOnTouch touchLayout, View animatedView) {
        this.touchLayout = touchLayout;
        this.animatedView = animatedView;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animatedView.startAnimation(touchLayout.returnAnimation);
        // Detaching stops later forward animations from triggering a return when they end.
        touchLayout.forwardAnimation.setAnimationListener(null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
