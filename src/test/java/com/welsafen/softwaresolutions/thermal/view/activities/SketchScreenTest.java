package com.welsafen.softwaresolutions.thermal.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.SketchFixtures;
import com.welsafen.softwaresolutions.thermal.dao.SketchDAL;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.ldm.LDMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The floor-plan sketch screen as its callers open it: empty from the new-sketch screen, or with a
 * saved room whose results, menu and measurement keyboard the user works with.
 */
@RunWith(RobolectricTestRunner.class)
public class SketchScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private SketchActivity open(Intent intent) {
        SketchActivity activity = Robolectric.buildActivity(SketchActivity_.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private SketchActivity openRoom() throws Exception {
        Sketch room = SketchFixtures.polygon("Kitchen", 100, 100, 400, 100, 400, 300, 100, 300);
        room.getShape().setHeight(2.5f);
        room.setPpu(100);
        room.setUnit(1);
        SketchDAL.getInstance(context).save(room);
        return open(new Intent(context, SketchActivity_.class).putExtra("sketch_id", room.getId()));
    }

    @Test
    public void newSketchOpensEmptyUnderItsTitle() {
        SketchActivity activity = open(new Intent(context, SketchActivity_.class)
                .putExtra("sketch_title", "Bedroom").putExtra("sketch_description", "First floor"));

        assertEquals("Bedroom", activity.getSupportActionBar().getTitle());
        assertEquals("First floor", activity.sketchViewModel.getSketch().getDescription());
        assertTrue(activity.sketchViewModel.getSketch().getShape().getLines().isEmpty());
        assertEquals(View.VISIBLE, activity.statusText.getVisibility());
        assertEquals(View.INVISIBLE, activity.pager.getVisibility());
        assertEquals("-", activity.areaText.getText().toString());
        assertFalse(activity.undoItem.isEnabled());
    }

    @Test
    public void savedRoomShowsItsResultsAndEditedInfo() throws Exception {
        SketchActivity activity = openRoom();
        assertEquals(4, activity.sketchViewModel.getSketch().getShape().getLines().size());
        assertNotEquals("-", activity.areaText.getText().toString());
        assertNotEquals("-", activity.volumeText.getText().toString());
        assertEquals(View.VISIBLE, activity.pager.getVisibility());
        assertEquals(View.INVISIBLE, activity.statusText.getVisibility());

        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.action_bar_edit_info);
        Intent edit = shadow.getNextStartedActivityForResult().intent;
        assertEquals("Kitchen", edit.getStringExtra("extratitle"));
        shadow.receiveResult(edit, 434, new Intent().putExtra("extratitle", "Pantry").putExtra("extradescription", "North"));

        assertEquals("Pantry", activity.getSupportActionBar().getTitle());
        assertEquals("North", activity.sketchViewModel.getSketch().getDescription());
    }

    @Test
    public void tappedWallTakesTheMeterReadingAndBackSavesIt() throws Exception {
        SketchActivity activity = openRoom();
        SketchLine wall = activity.sketchViewModel.getSketch().getShape().getLines().get(0);
        float x = (wall.getStartPoint().getX() + wall.getEndPoint().getX()) / 2;
        float y = (wall.getStartPoint().getY() + wall.getEndPoint().getY()) / 2;

        new SketchGestureListener(activity).onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.keyboardView.isInputOngoing());
        assertEquals(wall, activity.sketchViewModel.getSelectedLine());

        activity.sketchViewModel.onMeasurement(3.5f, LDMManager.MeasurementType.LDM);
        shadowOf(Looper.getMainLooper()).idle();

        // The reading measures the wall, and the keyboard moves on to the next one.
        assertTrue(wall.isMeasured());
        assertEquals(3.5f, wall.getMeasurement(), 0.001f);
        assertEquals(activity.sketchViewModel.getSketch().getShape().getLines().get(1), activity.sketchViewModel.getSelectedLine());
        assertTrue(activity.keyboardView.isInputOngoing());
        assertTrue(activity.undoItem.isEnabled());

        // Back ends the open keyboard; a second back saves the measured room and closes the screen.
        activity.onBackPressed();
        activity.onBackPressed();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        SketchDAL.getInstance(context).clearObjectCache();
        Sketch saved = SketchDAL.getInstance(context).getById(activity.sketchViewModel.getSketch().getId());
        assertEquals(3.5f, saved.getShape().getLines().get(0).getMeasurement(), 0.001f);
    }
}
