/*
 * Robolectric tests that drive the app from its launcher screen to a new floor-plan sketch and
 * then use it: drawing walls by touch, measuring them on the keyboard or with the
 * LaserMeterStandIn device, reading the results pages, undo and redo, editing, saving, reopening,
 * deleting, sharing and saving to the gallery. Each started screen is built by hand from the
 * intent the previous screen started, because Robolectric does not launch it. newSketch stores the
 * sketch screen in the sketch field, and every touch, keyboard and results helper reads that
 * field, so newSketch must run before any of them. Waits go through idle, which lets real threads
 * and the paused main looper both move forward.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.dao.SketchDAL;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.ldm.standin.LaserMeterStandIn;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchViewModel;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The floor-plan sketch jobs from the app's start: the launcher's splash, the projects screen, the
 * default project, its menu's "New Sketch", the new-sketch screen in drawing mode, then the sketch
 * screen, where the room is drawn by touch. The laser meter is LaserMeterStandIn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h1000dp", shadows = {LaserMeterStandIn.Device.class, SketchJobsTest.PageRenderer.class})
public class SketchJobsTest {
    /**
     * The WebView has no browser engine under Robolectric: this shadow renders the page the app
     * loaded (its text, one line per block) into the picture the app captures.
     */
    @org.robolectric.annotation.Implements(android.webkit.WebView.class)
    public static class PageRenderer extends org.robolectric.shadows.ShadowWebView {
        /**
         * Picture for the app to capture: each opening br, tr, p, div or h-digit tag starts a new
         * row of text. For example "<p>Area</p><p>20</p>" splits into "", "Area</p>" and "20</p>",
         * giving three rows.
         */
        @org.robolectric.annotation.Implementation
        protected android.graphics.Picture capturePicture() {
            // The page source is taken from the last loadDataWithBaseURL call, so this works only
            // for pages the app loaded that way.
            String[] rows = getLastLoadDataWithBaseURL().data.split("<(br|tr|p|div|h\\d)[^>]*>");
            android.graphics.Picture picture = new android.graphics.Picture();
            // The width is fixed at 480; the height gives 20 px per row plus 20 spare, so the last
            // baseline at 20 × rows still fits. Three rows give a height of 80.
            android.graphics.Canvas canvas = picture.beginRecording(480, 20 * rows.length + 20);
            android.graphics.Paint paint = new android.graphics.Paint();
            for (int i = 0; i < rows.length; i++) {
                // Any tags left in a row become spaces and the row is trimmed. Rows are drawn at x
                // 10 and baselines 20, 40, 60 and so on.
                canvas.drawText(rows[i].replaceAll("<[^>]*>", " ").trim(), 10, 20 * (i + 1), paint);
            }
            picture.endRecording();
            return picture;
        }
    }

    // The test application's context, used for string resources, the package manager, shared
    // preferences, SketchDAL and broadcasts.
    private final Context context = RuntimeEnvironment.getApplication();
    // Set by newSketch and replaced when a saved sketch is reopened; the helpers always act on the
    // screen held here.
    private SketchActivity sketch;

    // Real time passes first, so results posted from background threads are queued before the main
    // looper is advanced by the same virtual time and runs them together with its delayed
    // messages. idle(0) only runs main-thread work that is already due.
    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Launcher → projects → default project → menu "New Sketch" → drawing → sketch screen. */
    private SketchActivity newSketch(String title, String description) throws Exception {
        // The launch intent comes from the package manager, so the start uses whatever launcher
        // activity the manifest declares.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity splash = Robolectric.buildActivity(MainActivity_.class, launch).setup().get();
        // 700 ms of looper time pass so the splash can start its next screen, which the following
        // line takes from the shadow.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        ProjectsActivity projects = Robolectric.buildActivity(ProjectsActivity_.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        RecyclerView cards = projects.findViewById(R.id.container_sketchbooks);
        View card = null;
        String name = context.getString(R.string.string_default_sketchbook);
        // Polls up to 100 rounds of 20 ms while the project list fills. If the default project's
        // card never shows up, card stays null and the click below throws.
        for (int i = 0; i < 100 && card == null; i++) {
            idle(20);
            // No window lays the list out in a test, so it is measured and laid out by hand with a
            // tall 600 × 20000 box; this makes it bind the items that are read below.
            cards.measure(0, 0);
            cards.layout(0, 0, 600, 20000);
            for (int c = 0; c < cards.getChildCount(); c++) {
                TextView t = cards.getChildAt(c).findViewById(R.id.txt_card_inner_content_title);
                // Cards are matched by their title text against the default project's name, and
                // the clickable card_view inside the matching item is kept.
                if (name.equals(t.getText().toString())) card = cards.getChildAt(c).findViewById(R.id.card_view);
            }
        }
        card.performClick();
        ProjectDetailsActivity details = Robolectric.buildActivity(ProjectDetailsActivity_.class,
                shadowOf(projects).getNextStartedActivity()).setup().get();
        shadowOf(details).clickMenuItem(R.id.action_new_sketch);
        CreateSketchActivity create = Robolectric.buildActivity(CreateSketchActivity_.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        // The form's fields are filled directly. The drawing zone is tapped after the photo
        // overlay zone, so it is the last choice made before confirming.
        create.titleInput.setText(title);
        create.descriptionInput.setText(description);
        create.photoOverlayZone.performClick();
        create.drawingZone.performClick();
        // The action_new_sketchbook menu item confirms the form. The screen must finish and start
        // SketchActivity_, carrying the project's id in "sketchbook"; a missing extra reads as -1
        // and fails the check.
        shadowOf(create).clickMenuItem(R.id.action_new_sketchbook);
        assertTrue(create.isFinishing());
        Intent open = shadowOf(create).getNextStartedActivity();
        assertEquals(SketchActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals(details.viewModel.getSketchBook().getId(), open.getIntExtra("sketchbook", -1));
        // The sketch screen is built from the captured intent and stored in the field that the
        // helpers use.
        sketch = Robolectric.buildActivity(SketchActivity_.class, open).setup().get();
        idle(50);
        return sketch;
    }

    // The metaState is 0. One gesture's events share the same down time, so the view treats them
    // as a single touch.
    private MotionEvent event(long down, long at, int action, float x, float y) {
        return MotionEvent.obtain(down, at, action, x, y, 0);
    }

    /** A finger drawn from one point to another on the sketch, then lifted. */
    private void drag(float x1, float y1, float x2, float y2) throws Exception {
        lift(press(x1, y1, x2, y2), x2, y2);
    }

    /** A finger put down and moved, not lifted yet: returns the time it went down. */
    private long press(float x1, float y1, float x2, float y2) throws Exception {
        // Timestamps use the uptime clock that MotionEvent expects: the down event is at t and the
        // moves follow 10 ms apart.
        long t = SystemClock.uptimeMillis();
        View view = sketch.sketchView;
        view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, x1, y1));
        // Ten evenly spaced moves, with the last one landing exactly on the end point. From
        // (100,200) to (300,200), move 5 is at (200,200).
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(event(t, t + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10));
        }
        // Runs the queued touch handling without advancing time, so the finger is still down when
        // the caller checks state mid-gesture.
        idle(0);
        return t;
    }

    private void lift(long down, float x, float y) throws Exception {
        // The finger is lifted at down + 120, after the last move at down + 100, and at the end
        // point.
        sketch.sketchView.dispatchTouchEvent(event(down, down + 120, MotionEvent.ACTION_UP, x, y));
        idle(50);
    }

    // The finger goes down and up 50 ms apart at one point. The 400 ms idle afterwards lets
    // delayed work from the tap run before the caller checks selection.
    private void tap(float x, float y) throws Exception {
        long t = SystemClock.uptimeMillis();
        sketch.sketchView.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, x, y));
        sketch.sketchView.dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_UP, x, y));
        idle(400);
    }

    // Read again on every call from the view model's current sketch, so it reflects undo, discard
    // and reopening.
    private List<SketchLine> lines() {
        return sketch.sketchViewModel.getSketch().getShape().getLines();
    }

    /** Four walls, clockwise from the top left corner: 5 m by 4 m at the starting scale. */
    private void drawRoom() throws Exception {
        // Wall lengths come from pixels per unit at the starting scale. If ppu is 100, the corners
        // are (100,200), (600,200), (600,600) and (100,600). Each drag starts where the last one
        // ended, so the walls share corners and the fourth wall meets the first.
        float ppu = sketch.sketchViewModel.getPixelsForUnit();
        float x0 = 100, y0 = 200, w = 5 * ppu, h = 4 * ppu;
        drag(x0, y0, x0 + w, y0);
        drag(x0 + w, y0, x0 + w, y0 + h);
        drag(x0 + w, y0 + h, x0, y0 + h);
        drag(x0, y0 + h, x0, y0);
    }

    @Test
    public void newSketchOpensEmptyInItsProject() throws Exception {
        newSketch("Lounge", "Ground floor");

        // The title goes to the action bar and the description goes to the stored sketch, which
        // belongs to the default project.
        assertEquals("Lounge", sketch.getSupportActionBar().getTitle());
        Sketch s = sketch.sketchViewModel.getSketch();
        assertEquals("Ground floor", s.getDescription());
        assertEquals(context.getString(R.string.string_default_sketchbook), s.getSketchBook().getTitle());
        assertTrue(lines().isEmpty());
        // With no walls drawn the status text is visible; after the room is closed it becomes
        // INVISIBLE, as the next test checks.
        assertEquals(View.VISIBLE, sketch.statusText.getVisibility());
    }

    @Test
    public void roomIsDrawnByTouchInBothModesAndCloses() throws Exception {
        newSketch("Hall", "");
        float ppu = sketch.sketchViewModel.getPixelsForUnit();
        // Drawing starts in ortho mode; the first wall runs along the top.
        assertTrue(sketch.sketchViewModel.isOrtoSketching());
        drag(100, 200, 100 + 5 * ppu, 200);
        // While a wall is drawn the length magnifier shows it; lifting the finger hides it.
        long down = press(100 + 5 * ppu, 200, 100 + 5 * ppu, 200 + 4 * ppu);
        assertTrue(sketch.sketchViewModel.isMagnifierLengthVisible());
        assertEquals(SketchViewModel.Status.CreatingLine, sketch.sketchViewModel.getCurrentStatus());
        lift(down, 100 + 5 * ppu, 200 + 4 * ppu);
        assertFalse(sketch.sketchViewModel.isMagnifierLengthVisible());
        assertEquals(2, lines().size());
        // The angle magnifier's toggle switches to any-angle drawing.
        sketch.magnifierAngle.performClick();
        assertFalse(sketch.sketchViewModel.isOrtoSketching());
        // The last two walls are drawn in any-angle mode and end on the first wall's start, which
        // closes the shape.
        drag(100 + 5 * ppu, 200 + 4 * ppu, 100, 200 + 4 * ppu);
        drag(100, 200 + 4 * ppu, 100, 200);
        assertEquals(4, lines().size());
        assertTrue(sketch.sketchViewModel.getSketch().getShape().isClosed());
        assertEquals(View.INVISIBLE, sketch.statusText.getVisibility());
    }

    /** Taps the keys with the given ids on the measurement keyboard. */
    private void keys(int... ids) throws Exception {
        // The keys are found by view id and clicked in order, with a single idle once all of them
        // are clicked.
        for (int id : ids) {
            sketch.keyboardView.findViewById(id).performClick();
        }
        idle(50);
    }

    private void tapWall(int index) throws Exception {
        // The wall is compared by identity with the selected line, so the same object must stay in
        // the shape's list.
        SketchLine wall = lines().get(index);
        // The keyboard may already be open on it: after a measurement it moves on to the next wall.
        if (!sketch.keyboardView.isInputOngoing() || sketch.sketchViewModel.getSelectedLine() != wall) tap((wall.getStartPoint().getX() + wall.getEndPoint().getX()) / 2,
                (wall.getStartPoint().getY() + wall.getEndPoint().getY()) / 2);
        assertEquals(wall, sketch.sketchViewModel.getSelectedLine());
        assertTrue(sketch.keyboardView.isInputOngoing());
    }

    /** The length shown on the line's results page in the pager's current round of pages. */
    private String shownLength(int line) {
        int item = sketch.pager.getCurrentItem() - sketch.pager.getCurrentItem() % lines().size() + line;
        // The fragment is found by the tag format that FragmentPagerAdapter uses for its items:
        // pager id, then item index.
        View page = sketch.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + item).getView();
        return ((TextView) page.findViewById(R.id.edt_length)).getText().toString();
    }

    // Euclidean length in pixels; at ppu 100, wall 0 of drawRoom gives 500.
    private static float length(SketchLine line) {
        return (float) Math.hypot(line.getEndPoint().getX() - line.getStartPoint().getX(),
                line.getEndPoint().getY() - line.getStartPoint().getY());
    }

    @Test
    public void wallsAreMeasuredInMetresAndInFeetAndInches() throws Exception {
        newSketch("Study", "");
        drawRoom();
        tapWall(0);
        // Enters 6.25, in the metre unit that is active at this point.
        keys(R.id.btn_key_6, R.id.btn_key_dot, R.id.btn_key_2, R.id.btn_key_5, R.id.btn_key_done);
        idle(100);
        assertEquals(6.25f, lines().get(0).getMeasurement(), 0.001f);
        // The drawn wall is resized to its measurement: 6.25 × ppu pixels, within half a pixel.
        assertEquals(6.25f * sketch.sketchViewModel.getPixelsForUnit(), length(lines().get(0)), 0.5f);

        // An empty entry is discarded: the wall stays unmeasured.
        tapWall(1);
        // Backspace clears the field, so Done is pressed on an empty entry.
        keys(R.id.btn_key_backspace, R.id.btn_key_done);
        assertFalse(lines().get(1).isMeasured());
        // So is a lone decimal point, which reads as no value.
        tapWall(1);
        keys(R.id.btn_key_dot, R.id.btn_key_done);
        assertFalse(lines().get(1).isMeasured());

        // The stored unit is feet; the keyboard's unit switch picks feet and inches.
        new com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager(context)
                .setMeasurementUnit(com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager.Unit.feet);
        // The keyboard is opened again on wall 1 after the unit preference is changed.
        tapWall(1);
        sketch.keyboardView.findViewById(R.id.switch_feet_inches).performClick();
        idle(50);
        // The unit switch opens a MaterialDialog; its first item is selected and confirmed with
        // the positive button.
        com.afollestad.materialdialogs.MaterialDialog dialog = (com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.setSelectedIndex(0);
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        idle(50);
        // Keys 12.6 are entered and the fraction seek bar is set to 8. The expected 12.5417 ft is
        // 12 ft plus 6.5 in (6.5 / 12 = 0.5417), so the seek bar adds half an inch.
        keys(R.id.btn_key_1, R.id.btn_key_2, R.id.btn_key_dot, R.id.btn_key_6);
        ((android.widget.SeekBar) sketch.keyboardView.findViewById(R.id.seek_bar_inch_fractions)).setProgress(8);
        keys(R.id.btn_key_done);
        idle(300);
        assertEquals(12.5417f, lines().get(1).getMeasurement(), 0.001f);
        // The metres are now feet, and the plan keeps the two lengths' ratio.
        assertEquals(20.5052f, lines().get(0).getMeasurement(), 0.001f);
        // 12.5417 / 20.5052 ≈ 0.612 is the expected ratio of the pixel lengths, within 0.01.
        assertEquals(12.5417f / 20.5052f, length(lines().get(1)) / length(lines().get(0)), 0.01f);
        // btn_menu shows the results pages; 500 ms lets the pager create them.
        sketch.findViewById(R.id.btn_menu).performClick();
        idle(500);
        // 20.5052 ft is 20 ft plus 0.5052 × 12 = 6.063 in, shown to the nearest sixteenth as 6
        // 1/16.
        assertEquals("20' 6 1⁄16\"", shownLength(0));
        assertEquals("12' 6 1⁄2\"", shownLength(1));
    }

    @Test
    public void meterConnectsAndFillsTheSelectedWall() throws Exception {
        // The meter is paired and aimed at 4.2 before the sketch screen opens; the test then
        // expects 4.2 as the wall's measurement.
        LaserMeterStandIn meter = LaserMeterStandIn.pair();
        meter.aimAt(4.2f);
        newSketch("Garage", "");
        // Polls the connection flag for up to 50 rounds of 20 ms before checking the banner text.
        for (int i = 0; i < 50 && !sketch.sketchViewModel.getLdmManager().isConnected; i++) idle(20);
        TextView banner = sketch.notificationView.findViewById(R.id.txt_message);
        assertEquals(context.getString(R.string.notification_connected), banner.getText().toString());
        drawRoom();
        tapWall(1);
        // The ldm key asks the meter for a reading; the loop waits up to about 1 s for it to reach
        // the wall.
        keys(R.id.btn_key_ldm);
        for (int i = 0; i < 50 && !lines().get(1).isMeasured(); i++) idle(20);
        assertEquals(4.2f, lines().get(1).getMeasurement(), 0.001f);
        // Another paired device dropping off leaves the meter's session on.
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE,
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB")));
        idle(20);
        assertTrue(sketch.sketchViewModel.getLdmManager().isConnected);
        // Leaving the screen ends the meter session (onStop).
        sketch.sketchViewModel.getLdmManager().stop();
    }

    /** Measures a wall on the keyboard. */
    private void measure(int wall, int... digits) throws Exception {
        tapWall(wall);
        keys(digits);
        keys(R.id.btn_key_done);
        // Waits up to 50 rounds of 20 ms for the measurement to be stored. Digits are key view
        // ids, not numbers.
        for (int i = 0; i < 50 && !lines().get(wall).isMeasured(); i++) idle(20);
    }

    private void measuredRoom() throws Exception {
        drawRoom();
        // The lengths 5, 4, 5 and 4 m match the 5 × 4 room that drawRoom draws.
        measure(0, R.id.btn_key_5);
        measure(1, R.id.btn_key_4);
        measure(2, R.id.btn_key_5);
        measure(3, R.id.btn_key_4);
        // After the last measurement the keyboard may still be open on the next wall, so Back
        // closes it before the results are read.
        if (sketch.keyboardView.isInputOngoing()) sketch.onBackPressed();
        idle(50);
    }

    @Test
    public void resultsShowAreaWallsAndVolumeOfTheRoom() throws Exception {
        newSketch("Kitchen", "");
        measuredRoom();
        // Tapping the room height opens the keyboard for it; 2.5 is entered.
        sketch.roomHeightText.performClick();
        keys(R.id.btn_key_2, R.id.btn_key_dot, R.id.btn_key_5, R.id.btn_key_done);
        sketch.findViewById(R.id.btn_menu).performClick();
        idle(500);
        assertEquals(View.VISIBLE, sketch.pager.getVisibility());
        // Floor area 5 × 4 = 20, wall length 5+4+5+4 = 18, wall area 18 × 2.5 = 45, volume 20 ×
        // 2.5 = 50; the height is shown with three decimals.
        assertEquals("20m²", sketch.areaText.getText().toString());
        assertEquals("18m", sketch.wallLengthText.getText().toString());
        assertEquals("45m²", sketch.wallAreaText.getText().toString());
        assertEquals("50m³", sketch.volumeText.getText().toString());
        assertEquals("2.500m", sketch.roomHeightText.getText().toString());
        assertEquals(2.5f, sketch.sketchViewModel.getSketch().getShape().getHeight(), 0.001f);

        // Swiping to the next wall's page moves the indicator with it.
        int next = (sketch.pager.getCurrentItem() + 1) % 4;
        sketch.pager.setCurrentItem(sketch.pager.getCurrentItem() + 1);
        idle(50);
        assertEquals(next, (int) org.robolectric.util.ReflectionHelpers.getField(sketch.pageIndicator, "mCurrentPage"));
        // Walls 0 and 2 are the 5 m walls, and walls 1 and 3 are the 4 m walls.
        assertEquals(next % 2 == 0 ? "5m" : "4m", shownLength(next));
    }

    @Test
    public void undoRedoEditDiscardSaveReopenAndDelete() throws Exception {
        newSketch("Den", "Attic");
        drawRoom();
        measure(0, R.id.btn_key_5);
        // Closes the keyboard left open after the measurement before the undo and redo checks.
        sketch.onBackPressed();
        idle(50);
        org.robolectric.shadows.ShadowActivity screen = shadowOf(sketch);
        assertTrue(sketch.undoItem.isEnabled());
        // Undo removes wall 0's measurement; redo brings back 5.
        screen.clickMenuItem(R.id.action_bar_undo);
        idle(50);
        assertFalse(lines().get(0).isMeasured());
        assertTrue(sketch.redoItem.isEnabled());
        screen.clickMenuItem(R.id.action_bar_redo);
        idle(50);
        assertEquals(5f, lines().get(0).getMeasurement(), 0.001f);

        // Edit info is started for a result. The test builds that screen, confirms it, and passes
        // its result back by hand.
        screen.clickMenuItem(R.id.action_bar_edit_info);
        Intent edit = screen.getNextStartedActivityForResult().intent;
        CreateSketchActivity info = Robolectric.buildActivity(CreateSketchActivity_.class, edit).setup().get();
        assertEquals("Den", info.titleInput.getText().toString());
        info.titleInput.setText("Study");
        shadowOf(info).clickMenuItem(R.id.action_new_sketchbook);
        screen.receiveResult(edit, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertEquals("Study", sketch.getSupportActionBar().getTitle());

        // Discard empties the shape; undo brings back the four walls.
        screen.clickMenuItem(R.id.action_bar_discard);
        idle(50);
        assertTrue(lines().isEmpty());
        screen.clickMenuItem(R.id.action_bar_undo);
        idle(50);
        assertEquals(4, lines().size());

        // Kept to compare with the reopened sketch.
        String area = sketch.areaText.getText().toString();
        String walls = sketch.wallLengthText.getText().toString();
        // Back saves the sketch and finishes the screen; the loop waits up to about 2 s.
        sketch.onBackPressed();
        for (int i = 0; i < 100 && !sketch.isFinishing(); i++) idle(20);
        assertTrue(sketch.isFinishing());
        int id = sketch.sketchViewModel.getSketch().getId();
        // The cache is cleared first so the checks below are made on what getById loads after
        // that.
        SketchDAL.getInstance(context).clearObjectCache();
        Sketch saved = SketchDAL.getInstance(context).getById(id);
        assertEquals("Study", saved.getTitle());
        assertEquals(context.getString(R.string.string_default_sketchbook), saved.getSketchBook().getTitle());
        assertNotNull(saved.getThumbnailBasic());
        assertEquals(5f, saved.getShape().getLines().get(0).getMeasurement(), 0.001f);

        // Reopened by id through the "sketch_id" extra; this replaces the field, so lines() reads
        // the new screen.
        sketch = Robolectric.buildActivity(SketchActivity_.class,
                new Intent(context, SketchActivity_.class).putExtra("sketch_id", id)).setup().get();
        idle(50);
        assertEquals("Study", sketch.getSupportActionBar().getTitle());
        assertEquals(4, lines().size());
        assertEquals(5f, lines().get(0).getMeasurement(), 0.001f);
        // The reopened plan keeps its scale: the same area and wall length as before saving.
        assertEquals(area, sketch.areaText.getText().toString());
        assertEquals(walls, sketch.wallLengthText.getText().toString());

        // Delete asks for confirmation through an AlertDialog; after the positive button, getById
        // must return null.
        shadowOf(sketch).clickMenuItem(R.id.action_bar_delete);
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 50 && !sketch.isFinishing(); i++) idle(20);
        SketchDAL.getInstance(context).clearObjectCache();
        assertEquals(null, SketchDAL.getInstance(context).getById(id));
    }

    @Test
    public void sketchIsSharedByMailAndSavedToTheGallery() throws Exception {
        // Granted so the shared and gallery files can be written to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        newSketch("Porch", "");
        measuredRoom();
        shadowOf(sketch).clickMenuItem(R.id.action_bar_share);
        idle(50);
        // The WebView has no engine here: the page load's end is reported as the browser does.
        shadowOf(sketch.webView).getWebChromeClient().onProgressChanged(sketch.webView, 100);
        Intent chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            idle(50);
            chooser = shadowOf(sketch).getNextStartedActivity();
        }
        // The chooser wraps the mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("text/html", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(": Porch"));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Floor Area: 20m²"));
        List<android.net.Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Three attachments: the image named after the title, a CSV that holds the wall values,
        // and the summary CSV.
        assertEquals(3, files.size());
        assertTrue(files.get(0).getPath().endsWith("Porch.jpg"));
        assertTrue(new java.io.File(files.get(0).getPath()).length() > 0);
        String csv = new String(java.nio.file.Files.readAllBytes(new java.io.File(files.get(1).getPath()).toPath()));
        assertTrue(csv.contains("5"));
        assertTrue(files.get(2).getPath().endsWith("Porch_summary.csv"));

        shadowOf(sketch).clickMenuItem(R.id.action_save_to_photo_lib);
        idle(50);
        shadowOf(sketch.webView).getWebChromeClient().onProgressChanged(sketch.webView, 100);
        // The gallery file is named after the sketch's modified date with a .jpeg extension; the
        // loop waits up to 5 s for it to appear.
        java.io.File saved = new java.io.File(com.welsafen.softwaresolutions.thermal.utils.MediaUtils.getOutputMediaFilePath(),
                sketch.sketchViewModel.getSketch().getModifiedDate() + ".jpeg");
        for (int i = 0; i < 100 && !saved.exists(); i++) idle(50);
        assertTrue(saved.exists());
    }
}
