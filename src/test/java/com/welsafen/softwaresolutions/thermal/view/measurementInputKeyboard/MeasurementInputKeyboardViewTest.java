/*
 * Robolectric tests that drive a MeasurementInputKeyboardView by clicking its key views. Each test
 * first starts an entry with newCall, which binds the keyboard to a TextView and a
 * KeyboardListener. It then presses keys and checks what reached the listener and the TextView.
 * The tests cover metric entry, feet with inches and a sixteenths fraction, going back from inches
 * to feet, and closing on an empty field.
 */
package com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsafen.softwaresolutions.thermal.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Key presses on the measurement keyboard turn into the value reported to its KeyboardListener. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementInputKeyboardViewTest {

    private MeasurementInputKeyboardView keyboard;
    private TextView valueText;
    private final List<Float> submitted = new ArrayList<>();
    private final List<Boolean> visibility = new ArrayList<>();

    /**
     * Only line submissions and visibility changes are recorded, since every test starts a
     * LINE_MEASUREMENT entry; the other callbacks do nothing.
     */
    private final MeasurementInputKeyboardView.KeyboardListener listener = new MeasurementInputKeyboardView.KeyboardListener() {
        @Override public void onLDMCalled() { }
        @Override public void onMeasurementUnitChangeRequest() { }
        @Override public void onHeightMeasurementSubmitted(float measurement) { }
        @Override public void onLineMeasurementSubmitted(float measurement) { submitted.add(measurement); }
        @Override public void onKeyboardVisibilityChanged(boolean opened) { visibility.add(opened); }
    };

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        keyboard = new MeasurementInputKeyboardView(activity);
        valueText = new TextView(activity);
    }

    /**
     * Each id is clicked in order through performClick, so the keyboard's own click handlers run
     * just as for a user tap. An id that is not in the keyboard's layout gives null here and the
     * call throws.
     */
    private void press(int... ids) {
        for (int id : ids) {
            keyboard.findViewById(id).performClick();
        }
    }

    @Test
    public void metricKeysAreSubmittedInMetres() {
        keyboard.newCall(valueText, 0, KeyboardInputController.InputType.metric, MeasurementInputKeyboardView.Type.LINE_MEASUREMENT, false, listener);
        // The keys spell "2.45", which the listener receives as 2.45 in metric input.
        press(R.id.btn_key_2, R.id.btn_key_dot, R.id.btn_key_4, R.id.btn_key_5, R.id.btn_key_done);

        assertEquals(1, submitted.size());
        assertEquals(2.45f, submitted.get(0), 1e-5f);
        // Only the start of the text is checked, so whatever the keyboard writes after the number
        // does not matter here.
        assertTrue(valueText.getText().toString().startsWith("2.45"));
    }

    @Test
    public void feetDotInchesAndFractionAreSubmittedInFeet() {
        keyboard.newCall(valueText, 0, KeyboardInputController.InputType.feet_feet, MeasurementInputKeyboardView.Type.LINE_MEASUREMENT, false, listener);
        // In feet_feet input the dot ends the feet and starts the inches: 5 feet, then 6 inches.
        press(R.id.btn_key_5, R.id.btn_key_dot, R.id.btn_key_6);
        // 8 sixteenths: half an inch.
        ((SeekBar) keyboard.findViewById(R.id.seek_bar_inch_fractions)).setProgress(8);
        // The fraction bar counts in sixteenths: 8/16 is shown as 1/2 after the 6 inches.
        assertEquals("6 1/2\"", ((TextView) keyboard.findViewById(R.id.txt_low_level_unit)).getText().toString());
        press(R.id.btn_key_done);

        // The value is sent in feet: 5 + 6.5 / 12 = 5.541666...
        assertEquals(5f + 6.5f / 12f, submitted.get(0), 1e-5f);
        assertEquals("5' 6 1/2\"", valueText.getText().toString());
    }

    @Test
    public void backspaceFromEmptyInchesReturnsToFeet() {
        keyboard.newCall(valueText, 0, KeyboardInputController.InputType.feet_feet, MeasurementInputKeyboardView.Type.LINE_MEASUREMENT, false, listener);
        // Trace: 3 goes to feet, the dot moves entry to the still empty inches, backspace there
        // goes back to feet, and the 4 is appended to make 34.
        press(R.id.btn_key_3, R.id.btn_key_dot, R.id.btn_key_backspace, R.id.btn_key_4, R.id.btn_key_done);

        // The 4 went to the feet field again: 34 feet.
        assertEquals(34f, submitted.get(0), 1e-5f);
    }

    @Test
    public void doneOnAnEmptyFieldClosesWithoutSubmitting() {
        // The entry starts at 3. The 7 is typed and then erased, which leaves the field empty.
        keyboard.newCall(valueText, 3f, KeyboardInputController.InputType.metric, MeasurementInputKeyboardView.Type.LINE_MEASUREMENT, false, listener);
        press(R.id.btn_key_7, R.id.btn_key_backspace, R.id.btn_key_done);

        // Done on the empty field sends nothing, not even the starting value of 3.
        assertTrue(submitted.isEmpty());
        // The last visibility report must be false: the keyboard told its listener it closed.
        assertEquals(Boolean.FALSE, visibility.get(visibility.size() - 1));
        assertTrue(!keyboard.isKeyboardUp());
    }
}
