/*
 * A RelativeLayout that listens to its own touches and slides its second child (index 1) sideways
 * as press feedback. Pressing animates that child right by the offset_animation_chevron dimension,
 * and releasing or cancelling animates it back. Both animations overshoot, last 200 ms and keep
 * their end position. onTouch returns false, so the touch is not consumed and the layout's normal
 * touch handling still runs.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.welsafen.softwaresolutions.thermal.R;

public class RelativeLayoutWithChevronAnimationOnTouch extends RelativeLayout implements View.OnTouchListener {

    Animation slideRightAnimation, slideLeftAnimation;
    /**
     * Static, so all instances share one value, which each constructor overwrites before building
     * its animations.
     */
    private static float chevronOffset;
    private final int animationDuration = 200;

    public RelativeLayoutWithChevronAnimationOnTouch(Context context) {
        super(context);
        chevronOffset = context.getResources().getDimension(R.dimen.offset_animation_chevron);
        this.setOnTouchListener(this);
        initAnimations();
    }

    public RelativeLayoutWithChevronAnimationOnTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        chevronOffset = context.getResources().getDimension(R.dimen.offset_animation_chevron);
        this.setOnTouchListener(this);
        initAnimations();
    }

    public RelativeLayoutWithChevronAnimationOnTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        chevronOffset = context.getResources().getDimension(R.dimen.offset_animation_chevron);
        this.setOnTouchListener(this);
        initAnimations();
    }


    /**
     * Both animations move only along x, in absolute pixels, between 0 and chevronOffset;
     * fillAfter keeps the child at the end position.
     */
    private void initAnimations() {
        slideRightAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, chevronOffset,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        slideRightAnimation.setFillAfter(true);
        slideRightAnimation.setInterpolator(new OvershootInterpolator());
        slideRightAnimation.setDuration(animationDuration);

        slideLeftAnimation = new TranslateAnimation(Animation.ABSOLUTE, chevronOffset, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        slideLeftAnimation.setFillAfter(true);
        slideLeftAnimation.setInterpolator(new OvershootInterpolator());
        slideLeftAnimation.setDuration(animationDuration);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                translateViewLeft(this);
                break;
            case MotionEvent.ACTION_DOWN:
                translateViewRight(this);
                break;
        }
        return false;
    }


    /**
     * If the right slide has finished, the child slides back at once. If it is still running, a
     * ChevronAnimationListener is attached to it instead. If it never started, or there is no
     * child at index 1, nothing happens.
     */
    public void translateViewLeft(ViewGroup layout) {
        View view = layout.getChildAt(1);
        if (view != null) {
            if (slideRightAnimation.hasStarted() && slideRightAnimation.hasEnded()) {
                view.startAnimation(slideLeftAnimation);
            } else if (slideRightAnimation.hasStarted()) {
                slideRightAnimation.setAnimationListener(new ChevronAnimationListener(this, view));
            }
        }
    }


    /**
     * Starts the right slide on the child at index 1, if there is one.
     */
    public void translateViewRight(ViewGroup layout) {
        View view = layout.getChildAt(1);
        if (view != null) {
            view.startAnimation(slideRightAnimation);
        }
    }

}
