/*
 * Chains two animations on one view: when the animation this listener is attached to ends, the
 * layout's slide-left animation starts on the same view. The result is a single back-and-forth
 * chevron motion.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews;

import android.view.View;
import android.view.animation.Animation;

/*package*/ class ChevronAnimationListener implements Animation.AnimationListener {
    final RelativeLayoutWithChevronAnimationOnTouch touchLayout;
    final View animatedView;

    ChevronAnimationListener(final RelativeLayoutWithChevronAnimationOnTouch touchLayout,
                             final View animatedView) {
        this.touchLayout = touchLayout;
        this.animatedView = animatedView;
    }

    @Override
    public void onAnimationStart(final Animation animation) {

    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        animatedView.startAnimation(touchLayout.slideLeftAnimation);
        // After the chain starts, the listener is removed from slideRightAnimation. A later run of
        // that animation then no longer triggers a slide-left unless a listener is set again.
        touchLayout.slideRightAnimation.setAnimationListener(null);

    }

    @Override
    public void onAnimationRepeat(final Animation animation) {

    }
}
