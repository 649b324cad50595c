/*
 * Checks that EditTextClearable shows a right-side clear icon only while it holds text, and that a
 * tap on that icon empties the field. The field is laid out 600 px wide, so a touch at x = 595
 * lands on the icon and one at x = 10 does not. The second test shows that touches on the icon are
 * consumed by the field, while touches elsewhere reach a listener set with setOnTouchListener.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** EditTextClearable shows its clear icon while it has text and clears from that icon. */
@RunWith(RobolectricTestRunner.class)
public class EditTextClearableTest {

    private EditTextClearable editText;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editText = new EditTextClearable(activity);
        // The hit test needs real bounds; without a layout the field is 0 px wide and no x lies on
        // the icon.
        editText.layout(0, 0, 600, 100);
    }

    private boolean touch(int action, float x) {
        long t = SystemClock.uptimeMillis();
        // The y of 50 is mid-height in the 100 px tall layout.
        MotionEvent event = MotionEvent.obtain(t, t, action, x, 50, 0);
        return editText.dispatchTouchEvent(event);
    }

    @Test
    public void clearIconAppearsWithTextAndClearsIt() {
        // Index 2 of the compound drawables is the right-hand one.
        assertNull(editText.getCompoundDrawables()[2]);
        editText.setText("Kitchen");
        assertNotNull(editText.getCompoundDrawables()[2]);

        touch(MotionEvent.ACTION_DOWN, 595);
        // A down on the icon alone does not clear; the up does.
        assertEquals("Kitchen", editText.getText().toString());
        touch(MotionEvent.ACTION_UP, 595);

        assertEquals("", editText.getText().toString());
        assertNull(editText.getCompoundDrawables()[2]);
    }

    @Test
    public void touchesOutsideTheIconGoToTheUserListener() {
        final int[] seen = {0};
        editText.setOnTouchListener((v, event) -> {
            seen[0]++;
            return true;
        });
        editText.setText("Kitchen");

        // This up lands on the icon and clears the text without reaching the listener, so the text
        // is set again below.
        touch(MotionEvent.ACTION_UP, 595);
        assertEquals(0, seen[0]);
        editText.setText("Kitchen");
        // The listener's true comes back as the dispatch result, and the text is left untouched.
        assertTrue(touch(MotionEvent.ACTION_UP, 10));
        assertEquals(1, seen[0]);
        assertEquals("Kitchen", editText.getText().toString());
    }
}
