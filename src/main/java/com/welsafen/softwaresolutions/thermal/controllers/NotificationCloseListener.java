/*
 * Animation listener for the notification's slide-out; only the end event does any work.
 */
package com.welsafen.softwaresolutions.thermal.controllers;

import android.view.View;

import com.nineoldandroids.animation.Animator;

class NotificationCloseListener implements Animator.AnimatorListener {
    final NotificationController notificationController;

    NotificationCloseListener( NotificationController notificationController) {
        super();
        this.notificationController = notificationController;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Once the slide-out finishes, the banner may open again on the next Connected state. It
        // is made invisible so that it no longer draws or takes touches.
        notificationController.notificationShowable = true;
        notificationController.notificationView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
