package com.welsafen.softwaresolutions.connectionwidgetmodule.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.welsafen.softwaresolutions.connectionwidgetmodule.R;

/**
 * This custom RelativeLayout is used to apply animation on it's third child view, by default the
 * third child is the chevron (highlighted forward arrow) icon.
 */
public class RelativeLayoutWithChevronAnimationOnTouch extends RelativeLayout implements View.OnTouchListener {
    /**
     * Duration in milliseconds for both the forward and the return slide.
     */
    private final int animationDuration = 200;
    Animation forwardAnimation;
    Animation returnAnimation;
    /**
     * Static, so all instances share one offset, and every constructor overwrites it before
     * building its own animations.
     */
    private static float chevronOffset;

    public RelativeLayoutWithChevronAnimationOnTouch(final Context context) {
        super(context);
        chevronOffset = context.getResources().getDimension(R.dimen.offset_animation_chevron);
        setOnTouchListener(this);
        initAnimations();
    }

    public RelativeLayoutWithChevronAnimationOnTouch(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        chevronOffset = context.getResources().getDimension(R.dimen.offset_animation_chevron);
        setOnTouchListener(this);
        initAnimations();
    }

    public RelativeLayoutWithChevronAnimationOnTouch(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        chevronOffset = context.getResources().getDimension(R.dimen.offset_animation_chevron);
        setOnTouchListener(this);
        initAnimations();
    }

    /**
     * Inits forward and reverse animation.
     */
    private void initAnimations() {
        // Slides right by chevronOffset and stays there through fill-after until the return slide
        // moves it back.
        forwardAnimation = new TranslateAnimation(0.0f, chevronOffset, 0.0f, 0.0f);
        forwardAnimation.setFillAfter(true);
        forwardAnimation.setInterpolator(new OvershootInterpolator());
        forwardAnimation.setDuration(animationDuration);

        // Mirrors the forward slide and ends at the start position.
        returnAnimation = new TranslateAnimation(chevronOffset, 0.0f, 0.0f, 0.0f);
        returnAnimation.setFillAfter(true);
        returnAnimation.setInterpolator(new OvershootInterpolator());
        returnAnimation.setDuration(animationDuration);


    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only down, up and cancel move the chevron. Move and other actions are ignored.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                translateViewRight(this);
                break;

            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                translateViewLeft(this);
                break;
            }
        }

        // Returning false leaves the touch unconsumed, so the layout's own touch and click
        // handling still receives it.
        return false;
    }

    /**
     * Restore the default position of the third child view by means of reverse animation.
     *
     * @param parentView view whose third child view has to be animated.
     */
    public void translateViewLeft(ViewGroup parentView) {
        // The chevron is taken to be the child at index 2. With fewer than three children there is
        // no view there, and nothing animates.
        View chevronView = parentView.getChildAt(2);
        if (chevronView != null) {
            // The return slide plays at once only if the forward slide has finished. If the
            // forward slide never started, there is nothing to undo.
            if (forwardAnimation.hasStarted() && forwardAnimation.hasEnded()) {
                chevronView.startAnimation(returnAnimation);
            } else if (forwardAnimation.hasStarted()) {
                // Forward animation still running: play the return animation once it ends
                forwardAnimation.setAnimationListener(new ChevronAnimationListener(this, chevronView));
            }

        }

    }


    /**
     * Translate the third child view to right (highlight it, forward arrow) using animation
     *
     * @param parentView view whose third child view has to be animated.
     */
    public void translateViewRight(ViewGroup parentView) {
        View chevronView = parentView.getChildAt(2);
        if (chevronView != null) {
            chevronView.startAnimation(forwardAnimation);

        }
    }


}
