/*
 * Both moves use the view's property animator with a shared 200 ms duration: show and hide
 * translate the keyboard between 0 and the custom_keyboard offset, and the fraction methods fade
 * the container's alpha, cancelling any running fade first.
 */
package com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard;

import android.content.Context;
import android.view.View;

import com.welsafen.softwaresolutions.thermal.R;

/**
 * Slides the measurement keyboard in and out (it rests custom_keyboard lower when hidden) and
 * fades the inch fraction bar in and out.
 */
public class KeyboardAnimator {

    private static final long DURATION = 200;

    private final MeasurementInputKeyboardView keyboardView;
    /**
     * Read once in the constructor, in pixels.
     */
    private final float hiddenOffset;

    public KeyboardAnimator(Context context, MeasurementInputKeyboardView keyboardView) {
        this.keyboardView = keyboardView;
        this.hiddenOffset = context.getResources().getDimension(R.dimen.custom_keyboard);
    }

    public void show() {
        keyboardView.animate().translationY(0).setDuration(DURATION).start();
    }

    public void hide() {
        keyboardView.animate().translationY(hiddenOffset).setDuration(DURATION).start();
    }

    /** Shows the fraction bar, faded in when animated, at once otherwise. */
    public void showInchFractions(boolean animated) {
        final View fractions = keyboardView.findViewById(R.id.inch_fractions_container);
        // Cancelling drops a running fade-out, whose end action would otherwise make the bar
        // invisible just after it is shown.
        fractions.animate().cancel();
        // Made visible before the fade starts so the fade-in can be seen.
        fractions.setVisibility(View.VISIBLE);
        if (animated) {
            fractions.animate().alpha(1f).setDuration(DURATION).start();
        } else {
            fractions.setAlpha(1f);
        }
    }

    /** Hides the fraction bar, faded out when animated, at once otherwise. */
    public void hideInchFractions(boolean animated) {
        final View fractions = keyboardView.findViewById(R.id.inch_fractions_container);
        fractions.animate().cancel();
        if (animated) {
            // INVISIBLE, set only once the fade ends, keeps the bar's space in the layout.
            fractions.animate().alpha(0f).setDuration(DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    fractions.setVisibility(View.INVISIBLE);
                }
            }).start();
        } else {
            fractions.setAlpha(0f);
            fractions.setVisibility(View.INVISIBLE);
        }
    }
}
