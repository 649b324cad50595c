/*
 * Animation listener for the notification's slide-in; only the end event does any work.
 */
package com.welsafen.softwaresolutions.thermal.controllers;

import com.nineoldandroids.animation.Animator;

class NotificationOpenListener implements Animator.AnimatorListener {
    final NotificationController notificationController;

    NotificationOpenListener(NotificationController notificationController) {
        super();
        this.notificationController = notificationController;
    }

    @Override
    public void onAnimationStart( Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // After the slide-in finishes, Connected updates stop reopening the banner until a close
        // animation completes.
        notificationController.notificationShowable = false;
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat( Animator animator) {

    }
}
