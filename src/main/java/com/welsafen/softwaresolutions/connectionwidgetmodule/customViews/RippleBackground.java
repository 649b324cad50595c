/*
 * Draws pulsing shapes centered in this layout. initRipple builds each shape view with three
 * repeating animators, for horizontal scale, vertical scale and alpha, and gathers them into one
 * set that plays them together. startRippleAnimation and stopRippleAnimation show or hide the
 * shapes and start or end that set. The running flag keeps repeated calls from restarting it. Each
 * shape draws a rounded rectangle with the shared paint and the externally set corner radius.
 */
package com.welsafen.softwaresolutions.connectionwidgetmodule.customViews;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.welsafen.softwaresolutions.connectionwidgetmodule.R;

import java.util.ArrayList;

public class RippleBackground extends RelativeLayout {
    private int rippleColor;
    /**
     * Half the side length of each shape view; the layout params use twice this value.
     */
    private float rippleSize;
    private Paint paint;
    private int paintStyle;
    private float cornerRadius;
    private int rippleCount;
    private int animationDuration;
    /**
     * Gap between the start times of successive shapes. With 900 ms and one shape it is 900, but
     * shape 0's delay is 0 times the gap, so it starts at once.
     */
    private int startDelayStep;
    private float maxScale;

    private AnimatorSet animatorSet;
    private LayoutParams layoutParams;
    private ArrayList<Animator> animators;
    private ArrayList<RippleCircle> ripples = new ArrayList<RippleCircle>();
    private boolean running = false;

    public RippleBackground(Context context) {
        super(context);
        initRipple(context);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRipple(context);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRipple(context);
    }

    private void initRipple(Context context) {
        // In the layout editor the method returns early, so paint, animators and animatorSet stay
        // unset and no shapes are added.
        if (isInEditMode())
            return;

        rippleColor = getResources().getColor(R.color.ripple_color);
        rippleSize = getResources().getDimension(R.dimen.width_tool_connection_status);

        animationDuration = 900;
        rippleCount = 1;
        maxScale = 1.15f;
        // 2 selects a filled ripple, anything else a stroked one
        paintStyle = 2;

        // Spreads the start times evenly across one cycle; rippleCount must be nonzero or this
        // division throws.
        startDelayStep = animationDuration / rippleCount;

        paint = new Paint();
        paint.setAntiAlias(true);

        if (paintStyle == 2)
            paint.setStyle(Paint.Style.FILL);
        else
            paint.setStyle(Paint.Style.STROKE);

        paint.setColor(rippleColor);

        // Each shape gets a square of twice rippleSize, centered in this layout. The cast
        // truncates, so a size of 40.7 gives 81.4, stored as 81 on each side.
        layoutParams = new LayoutParams((int) (2 * rippleSize), (int) (2 * rippleSize));
        layoutParams.addRule(CENTER_IN_PARENT, TRUE);

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        animators = new ArrayList<Animator>();

        // Creates one shape view and three animators per ripple. All views share layoutParams and
        // are added as children in creation order.
        for (int i = 0; i < rippleCount; i++) {
            RippleCircle rippleCircle = new RippleCircle(getContext());
            addView(rippleCircle, layoutParams);
            ripples.add(rippleCircle);
            // Scale runs between 1.03 and maxScale. An infinite repeat in REVERSE mode makes the
            // shape grow and shrink back forever, 900 ms each way.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleCircle, "ScaleX", 1.03f, maxScale);
            scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleXAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            scaleXAnimator.setStartDelay(i * startDelayStep);
            scaleXAnimator.setDuration(animationDuration);
            animators.add(scaleXAnimator);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleCircle, "ScaleY", 1.03f, maxScale);
            scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleYAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            scaleYAnimator.setStartDelay(i * startDelayStep);
            scaleYAnimator.setDuration(animationDuration);
            animators.add(scaleYAnimator);
            // Fades from opaque to 0.3 as the shape grows. It stays in step with the scale
            // animators because all three share the same duration and delay.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleCircle, "Alpha", 1.0f, 0.3f);
            alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            alphaAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            alphaAnimator.setStartDelay(i * startDelayStep);
            alphaAnimator.setDuration(animationDuration);
            animators.add(alphaAnimator);
        }

        // All animators start together, and the set's interpolator is applied to each of them.
        animatorSet.playTogether(animators);
    }

    public boolean isRippleAnimationRunning() {
        return running;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }


    /**
     * The shapes are made visible before the set starts, since each is created invisible.
     */
    public void startRippleAnimation() {
        if (!isRippleAnimationRunning()) {
            for (RippleCircle ripple : ripples) {
                ripple.setVisibility(VISIBLE);
            }
            animatorSet.start();
            running = true;
        }
    }

    public void stopRippleAnimation() {
        if (isRippleAnimationRunning()) {
            for (RippleCircle ripple : ripples) {
                ripple.setVisibility(INVISIBLE);
            }
            // Unlike cancel, end moves every animator to its end value. The shapes are hidden
            // first, so that jump is not seen.
            animatorSet.end();
            running = false;
        }
    }

    /**
     * Inner class, so it draws with the outer paint and cornerRadius. It starts invisible, so
     * nothing shows until startRippleAnimation runs.
     */
    private class RippleCircle extends View {
        RectF bounds = new RectF();

        public RippleCircle(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int width = getWidth();
            int height = getHeight();
            // Draws from the top-left into a square of the smaller side, so a 100 by 80 view gives
            // radius 40 and an 80 by 80 square.
            int radius = Math.min(width, height) / 2;
            bounds.set(0, 0, radius * 2, radius * 2);
            // cornerRadius stays 0 until setCornerRadius is called, which draws a plain square. A
            // radius of at least half the side gives a full circle.
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }
    }
}
