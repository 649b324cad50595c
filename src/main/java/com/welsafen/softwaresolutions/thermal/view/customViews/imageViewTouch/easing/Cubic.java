/*
 * Cubic easing curves map time in 0..duration to values from begin to begin + change,
 * accelerating, decelerating, or both.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews.imageViewTouch.easing;

public class Cubic implements Easing {
    @Override
    public double easeIn(double time, double begin, double change, double duration) {
        return change * (time /= duration) * time * time + begin;
    }

    @Override
    public double easeOut(double time, double begin, double change, double duration) {
        return change * ((time = time / duration - 1) * time * time + 1) + begin;
    }

    @Override
    public double easeInOut(double time, double begin, double change, double duration) {
        // The halves split at duration / 2, and at that point both formulas give begin + change /
        // 2.
        if ((time /= duration / 2) < 1)
            return change / 2 * time * time * time + begin;
        return change / 2 * ((time -= 2) * time * time + 2) + begin;
    }
}
