/*
 * Declares easing functions that map elapsed time over a duration to a value moving from begin by
 * change.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews.imageViewTouch.easing;

public interface Easing {
    double easeIn(double time, double begin, double change, double duration);

    double easeOut(double time, double begin, double change, double duration);

    double easeInOut(double time, double begin, double change, double duration);
}
