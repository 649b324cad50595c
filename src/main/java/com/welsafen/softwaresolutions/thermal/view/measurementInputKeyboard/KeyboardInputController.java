/*
 * The constructor binds every key, the done and LDM buttons and the fraction seek bar. Each press
 * runs handleFirstKey, edits the StringBuilder of the current input type within its limit, and
 * then updateModelAndTexts parses the buffers into KeyboardModel and rewrites the field's text.
 * Decisions that change the field or end input go back to MeasurementInputKeyboardView through
 * onFirstKey, onDot, onSwitchingBackspace, onEmptyTextCheck, onDone and onLDMButton. Every handler
 * reads the input type and the first-key flag, so the owner must call setCurrentInputType when the
 * field changes and setFirstKey(true) when a new session begins.
 */
package com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsafen.softwaresolutions.thermal.R;

/**
 * Turns the measurement keyboard's key presses into KeyboardModel values and field texts. Digits go
 * to the field of the current input type (metres, feet, inches of feet-inches, inches only), the
 * dot key starts the metric decimals or moves from feet to inches, backspace removes the last
 * digit (and from an empty inches field goes back to feet), and the fraction bar sets the inch
 * fraction in sixteenths. The first key of a session replaces the value shown instead of editing
 * it.
 */
public class KeyboardInputController {

    public enum InputType {
        metric, feet_feet, feet_inches, inches_only
    }

    /**
     * Index i holds the key for digit i, which is how the constructor's loop knows each key's
     * digit.
     */
    private static final int[] DIGIT_KEYS = {R.id.btn_key_0, R.id.btn_key_1, R.id.btn_key_2, R.id.btn_key_3,
            R.id.btn_key_4, R.id.btn_key_5, R.id.btn_key_6, R.id.btn_key_7, R.id.btn_key_8, R.id.btn_key_9};
    /**
     * Metric input goes up to 9999.999, feet up to 9999 and inches-only up to 99999, which also
     * keeps every integer buffer within int range.
     */
    private static final int MAX_METRIC_INTEGER_DIGITS = 4;
    private static final int MAX_METRIC_DECIMALS = 3;
    private static final int MAX_FEET_DIGITS = 4;
    private static final int MAX_INCHES_ONLY_DIGITS = 5;
    /**
     * Also the seek bar's maximum, so each step is one sixteenth of an inch.
     */
    private static final int FRACTION_STEPS = 16;

    private final Context context;
    private final TextView metricView;
    private final TextView feetView;
    private final TextView inchesView;
    private final TextView inchesOnlyView;
    private final MeasurementInputKeyboardView keyboardView;
    private final KeyboardModel model;
    private final SeekBar seekBar;
    private final View ldmButton;
    /**
     * The ten digit keys, then dot, backspace and done; the LDM button is kept apart, so
     * clearButtonSelection leaves it alone.
     */
    private final View[] keys;

    private InputType currentInputType;
    /**
     * True until the first key of a session; handleFirstKey then clears the old value once.
     */
    private boolean firstKey = true;

    /** The digits typed in this session, one buffer a field. */
    private final StringBuilder metricText = new StringBuilder();
    private final StringBuilder feetText = new StringBuilder();
    private final StringBuilder inchesText = new StringBuilder();
    private final StringBuilder inchesOnlyText = new StringBuilder();

    public KeyboardInputController(Context context, TextView metric, TextView feet, TextView inches, TextView inchesOnly,
                                   MeasurementInputKeyboardView keyboardView, KeyboardModel model, InputType inputType) {
        this.context = context;
        this.metricView = metric;
        this.feetView = feet;
        this.inchesView = inches;
        this.inchesOnlyView = inchesOnly;
        this.keyboardView = keyboardView;
        this.model = model;
        this.currentInputType = inputType;

        keys = new View[DIGIT_KEYS.length + 3];
        for (int i = 0; i < DIGIT_KEYS.length; i++) {
            final int digit = i;
            keys[i] = keyboardView.findViewById(DIGIT_KEYS[i]);
            keys[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDigit(digit);
                }
            });
        }
        keys[DIGIT_KEYS.length] = keyboardView.findViewById(R.id.btn_key_dot);
        keys[DIGIT_KEYS.length].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDotKey();
            }
        });
        keys[DIGIT_KEYS.length + 1] = keyboardView.findViewById(R.id.btn_key_backspace);
        keys[DIGIT_KEYS.length + 1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackspace();
            }
        });
        keys[DIGIT_KEYS.length + 2] = keyboardView.findViewById(R.id.btn_key_done);
        keys[DIGIT_KEYS.length + 2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardInputController.this.keyboardView.onDone();
            }
        });

        ldmButton = keyboardView.findViewById(R.id.btn_key_ldm);
        ldmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardInputController.this.keyboardView.onLDMButton();
            }
        });

        seekBar = keyboardView.findViewById(R.id.seek_bar_inch_fractions);
        seekBar.setMax(FRACTION_STEPS);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for calls from code too, such as resetSeekBar, because fromUser is not
                // checked.
                onFraction(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void resetSeekBar() {
        seekBar.setProgress(0);
    }

    public void setCurrentInputType(InputType inputType) {
        this.currentInputType = inputType;
    }

    /** Drops the pressed / selected look of every key. */
    public void clearButtonSelection() {
        for (View key : keys) {
            key.setPressed(false);
            key.setSelected(false);
        }
    }

    public void setFirstKey(boolean firstKey) {
        this.firstKey = firstKey;
    }

    /** Forgets the digits typed so far. */
    public void resetTemporaryModel() {
        metricText.setLength(0);
        feetText.setLength(0);
        inchesText.setLength(0);
        inchesOnlyText.setLength(0);
    }

    public void activateLDMButton() {
        ldmButton.setEnabled(true);
        ldmButton.setAlpha(1f);
    }

    public void deactivateLDMButton() {
        ldmButton.setEnabled(false);
        ldmButton.setAlpha(0.4f);
    }

    /** The first key of a session clears the value that was shown. */
    private void handleFirstKey() {
        if (firstKey) {
            keyboardView.onFirstKey();
            // The fraction numerator and denominator are left as they are; feet and inches are
            // rewritten from the emptied buffers by the next updateModelAndTexts.
            resetTemporaryModel();
            model.setMetric(0);
            model.setInchesOnly(0);
            firstKey = false;
        }
    }

    private void onDigit(int digit) {
        handleFirstKey();
        switch (currentInputType) {
            case metric:
                int dot = metricText.indexOf(".");
                // Example: "12.34" has its dot at 2, so 5 - 2 - 1 = 2 decimals and a third is
                // still taken; "1234" has no dot and no room for a fifth digit.
                if (dot >= 0 ? metricText.length() - dot - 1 >= MAX_METRIC_DECIMALS
                        : metricText.length() >= MAX_METRIC_INTEGER_DIGITS) {
                    return;
                }
                metricText.append(digit);
                break;
            case feet_feet:
                if (feetText.length() >= MAX_FEET_DIGITS) {
                    return;
                }
                feetText.append(digit);
                break;
            // 1 then 2 would make 12 and is dropped, while 1 then 1 makes 11; an empty buffer
            // takes any single digit, and the value check also keeps the buffer short.
            case feet_inches:
                // Inches of a feet-inches value stay below 12.
                if (Integer.parseInt(inchesText.toString() + digit) >= 12) {
                    return;
                }
                inchesText.append(digit);
                break;
            case inches_only:
                if (inchesOnlyText.length() >= MAX_INCHES_ONLY_DIGITS) {
                    return;
                }
                inchesOnlyText.append(digit);
                break;
        }
        updateModelAndTexts();
    }

    private void onDotKey() {
        switch (currentInputType) {
            case metric:
                handleFirstKey();
                // A second dot is ignored, and on an empty buffer the dot becomes "0.".
                if (metricText.indexOf(".") < 0) {
                    if (metricText.length() == 0) {
                        metricText.append('0');
                    }
                    metricText.append('.');
                    updateModelAndTexts();
                }
                break;
            case feet_feet:
                handleFirstKey();
                // For feet the keyboard view decides what the dot does; the texts are rewritten
                // afterwards.
                keyboardView.onDot();
                updateModelAndTexts();
                break;
            // The dot does nothing in the inch fields.
            default:
                break;
        }
    }

    private void onBackspace() {
        if (firstKey) {
            // Backspace on the shown value clears it.
            handleFirstKey();
            updateModelAndTexts();
            keyboardView.onEmptyTextCheck();
            return;
        }
        switch (currentInputType) {
            case metric:
                deleteLast(metricText);
                break;
            case feet_feet:
                deleteLast(feetText);
                break;
            case feet_inches:
                // Backspace removes the fraction first, then inch digits, then hands over to the
                // keyboard view: for 5' 3 1/2" the presses remove 1/2, then 3, then call
                // onSwitchingBackspace.
                if (model.getNumerator() != 0) {
                    model.setNumerator(0);
                    model.setDenominator(0);
                    // Resetting the bar triggers onFraction(0), which writes the same zero
                    // fraction again.
                    resetSeekBar();
                } else if (inchesText.length() > 0) {
                    deleteLast(inchesText);
                } else {
                    keyboardView.onSwitchingBackspace();
                }
                break;
            case inches_only:
                if (model.getNumerator() != 0) {
                    model.setNumerator(0);
                    model.setDenominator(0);
                    resetSeekBar();
                } else {
                    deleteLast(inchesOnlyText);
                }
                break;
        }
        updateModelAndTexts();
        keyboardView.onEmptyTextCheck();
    }

    /** Sets the inch fraction to progress sixteenths, reduced (8 gives 1/2). */
    private void onFraction(int progress) {
        if (currentInputType != InputType.feet_inches && currentInputType != InputType.inches_only) {
            return;
        }
        // Progress 0, as from resetSeekBar, does not count as the first key, so resetting the bar
        // never clears the shown value.
        if (progress > 0) {
            handleFirstKey();
        }
        int numerator = progress;
        int denominator = FRACTION_STEPS;
        // Halving while even reduces the fraction: 12 gives 3/4, 16 gives 1/1 (a whole inch), and
        // odd values such as 5 stay 5/16; 0 skips the loop and gets denominator 0.
        while (numerator != 0 && numerator % 2 == 0) {
            numerator /= 2;
            denominator /= 2;
        }
        model.setNumerator(numerator);
        model.setDenominator(numerator == 0 ? 0 : denominator);
        updateModelAndTexts();
    }

    private static void deleteLast(StringBuilder text) {
        if (text.length() > 0) {
            text.setLength(text.length() - 1);
        }
    }

    private static int parseInt(StringBuilder text) {
        // An empty buffer counts as 0, so a cleared field writes 0 to the model.
        return text.length() == 0 ? 0 : Integer.parseInt(text.toString());
    }

    /** Writes the typed buffers into the model and the field texts. */
    private void updateModelAndTexts() {
        switch (currentInputType) {
            case metric:
                String metric = metricText.toString();
                // Float.parseFloat accepts a trailing dot, so "12." gives 12.
                model.setMetric(metric.isEmpty() || metric.equals(".") ? 0 : Float.parseFloat(metric));
                metricView.setText(metric.isEmpty() ? "" : metric + context.getString(R.string.keyboard_metric_unit));
                break;
            case feet_feet:
            case feet_inches:
                // Both feet states write both feet and inches, so the model always holds the pair,
                // whichever part is being typed.
                model.setFeet(parseInt(feetText));
                model.setInches(parseInt(inchesText));
                feetView.setText(feetText.length() == 0 ? "" : feetText + "'");
                // Inches show if digits were typed or a fraction is set, so a bare 1/2 still
                // appears.
                boolean inchesEntered = inchesText.length() > 0 || model.getNumerator() != 0;
                inchesView.setText(inchesEntered ? model.getInchStringWithFraction() + "\"" : "");
                break;
            case inches_only:
                model.setInchesOnly(parseInt(inchesOnlyText));
                boolean entered = inchesOnlyText.length() > 0 || model.getNumerator() != 0;
                inchesOnlyView.setText(entered ? model.getInchesOnlyStringWithFraction() + "\"" : "");
                break;
        }
    }
}
