/*
 * Finishes a slide started by SwipeDragListener.animateTo. When the panel's animation ends, it
 * clears the owner's drag, animation and touch flags. For a state-changing slide it also flips
 * isOpen, stores the target as the new resting offset and reports the new state to the results
 * listener. A snap-back slide leaves isOpen and the resting offset as they were. Finally it drops
 * the hardware layer that animateTo set on the panel.
 */
package com.welsafen.softwaresolutions.thermal.userInteractions;

import android.view.View;

import com.nineoldandroids.animation.Animator;

class SwipeAnimatorListener implements  Animator.AnimatorListener
{
    final SwipeDragListener owner;
    final float targetY;
    final boolean stateChange;
    final View animatedView;

    SwipeAnimatorListener(SwipeDragListener owner, boolean stateChange, float targetY, View animatedView)
    {
        this.owner = owner;
        this.stateChange = stateChange;
        this.targetY = targetY;
        this.animatedView = animatedView;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.isDragging = false;
        owner.isAnimating = false;
        owner.isTouchActive = false;
        owner.isTouchActive = false;
        owner.isOpen = stateChange ? !owner.isOpen : owner.isOpen;
        if (stateChange)
        {
            owner.settledTranslationY = targetY;
            if (owner.resultsListener != null)
                owner.resultsListener.resultsShown( owner.isOpen );
        }
        // Runs for both kinds of slide, pairing with the LAYER_TYPE_HARDWARE set before the
        // animation started.
        animatedView.setLayerType( View.LAYER_TYPE_NONE, null );
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
