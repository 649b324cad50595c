/*
 * One checked flag drives both drawable state and drawing: setChecked refreshes the state and
 * redraws only on a real change, onCreateDrawableState adds state_checked, and onDraw washes the
 * finished image in translucent white.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews.multichoice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * ImageView that can be checked; a checked image is drawn under a translucent veil and reports
 * android:state_checked to its drawables.
 */
public class CheckableImageView extends ImageView implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    /**
     * Alpha 110 of 255, so the white covers a little under half.
     */
    private static final int CHECKED_VEIL = Color.argb(110, 255, 255, 255);

    private boolean checked;

    public CheckableImageView(Context context) {
        super(context);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Unchanged values return early, so repeated calls from an adapter binding recycled views
        // cost nothing.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            invalidate();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is asked for so mergeDrawableStates has room to append state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (checked) {
            // Drawn after the image, over the whole canvas.
            canvas.drawColor(CHECKED_VEIL);
        }
    }
}
