/*
 * Drives a sliding panel between a closed offset of 0 and an open offset of minus slideDistance
 * (panel height minus anchor height). The panel is dragged by touch or toggled by clicking the
 * menu button. onTouch follows a drag and moves the panel and an optional companion view together.
 * On release it decides whether to complete the open or close or to snap back, then animateTo
 * slides both views. SwipeAnimatorListener writes the final isOpen and settledTranslationY when
 * the panel's animation ends, and the ResultsListener hears of each slide when it starts and, for
 * state changes, when it ends.
 */
package com.welsafen.softwaresolutions.thermal.userInteractions;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.welsafen.softwaresolutions.thermal.R;

public class SwipeDragListener implements View.OnTouchListener, View.OnClickListener {

    /**
     * Becomes true only when an opening slide finishes; it is flipped solely by
     * SwipeAnimatorListener at the end of a state-changing animation.
     */
    boolean isOpen;
    Context context;
    ResultsListener resultsListener;
    View panel;
    ImageButton menuButton;
    View anchorView;
    View companionView;
    boolean isDragging = false;
    boolean isTouchActive = false;
    boolean isAnimating = false;
    VelocityTracker velocityTracker;
    /**
     * Divisor for the distance threshold: with slideDistance 600, a release more than 150 px from
     * the resting offset completes the state change.
     */
    float dismissFraction = 4;
    float touchStartY;
    /**
     * Resting offset of the panel, 0 when closed and -slideDistance once an opening slide has
     * ended; a cancelled gesture snaps back to it.
     */
    float settledTranslationY = 0;
    float slideDistance;
    float yVelocity = -1;
    float dragDistance = 0;
    /**
     * -1 means the slop and minimum fling velocity have not been read yet; the first onTouch call
     * fills both.
     */
    private int touchSlop = -1;
    private float minFlingVelocity;
    /**
     * A single instance is kept so preventTouches can reattach the same listener after detaching
     * it.
     */
    private View.OnTouchListener menuButtonTouchListener = new MenuButtonTouchListener( this );

    public SwipeDragListener( Context context, View panel, View anchorView, View companionView )
    {
        this.context = context;
        this.panel = panel;
        this.anchorView = anchorView;
        this.companionView = companionView;
        // The button gets both the drag-aware touch listener and this click handler; an unmoved
        // release calls performClick, which reaches onClick and toggles the panel.
        menuButton = this.panel.findViewById(R.id.btn_menu);
        menuButton.setOnTouchListener(menuButtonTouchListener );
        this.panel.setOnTouchListener( this );
        this.panel.findViewById(R.id.btn_menu).setOnClickListener(  this );
    }

    private void togglePanel()
    {
        slideDistance = panel.getHeight() - anchorView.getHeight();
        float speed = 1500;
        // Duration is distance at a fixed 1500 px/s: a 600 px slide gives 600 / 1500 * 1000 = 400
        // ms.
        int duration = (int) ( slideDistance / speed * 1000);
        // Open panels slide back to 0 and closed ones to -slideDistance, both flagged as state
        // changes so the end listener flips isOpen.
        if ( isOpen )
        {
            animateTo( panel, 0, duration, true );
        }
        else
        {
            animateTo( panel, -slideDistance, duration, true );
        }
    }

    private void setPanelTranslation( View panel, float translationY )
    {
        // Caps upward movement at -slideDistance so the panel cannot be pulled past fully open;
        // with slideDistance 600, -700 becomes -600. Positive offsets pass through unchanged.
        if ( -translationY < slideDistance )
        {
            ViewHelper.setTranslationY(panel, translationY);
            if (this.companionView != null)
                ViewHelper.setTranslationY(this.companionView, translationY);
        }
        else
        {
            ViewHelper.setTranslationY(panel, -slideDistance);
            if (this.companionView != null)
                ViewHelper.setTranslationY(this.companionView, -slideDistance);
        }
    }

    private void animateTo( final View panel, float targetY, long duration, final boolean stateChange )
    {
        isAnimating = true;
        // Reports the state the panel will end in: flipped for a state change, unchanged for a
        // snap back. It is called without a null check, so a ResultsListener must be set before
        // the first slide.
        resultsListener.showing(stateChange ? !isOpen : isOpen, (int)duration, (int)targetY, this.anchorView.getHeight());

        // The hardware layer lasts for the slide; SwipeAnimatorListener resets it to none at the
        // end.
        panel.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        ViewPropertyAnimator.animate( panel )
                .setDuration( duration )
                .translationY( targetY )
                .setInterpolator( new DecelerateInterpolator() )
                .setListener( new SwipeAnimatorListener( this, stateChange, targetY, panel ) );

        // The companion view gets the same duration, target and interpolator so both move in step,
        // but no end listener; state is finalised only by the panel's animation.
        if (this.companionView != null)

        ViewPropertyAnimator.animate(this.companionView)
                .setDuration( duration )
                .translationY( targetY )
                .setInterpolator( new DecelerateInterpolator() );
    };

    @Override
    public void onClick(View v) {
        togglePanel();
    }


    @Override
    public boolean onTouch(View view, MotionEvent event ) {

        // Id of the pointer this action belongs to, used on release to read that pointer's
        // velocity.
        int pointerId = event.getPointerId(event.getActionIndex());

        // Slop and fling velocity come from ViewConfiguration and need a Context, so they are read
        // lazily once.
        if (touchSlop < 0) {

            final ViewConfiguration vc = ViewConfiguration.get(context);
            touchSlop = vc.getScaledTouchSlop();
            minFlingVelocity = vc.getScaledMinimumFlingVelocity();

        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                Log.e("SWIPE DRAG LISTENER", "action down");
                // A touch that starts during a slide is swallowed and starts no tracking, so its
                // later moves and up are ignored too.
                if (isAnimating)
                    return true;

                // allow new tracker for new touch gesture
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }

                dragDistance = 0;
                yVelocity = 0;

                if (velocityTracker != null)
                    velocityTracker.addMovement(event);

                isTouchActive = true;
                touchStartY = event.getY();

                // Recomputed on each gesture so changes in panel or anchor height are picked up
                // before dragging.
                slideDistance = panel.getHeight() - anchorView.getHeight();

                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                Log.e("SWIPE DRAG LISTENER", "action move");
                if (isAnimating)
                    return true;

                // touchStartY is -1 after a drag has been released; later moves are ignored until
                // the next ACTION_DOWN sets it again.
                if (touchStartY == -1)
                    return true;

                if (velocityTracker == null)
                    return true;

                velocityTracker.addMovement(event);

                float currentY = event.getY();
                if ( !isDragging && ( Math.abs(currentY - touchStartY) > touchSlop ) )
                {
                    isDragging = true;
                }

                // getY is relative to the translated view, so adding its current translation gives
                // a screen-stable position; subtracting the start point yields the new offset.
                // With translation -100, start 300 and now 250: 250 - 100 - 300 = -150.
                float translationY = currentY + ViewHelper.getTranslationY(view) - touchStartY;

                if ( isDragging )
                    setPanelTranslation( view, translationY );

                return true;
            }

            case MotionEvent.ACTION_CANCEL:
            {
                Log.e("SWIPE DRAG LISTENER", "action cancel");
                // A cancelled gesture puts both views straight back at the resting offset, without
                // animation, then falls through to clear isTouchActive.
                setPanelTranslation( view, settledTranslationY );
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                Log.e("SWIPE DRAG LISTENER", "action UP");
                if (isAnimating)
                    return true;

                if (touchStartY == -1)
                    return true;

                // A release that never crossed the slop is not a drag; the panel stays where it is
                // and only isTouchActive is cleared below.
                if ( !isDragging)
                {
                    break;
                }

                // drag is finished

                if (velocityTracker == null) {
                    return true;
                }

                velocityTracker.addMovement(event);
                // Units of 1000 give velocity in pixels per second, matching the px/s clamp below.
                velocityTracker.computeCurrentVelocity(1000);
                yVelocity = velocityTracker.getYVelocity(pointerId);

                float dragDistance = Math.abs(event.getY() + ViewHelper.getTranslationY(view) - touchStartY);
                float dragPositionfromStart = Math.abs(ViewHelper.getTranslationY(view) - settledTranslationY);

                boolean dismiss = false;
                boolean dismissRight = false;
                // The state flips if the panel is more than slideDistance / dismissFraction from
                // rest, or on a fling toward the change: upward (negative velocity) when closed,
                // downward when open. For example, closed with slideDistance 600, a release at
                // -160 opens, while a release at -140 snaps back unless flung upward faster than
                // the minimum fling velocity.
                if ( dragPositionfromStart > slideDistance/dismissFraction || (yVelocity * (isOpen ? 1 : -1)) > minFlingVelocity)
                {
                    dismiss = true;
                    dismissRight = dragDistance > slideDistance;
                }

                float finalY = 0;

                if (dismiss)
                {
                    // On a flip the target is the opposite resting offset; otherwise the panel
                    // returns to where it last settled.
                    finalY = isOpen ? 0 : -slideDistance;
                }
                else
                {
                    finalY = settledTranslationY;
                }

                float currentDistance = Math.abs(ViewHelper.getTranslationY(view));
                // For example, at -450 heading to -600 this is 150 px.
                float remainingDistance = Math.abs( Math.abs(finalY) - currentDistance );

                // clamp the animation speed between 1500 and 2250 px/s
                float absYVel = Math.abs(yVelocity);
                if (absYVel < 1500) {
                    absYVel = 1500;
                }

                if (absYVel > 2250) {
                    absYVel = 2250;
                }

                float pixelsPerMilli = absYVel / 1000;
                // Duration keeps the remaining distance at the clamped speed: 150 px at 1500 px/s
                // is 1.5 px/ms, giving 100 ms.
                long duration = (long) (remainingDistance / pixelsPerMilli);

                animateTo(view, finalY, duration, dismiss );

                // Marks the gesture as ended so stray moves or ups before the next down are
                // ignored.
                touchStartY = -1;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                return  true;
            }

            default:
                return true;
        }

        // Reached only by ACTION_CANCEL and by a release without a drag.
        isTouchActive = false;
        return  true;
    }

    /**
     * Detaches or restores the menu button's click and touch listeners. The panel's own touch
     * listener is left attached, so dragging the panel body still works.
     */
    public void preventTouches(boolean value)
    {

        if(value){
            panel.findViewById(R.id.btn_menu).setOnClickListener(null);
            panel.findViewById(R.id.btn_menu).setOnTouchListener(null);
        }else{
            panel.findViewById(R.id.btn_menu).setOnClickListener(this);
            panel.findViewById(R.id.btn_menu).setOnTouchListener(menuButtonTouchListener);
        }

    }
    public void setResultsListener(ResultsListener resultsListener) {
        this.resultsListener = resultsListener;
    }

    /**
     * showing is called as a slide starts, with its final state, duration, target offset and
     * anchor height; resultsShown is called when a state-changing slide ends.
     */
    public interface ResultsListener
    {
        void showing( boolean shown, int duration, int targetY, int anchorviewHeight );
        void resultsShown( boolean shown );
    }
}
