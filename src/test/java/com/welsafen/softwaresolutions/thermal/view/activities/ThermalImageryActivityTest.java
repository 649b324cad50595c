/*
 * Drives the thermal image screen end to end under Robolectric, the way a user reaches it. Before
 * each test, setUp copies the camera folder into a temporary folder and points the
 * "thermal.camera.dir" property at the copy. It then saves a new project, imports every camera
 * image into it, and calls open, which walks the launcher, projects and project-details activities
 * to start the screen on the first image. Tests act on the activity's views and view model with
 * synthetic touches and menu clicks, and read results back from the view model's sketch. Many then
 * destroy the controller and call open again, checking what was persisted in the database or the
 * image's BMT file. The helpers idle, waitFor, tap and frame advance the main looper so queued
 * work has run before each assertion, and restoreCamera puts the property back after every test.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.thermal.dao.SketchDAL;
import com.welsafen.softwaresolutions.thermal.entity.IrWelsafenImage;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;
import com.welsafen.softwaresolutions.thermal.entity.SketchSpot;
import com.welsafen.softwaresolutions.thermal.managers.LocalThermalImagesManager;
import com.welsafen.softwaresolutions.thermal.managers.ThermalCameraManager;
import com.welsafen.softwaresolutions.thermal.viewmodel.ThermalImageryImportViewModel;
import com.welsafen.softwaresolutions.thermal.viewmodel.ThermalImageryViewModel;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * The thermal image screen's jobs, each reached from the app's start: the launcher's splash, the
 * projects screen, a tap on the project's card, then a tap on an image the project imported from
 * the stand-in camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ThermalImageryActivityTest.PageCapture.class, qualifiers = "w1080dp-h1920dp")
public class ThermalImageryActivityTest {
    /**
     * Counts setUp calls across the test class, so each test's project gets a title no earlier
     * test in this run used ("Boiler room 1", "Boiler room 2", and so on). Only then can open's
     * match by title find this test's card.
     */
    private static int run;

    /**
     * JUnit deletes this folder after every test, so the camera copy goes with it.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Read when the instance is built, before setUp overwrites the property. JUnit builds a fresh
     * instance per test, and restoreCamera writes this value back, so every test starts from the
     * original folder.
     */
    private final String cameraDir = System.getProperty("thermal.camera.dir");
    private final Context context = RuntimeEnvironment.getApplication();
    private SketchBook site;
    private ActivityController<ThermalImageryActivity_> controller;
    private ThermalImageryActivity activity;

    /** A project holding the stand-in camera's images (a copy of the camera), opened from the start. */
    @Before
    public void setUp() throws Exception {
        File camera = temp.newFolder("camera");
        // If the property is unset or does not name a directory, this line throws and setUp fails
        // before any test body runs.
        for (File f : new File(cameraDir).listFiles()) {
            Files.copy(f.toPath(), new File(camera, f.getName()).toPath());
        }
        // Set before the ThermalCameraManager below is built, so the import reads the copy in the
        // temporary folder.
        System.setProperty("thermal.camera.dir", camera.getAbsolutePath());
        site = new SketchBook();
        site.setTitle("Boiler room " + ++run);
        site.setDateCreated(System.currentTimeMillis());
        SketchBookDAL.getInstance(context).save(site);
        ThermalImageryImportViewModel importer = new ThermalImageryImportViewModel(context,
                new ThermalCameraManager(), null, new LocalThermalImagesManager(context));
        // The import blocks until the camera listing completes, so getThermalImages below is
        // already filled.
        importer.getThermalImagesFromCamera().blockingAwait();
        importer.setSelectedSketchbook(site);
        // One at a time, a few milliseconds apart, as a user's imports are: images saved in the
        // same millisecond share a file name and a date, and the grid's order of equal dates
        // changes once a save writes an image's row again.
        for (Sketch image : new ArrayList<>(importer.getThermalImages())) {
            importer.importSelected(Collections.singletonList(image)).blockingAwait();
            Thread.sleep(5);
        }
        open();
    }

    @After
    public void restoreCamera() {
        System.setProperty("thermal.camera.dir", cameraDir);
    }

    /** Launcher, projects screen, the project's card, then a tap on its first image. */
    private void open() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity splash = Robolectric.buildActivity(MainActivity_.class, launch).setup().get();
        // Advances the looper clock by 700 ms so the splash's posted work has run and the next
        // activity has been started before its intent is read.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        ProjectsActivity projects = Robolectric.buildActivity(ProjectsActivity_.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        RecyclerView cards = projects.findViewById(R.id.container_sketchbooks);
        View card = null;
        // The project list fills asynchronously, so this polls up to 100 rounds of 50 ms. If the
        // title never appears, card stays null and the click below throws, failing the test.
        for (int i = 0; i < 100 && card == null; i++) {
            idle(50);
            cards.measure(0, 0);
            // A 20000 px tall layout makes the RecyclerView bind every card as a child, not just
            // the ones a screen height would fit.
            cards.layout(0, 0, 1080, 20000);
            for (int c = 0; c < cards.getChildCount(); c++) {
                TextView title = cards.getChildAt(c).findViewById(R.id.txt_card_inner_content_title);
                if (site.getTitle().equals(title.getText().toString())) {
                    card = cards.getChildAt(c).findViewById(R.id.card_view);
                }
            }
        }
        card.performClick();
        ProjectDetailsActivity details = Robolectric.buildActivity(ProjectDetailsActivity_.class,
                shadowOf(projects).getNextStartedActivity()).setup().get();
        idle(0);
        GridView grid = details.findViewById(R.id.gv_sketches);
        // Exact specs give the grid a real size, so it creates child views for performItemClick.
        // Child 0 is the first image in the grid's date order, which setUp's spaced-out imports
        // keep stable.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // setup runs create, start and resume. The controller is kept so tests can later pause,
        // stop and destroy the screen the way leaving it would.
        controller = Robolectric.buildActivity(ThermalImageryActivity_.class,
                shadowOf(details).getNextStartedActivity()).setup();
        activity = controller.get();
        frame();
    }

    /**
     * Sleeps in real time and also advances the paused main looper's clock by the same amount.
     * Background threads need the real time; posted main-thread work needs the looper time.
     */
    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Polls up to 200 rounds of 25 ms, about 5 s. The final assertTrue turns a timeout into a
     * failure instead of a hang.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** One drawn frame of the picture, as the screen's next frame after a change. */
    private void frame() {
        // Runs pending main-thread work first, so the frame reflects every change made so far.
        ShadowLooper.idleMainLooper();
        // Pre-draw listeners are fired by hand, as a real frame would fire them before drawing.
        activity.thermalImageryView.getViewTreeObserver().dispatchOnPreDraw();
        View view = activity.thermalImageryView;
        // createBitmap throws on a zero width or height, so this needs the view to have been laid
        // out already.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are the same instant and the meta state is 0. The event is
        // recycled right after dispatch, so nothing may keep it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(float x, float y) {
        touch(activity.thermalImageryView, MotionEvent.ACTION_DOWN, x, y);
        touch(activity.thermalImageryView, MotionEvent.ACTION_UP, x, y);
        // Idles a second of looper time so any delayed work the tap posted has finished before the
        // caller reads the result.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Spot mode, then a tap a third into the picture; returns the new spot. */
    private SketchSpot addSpot() {
        // For a rect from 0 to 900 on both axes, the tap lands at (300, 300). The last spot in the
        // list is taken as the new one, which relies on new spots being appended.
        RectF rect = activity.viewModel.getImageCurrentRect();
        activity.addSpotButton.performClick();
        tap(rect.left + rect.width() / 3, rect.top + rect.height() / 3);
        List<SketchSpot> spots = activity.viewModel.getSketch().getSpots();
        return spots.get(spots.size() - 1);
    }

    /** The spot with this key on the screen's image. */
    private SketchSpot spot(String key) {
        for (SketchSpot spot : activity.viewModel.getSketch().getSpots()) {
            if (spot.getKey().equals(key)) {
                return spot;
            }
        }
        throw new AssertionError(key);
    }

    /** Half a picture pixel on screen: the BMT keeps a spot at whole pixels. */
    private float halfPixel() {
        // For example, a rect 960 px wide over a 320-pixel photo gives 3 screen px per picture
        // pixel, so the result is 1.5 + 1 = 2.5. The added 1 allows for rounding on screen.
        return activity.viewModel.getImageCurrentRect().width() / activity.viewModel.getSketch().getPhoto().getWidth() / 2 + 1;
    }

    private List<Sketch> stored() {
        // Every image saved under this test's project, in the DAO's order. The screen opened the
        // first of these.
        return SketchDAL.getInstance(context).getBySketchBookId(site.getId());
    }

    @Test
    public void opensTheImageWithItsPaletteBarInTheChosenUnit() {
        Sketch sketch = activity.viewModel.getSketch();
        // The BMT path must match the first stored image, which proves open's tap reached the
        // image at grid position 0.
        assertEquals(stored().get(0).getBmtFile(), sketch.getBmtFile());
        assertNotNull(activity.thermalImageryView.getDrawable());
        assertNotNull(activity.colorPaletteImage.getDrawable());
        // The bar labels show the palette bounds rounded up to whole numbers: 21.3 reads "22" and
        // -4.7 reads "-4".
        assertEquals(String.valueOf((int) Math.ceil(sketch.getColorPaletteMinValue())), activity.minPaletteText.getText().toString());
        assertEquals(String.valueOf((int) Math.ceil(sketch.getColorPaletteMaxValue())), activity.maxPaletteText.getText().toString());
        assertTrue(sketch.getColorPaletteMaxValue() > sketch.getColorPaletteMinValue());
    }

    /**
     * Counts the cells whose thumbnail already has a drawable. The palette grid loads thumbnails
     * asynchronously, so a full count means loading is done.
     */
    private static int thumbnails(ViewGroup grid) {
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown += ((ImageView) grid.getChildAt(i).findViewById(R.id.img_thumbnail)).getDrawable() != null ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void choosingAPaletteFromItsThumbnailsRedrawsTheScaleAndIsSaved() throws Exception {
        // Kept to compare by reference: the redrawn scale is detected by a new drawable replacing
        // this one.
        Drawable scale = activity.colorPaletteImage.getDrawable();
        activity.choosePaletteButton.performClick();
        ViewGroup grid = activity.findViewById(R.id.grid_palettes);
        waitFor(() -> grid.getChildCount() > 0 && thumbnails(grid) == grid.getChildCount());
        assertEquals(View.VISIBLE, activity.choosePaletteContainer.getVisibility());
        View humidity = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.txt_palette_name);
            // Keeps the last cell named HUMIDITY. If no cell has that name, humidity stays null
            // and the click below throws.
            humidity = Sketch.HUMIDITY.equals(name.getText().toString()) ? grid.getChildAt(i) : humidity;
        }
        humidity.performClick();
        waitFor(() -> activity.colorPaletteImage.getDrawable() != scale);
        assertTrue(humidity.isSelected());
        // The unit symbol carries a leading space, which the text labels rely on.
        assertEquals(" rH", activity.viewModel.getTemperatureUnitSymbol());
        assertEquals(activity.viewModel.getColorPaletteMaxValue(), activity.maxPaletteText.getText().toString());

        // Pause, stop and destroy in that order, as when leaving the screen. The reopened screen
        // then shows only what was saved.
        controller.pause().stop().destroy();
        open();
        assertEquals(Sketch.HUMIDITY, activity.viewModel.getSketch().getSelectedPalette());
    }

    @Test
    public void hotAndColdSpotButtonsShowAndHideThemWithTheirValues() {
        Sketch sketch = activity.viewModel.getSketch();
        // The start state is read first because either spot may already be on when the image
        // opens. The click must flip it.
        boolean hot = activity.viewModel.isHotSpotEnabled();
        activity.hotspotButton.performClick();
        assertEquals(!hot, activity.hotspotButton.isSelected());
        assertEquals(!hot, sketch.getHotSpot() != null);
        boolean cold = activity.viewModel.isColdSpotEnabled();
        activity.coldspotButton.performClick();
        assertEquals(!cold, activity.coldspotButton.isSelected());
        assertEquals(!cold, sketch.getColdSpot() != null);
        // After these two extra clicks, both spots are on whatever the start state: a spot that
        // began on was switched off above and is switched back on here, so neither getter below
        // returns null.
        if (hot) {
            activity.hotspotButton.performClick();
        }
        if (cold) {
            activity.coldspotButton.performClick();
        }
        // A tolerance of 1 unit lets the hottest and coldest pixels differ slightly from the
        // palette bounds.
        assertEquals(sketch.getColorPaletteMaxValue(), sketch.getHotSpot().getValue(), 1);
        assertEquals(sketch.getColorPaletteMinValue(), sketch.getColdSpot().getValue(), 1);
        frame();

        // A spot on the hottest pixel is at the scale's top; tapped, its details open.
        activity.addSpotButton.performClick();
        // The hot spot's coordinates are used as screen positions. The spot added there must read
        // exactly the scale maximum, with a tolerance of 0.
        tap(sketch.getHotSpot().getX(), sketch.getHotSpot().getY() + 1);
        SketchSpot top = sketch.getSpots().get(sketch.getSpots().size() - 1);
        assertEquals(sketch.getColorPaletteMaxValue(), top.getValue(), 0);
        // A tap on an existing spot in handling mode opens that spot's details dialog.
        tap(top.getX(), top.getY());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTappedSpotShowsItsValueIsDraggedStaysOnThePictureAndItsDetailsWriteANoteAndDelete() {
        int spots = activity.viewModel.getSketch().getSpots().size();
        SketchSpot spot = addSpot();
        assertEquals(spots + 1, activity.viewModel.getSketch().getSpots().size());
        // After placing a spot, the screen leaves spot mode and returns to handling mode.
        assertEquals(ThermalImageryViewModel.State.HandlingMode, activity.viewModel.getCurrentState());
        float value = spot.getValue();
        // A tolerance of 1 unit on each side allows for the rounding of the palette bounds.
        assertTrue(value >= activity.viewModel.getSketch().getColorPaletteMinValue() - 1
                && value <= activity.viewModel.getSketch().getColorPaletteMaxValue() + 1);

        // Dropped past the picture's edge, the spot stays one pixel inside it.
        RectF rect = activity.viewModel.getImageCurrentRect();
        touch(activity.thermalImageryView, MotionEvent.ACTION_DOWN, spot.getX(), spot.getY());
        for (int i = 1; i <= 10; i++) {
            // With a rect from 0 to 800 tall, centerY is 400 and the moves go to 500, 600, and on
            // up to 1400. From i = 5 on they are past the bottom. The up at bottom + 50 = 850 must
            // leave the spot at 799.
            touch(activity.thermalImageryView, MotionEvent.ACTION_MOVE, spot.getX(), rect.centerY() + rect.height() * i / 8);
        }
        touch(activity.thermalImageryView, MotionEvent.ACTION_UP, spot.getX(), rect.bottom + 50);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(rect.bottom - 1, spot.getY(), 0.5);
        frame();

        tap(spot.getX(), spot.getY());
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details.isShowing());
        ((EditText) details.findViewById(R.id.edt_note_text)).setText("Leak");
        assertEquals("Leak", spot.getText());
        details.findViewById(R.id.btn_delete).performClick();
        // Lets the deletion's posted work finish before the spot count is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(spots, activity.viewModel.getSketch().getSpots().size());
        assertFalse(details.isShowing());
    }

    /** Area mode, then a drag across the picture's centre. */
    private void addArea() {
        RectF rect = activity.viewModel.getImageCurrentRect();
        activity.addAreaButton.performClick();
        // Drags from 100 px above and left of the centre to 100 px below and right of it, in 20 px
        // steps. That covers a 200 by 200 screen-pixel square, so the picture must be at least
        // that large.
        touch(activity.thermalImageryView, MotionEvent.ACTION_DOWN, rect.centerX() - 100, rect.centerY() - 100);
        for (int i = 1; i <= 10; i++) {
            touch(activity.thermalImageryView, MotionEvent.ACTION_MOVE, rect.centerX() - 100 + 20 * i, rect.centerY() - 100 + 20 * i);
        }
        touch(activity.thermalImageryView, MotionEvent.ACTION_UP, rect.centerX() + 100, rect.centerY() + 100);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aDraggedAreaShowsItsMaxAndMinAndIsDeleted() {
        int areas = activity.viewModel.getSketch().getThermalAreas().size();
        addArea();
        assertEquals(areas + 1, activity.viewModel.getSketch().getThermalAreas().size());
        assertEquals(View.VISIBLE, activity.thermalAreaDetailsView.getVisibility());
        // Each value label ends with the current unit symbol, for instance " rH" under the
        // humidity palette.
        assertTrue(activity.maxValueText.getText().toString().endsWith(activity.viewModel.getTemperatureUnitSymbol()));
        assertTrue(activity.minValueText.getText().toString().endsWith(activity.viewModel.getTemperatureUnitSymbol()));
        frame();
        activity.findViewById(R.id.btn_delete_thermal_area).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(areas, activity.viewModel.getSketch().getThermalAreas().size());
        // Deleting hides the details panel with INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.thermalAreaDetailsView.getVisibility());
    }

    @Test
    public void undoAndRedoTheEditsAndTheMagnifierFollowsTheDrag() throws Exception {
        int spots = activity.viewModel.getSketch().getSpots().size();
        SketchSpot spot = addSpot();
        shadowOf(activity).clickMenuItem(R.id.action_bar_undo);
        assertEquals(spots, activity.viewModel.getSketch().getSpots().size());
        shadowOf(activity).clickMenuItem(R.id.action_bar_redo);
        assertEquals(spots + 1, activity.viewModel.getSketch().getSpots().size());
        frame();

        String key = spot.getKey();
        // The spot is looked up again by key, so the test holds whatever object the sketch lists
        // after the undo and redo.
        spot = spot(key);
        float x = spot.getX();
        // The finger is not lifted here: the magnifier must show while the drag is still in
        // progress.
        touch(activity.thermalImageryView, MotionEvent.ACTION_DOWN, x, spot.getY());
        touch(activity.thermalImageryView, MotionEvent.ACTION_MOVE, x + 30, spot.getY());
        touch(activity.thermalImageryView, MotionEvent.ACTION_MOVE, x + 60, spot.getY());
        assertTrue(activity.viewModel.needMagnifier());
        int w = activity.magnifierView.getWidth();
        Bitmap magnifier = Bitmap.createBitmap(w, activity.magnifierView.getHeight(), Bitmap.Config.ARGB_8888);
        activity.magnifierView.draw(new Canvas(magnifier));
        // For a 300 px wide magnifier, this samples (50, 50) and (250, 50). At least one of these
        // two top points must have been drawn.
        assertTrue(Color.alpha(magnifier.getPixel(w / 6, w / 6)) > 0 || Color.alpha(magnifier.getPixel(w * 5 / 6, w / 6)) > 0);
        touch(activity.thermalImageryView, MotionEvent.ACTION_UP, x + 60, spot.getY());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(activity.viewModel.needMagnifier());
        // The spot follows the drag to within 1 px.
        assertEquals(x + 60, spot.getX(), 1);

        shadowOf(activity).clickMenuItem(R.id.action_bar_undo);
        // The undo restores the position from before the drag.
        assertEquals(x, spot(key).getX(), 1);
        // Left right after the undo, before the next frame: the undone state is saved.
        controller.pause().stop().destroy();
        open();
        // The reopened position comes from whole picture pixels, so it may be off by up to
        // halfPixel on screen.
        assertEquals(x, spot(key).getX(), halfPixel());
    }

    @Test
    public void holdingTheVisualButtonShowsTheVisualPicture() throws Exception {
        SketchSpot spot = addSpot();
        frame();
        float x = spot.getX();
        float y = spot.getY();
        View button = activity.findViewById(R.id.btn_nonthermal_image);
        // The touch at (1, 1) lies inside the button. Holding it down switches to the visual
        // picture, and releasing it switches back.
        touch(button, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(ThermalImageryViewModel.State.VisualImageMode, activity.viewModel.getCurrentState());
        assertFalse(activity.viewModel.getSketch().isThermalImageDisplayed());
        frame();
        touch(button, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(ThermalImageryViewModel.State.HandlingMode, activity.viewModel.getCurrentState());
        assertTrue(activity.viewModel.getSketch().isThermalImageDisplayed());
        frame();
        // Switching pictures must not shift the spot by more than half a screen pixel.
        assertEquals(x, spot.getX(), 0.5);

        // Left while the button is held: the BMT keeps the spot where it was.
        touch(button, MotionEvent.ACTION_DOWN, 1, 1);
        controller.pause().stop().destroy();
        IrWelsafenImage.IrMeasurementPoint saved = saved(activity.viewModel.getSketch(), spot.getKey());
        // The saved point holds whole pixels, so it must equal the spot's BMT coordinates rounded,
        // with no tolerance.
        assertEquals(Math.round(spot.getBmtX()), saved.getX(), 0);
        assertEquals(Math.round(spot.getBmtY()), saved.getY(), 0);
    }

    /** The point with this key in the image's BMT file, as saved. */
    private static IrWelsafenImage.IrMeasurementPoint saved(Sketch sketch, String key) {
        // Reads the points fresh from the file on disk, not from the view model, so the test sees
        // only what was written.
        for (IrWelsafenImage.IrMeasurementPoint point : new IrWelsafenImage(sketch.getBmtName(),
                sketch.getBmtFile(), sketch.getProcessingFolder()).getMeasurementPoints()) {
            if (point.getKey().equals(key)) {
                return point;
            }
        }
        throw new AssertionError(key);
    }

    @Test
    public void leavingSavesSpotsAreasAndPaletteThatReopeningShows() throws Exception {
        int spots = activity.viewModel.getSketch().getSpots().size();
        SketchSpot spot = addSpot();
        // The spot is dragged 90 px to the right.
        float x = spot.getX() + 90;
        touch(activity.thermalImageryView, MotionEvent.ACTION_DOWN, spot.getX(), spot.getY());
        touch(activity.thermalImageryView, MotionEvent.ACTION_MOVE, x, spot.getY());
        touch(activity.thermalImageryView, MotionEvent.ACTION_UP, x, spot.getY());
        // Kept to prove that reopening shows the same file, not a new copy.
        String bmt = activity.viewModel.getSketch().getBmtFile();
        Drawable scale = activity.colorPaletteImage.getDrawable();
        // The palette handler is called directly, skipping the thumbnail grid the palette test
        // already covers.
        activity.onChooseColorPaletteItemViewModelClicked(Sketch.HUMIDITY);
        waitFor(() -> activity.colorPaletteImage.getDrawable() != scale);
        frame();
        controller.pause().stop().destroy();
        Sketch sketch = activity.viewModel.getSketch();
        // Read right after destroy: leaving must already have written the moved spot and the
        // palette into the BMT file.
        assertEquals(Math.round(spot.getBmtX()), saved(sketch, spot.getKey()).getX(), 0);
        assertEquals(Sketch.HUMIDITY, new IrWelsafenImage(sketch.getBmtName(), sketch.getBmtFile(),
                sketch.getProcessingFolder()).getCurrentPalette());

        // Leaving saves the edited image in place, so the project still holds the 3 images setUp
        // imported.
        assertEquals(3, stored().size());
        open();
        Sketch reopened = activity.viewModel.getSketch();
        assertEquals(bmt, reopened.getBmtFile());
        assertEquals(spots + 1, reopened.getSpots().size());
        assertEquals(x, spot(spot.getKey()).getX(), halfPixel());
        assertEquals(Sketch.HUMIDITY, reopened.getSelectedPalette());
    }

    /** The share renders the page the app loads, once the WebView reports it loaded. */
    private void loadPage(WebView webView, Object previous) throws InterruptedException {
        ShadowWebView page = shadowOf(webView);
        // Compared by reference, so a new load counts even if its HTML matches the previous page.
        waitFor(() -> page.getLastLoadDataWithBaseURL() != previous && page.getWebChromeClient() != null);
        // Reports the page fully loaded by hand, since Robolectric's WebView never finishes a load
        // on its own.
        page.getWebChromeClient().onProgressChanged(webView, 100);
    }

    @Test
    public void sharesTheRenderedTableWithTheBmtAndSavesToTheGallery() throws Exception {
        // Palette, note, second spot and area are all set before sharing, so the shared file can
        // be checked for each.
        activity.onChooseColorPaletteItemViewModelClicked("Grey");
        SketchSpot leak = addSpot();
        leak.setText("Leak");
        String second = addSpot().getKey();
        addArea();
        String area = activity.viewModel.getSketch().getThermalAreas().get(0).getMeasurementArea().getKey();
        // Granted before the share so the app's storage permission check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.action_bar_share);
        loadPage(activity.webView, null);
        String html = shadowOf(activity.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Hotspot") && html.contains("Coldspot") && html.contains("Leak"));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started intent is a chooser; the actual share intent travels inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        List<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Two streams: the rendered image and the BMT. The BMT is at index 1 and is served through
        // the app's ".provider" FileProvider authority.
        assertEquals(2, streams.size());
        assertTrue(streams.get(1).toString().startsWith("content://" + context.getPackageName() + ".provider/"));
        assertTrue(streams.get(1).toString().toUpperCase().endsWith(".BMT"));
        // The shared BMT, read back through the library, holds the palette, both spots and the area.
        Sketch sketch = activity.viewModel.getSketch();
        // The content URI's last path segment names the shared copy inside the app's external
        // files folder.
        IrWelsafenImage bmt = new IrWelsafenImage(sketch.getBmtName(), new File(context.getExternalFilesDir(null),
                streams.get(1).getLastPathSegment()).getPath(), sketch.getProcessingFolder());
        assertEquals("Grey", bmt.getCurrentPalette());
        List<String> keys = new ArrayList<>();
        bmt.getMeasurementPoints().forEach(point -> keys.add(point.getKey()));
        // Both spots' keys must be present and distinct, so the two spots did not collapse into
        // one point.
        assertTrue(keys.contains(leak.getKey()) && keys.contains(second) && !leak.getKey().equals(second));
        assertEquals(area, bmt.getMeasurementAreas().get(0).getKey());

        // The share's page is kept so loadPage can tell the gallery save's new page apart from it.
        Object shared = shadowOf(activity.webView).getLastLoadDataWithBaseURL();
        shadowOf(activity).clickMenuItem(R.id.action_save_to_photo_lib);
        loadPage(activity.webView, shared);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ((MaterialDialog) ShadowDialog
                .getLatestDialog()).getContentView().getText().toString().equals(context.getString(R.string.txt_saved_to_gallery)));

        controller.pause().stop().destroy();
        open();
        assertEquals("Leak", spot(leak.getKey()).getText());
        // Fails if the second spot was not persisted: spot throws an AssertionError when its key
        // is missing.
        spot(second);
        assertEquals("Grey", activity.viewModel.getSketch().getSelectedPalette());
        assertEquals(area, activity.viewModel.getSketch().getThermalAreas().get(0).getMeasurementArea().getKey());
    }

    @Test
    public void movesTheImageToAnotherProjectAndDeletesAnother() throws Exception {
        // The target project is saved first, so it has an id the chooser's list can match.
        SketchBook target = new SketchBook();
        target.setTitle("Attic");
        SketchBookDAL.getInstance(context).save(target);
        shadowOf(activity).clickMenuItem(R.id.ic_action_move);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        ChooseSketchbookActivity chooser = Robolectric.buildActivity(ChooseSketchbookActivity_.class, request).setup().get();
        android.widget.ListView list = chooser.findViewById(R.id.container_sketchbooks);
        // Finds the target's row by id, not by position, because the chooser also lists this
        // test's own project and any others.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (chooser.chooseSketchbookViewModel.getSketchbookItemViewModelList().get(i).getId() == target.getId()) {
                list.performItemClick(null, i, i);
            }
        }
        // Hands the chooser's result back to the screen, as the system would on returning from it.
        shadowOf(activity).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        waitFor(activity::isFinishing);
        controller.pause().stop().destroy();
        // The moved image leaves this project with 2 of its 3 images, and the target gets 1.
        assertEquals(1, SketchDAL.getInstance(context).getBySketchBookId(target.getId()).size());
        assertEquals(2, stored().size());

        // Reopening lands on the first image still in the project, which is the one deleted next.
        open();
        int id = activity.viewModel.getSketch().getId();
        shadowOf(activity).clickMenuItem(R.id.action_bar_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertNull(SketchDAL.getInstance(context).getById(id));
        assertEquals(1, stored().size());
    }

    /** The browser engine Robolectric lacks: a loaded page captures as a plain 400 x 300 picture. */
    @Implements(WebView.class)
    public static class PageCapture extends ShadowWebView {
        /**
         * Returns the same blank white picture for every page. The share and gallery save draw
         * their output from it, and endRecording must run before the picture can be drawn.
         */
        @Implementation
        protected Picture capturePicture() {
            Picture picture = new Picture();
            picture.beginRecording(400, 300).drawColor(Color.WHITE);
            picture.endRecording();
            return picture;
        }
    }
}
