/*
 * Exercises project (sketch book) and sketch persistence through the DAL singletons and
 * SketchBookDetailsViewModel. Each test creates books through the view model and saves sketches
 * through SketchDAL. It then checks edits, cascaded deletes, reloads from storage, and moving
 * sketches between books with undo. The database persists between tests, so an @After step deletes
 * every book titled House or Garage. The move test polls the main looper, because moves finish on
 * a background thread.
 */
package com.welsafen.softwaresolutions.thermal.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.welsafen.softwaresolutions.thermal.SketchFixtures;
import com.welsafen.softwaresolutions.thermal.entity.IrWelsafenImage;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.thermal.managers.SketchMeasurementAdjustManager;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchBookDetailsViewModel;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SketchDatabaseTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Context context;
    private SketchBookDetailsViewModel viewModel;
    /**
     * A listener that does nothing: the move test checks results through the view model's list and
     * the DAL, not through these callbacks.
     */
    private final SketchBookDetailsViewModel.OnViewModelListener moves = new SketchBookDetailsViewModel.OnViewModelListener() {
        @Override
        public void onMoveSketchCompleted(int sketches, int sketchBookId) {
        }

        @Override
        public void onUndoMoveSketchCompleted() {
        }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The last two constructor arguments are null. The tests only use paths that work without
        // them.
        viewModel = new SketchBookDetailsViewModel(context, new SharedPrefsManager(context), new MeasurementUnitsManager(), null, null);
    }

    /** The database outlives a test, so the projects made here are removed again. */
    @After
    public void removeProjects() {
        // Books are matched by title. The first test renames House to Cottage but deletes that
        // book itself, so nothing is left behind.
        for (SketchBook book : SketchBookDAL.getInstance(context).getAllOrderedByDateCreatedDescending()) {
            if (book.getTitle().equals("House") || book.getTitle().equals("Garage")) {
                SketchBookDAL.getInstance(context).deleteSketchBook(book);
            }
        }
    }

    private ProgressDialog spinner() {
        // Each call builds a fresh Robolectric activity to host the dialog that init needs.
        return new ProgressDialog(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** The move task works on a background thread and reloads the list on the main looper. */
    private void awaitListSize(int size) throws InterruptedException {
        // Polls at most 100 times with 50 ms sleeps (about 5 s), idling the main looper each time.
        // It returns silently on timeout, so a move that never finishes shows up as a failure of
        // the assertion that follows.
        for (int i = 0; i < 100 && viewModel.getSketchList().size() != size; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** A room drawn over a copy of a camera image that carries one user spot. */
    private Sketch thermalRoom(SketchBook book) throws Exception {
        // newFile already creates an empty file, so the copy below needs REPLACE_EXISTING; without
        // it Files.copy would throw FileAlreadyExistsException.
        File bmt = temp.newFile("IR_0001.BMT");
        Files.copy(new File(System.getProperty("thermal.camera.dir"), "IR_0001.BMT").toPath(), bmt.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Sketch sketch = SketchFixtures.polygon("Kitchen", 0, 0, 300, 0, 300, 100, 0, 100);
        sketch.setBmtName("IR_0001");
        sketch.setBmtFile(bmt.getAbsolutePath());
        sketch.setProcessingFolder(temp.getRoot().getAbsolutePath());
        sketch.setSketchBook(book);
        sketch.getShape().getLines().get(1).setMeasurement(1.25f);
        sketch.getShape().setHeight(2.5f);
        // One user spot named Spot1 at (10,12). The reload test expects exactly this spot back.
        sketch.getIrWelsafenImage().saveMeasurementPoints(Collections.singletonList(
                new IrWelsafenImage.IrMeasurementPoint(10, 12, "Spot1", 0)));
        return sketch;
    }

    @Test
    public void projectIsCreatedEditedAndDeletedWithItsSketches() throws Exception {
        int id = viewModel.createNewSketchBook("House", "Ground floor");
        SketchBook book = SketchBookDAL.getInstance(context).getById(id);
        assertEquals("Ground floor", book.getDescription());

        // The title is changed directly through the DAL before init, to show that init reads the
        // stored book rather than the one created in memory.
        book.setTitle("Cottage");
        SketchBookDAL.getInstance(context).save(book);
        SketchDAL.getInstance(context).save(thermalRoom(book));
        viewModel.init(id, moves, spinner());
        assertEquals("Cottage", viewModel.getSketchBook().getTitle());
        assertEquals(1, viewModel.getSketchList().size());

        // Deleting through the view model must remove the book row and every sketch that pointed
        // to it.
        viewModel.deleteSketchbook();

        assertNull(SketchBookDAL.getInstance(context).getById(id));
        assertTrue(SketchDAL.getInstance(context).getBySketchBookId(id).isEmpty());
    }

    @Test
    public void sketchIsReloadedWithItsShapeMeasurementsAndSpots() throws Exception {
        int bookId = viewModel.createNewSketchBook("House", "");
        Sketch saved = thermalRoom(SketchBookDAL.getInstance(context).getById(bookId));
        SketchDAL.getInstance(context).save(saved);
        // Clearing the object cache makes getById rebuild the sketch from storage instead of
        // returning the instance just saved.
        SketchDAL.getInstance(context).clearObjectCache();

        Sketch loaded = SketchDAL.getInstance(context).getById(saved.getId());

        assertEquals("Kitchen", loaded.getTitle());
        assertEquals(4, loaded.getShape().getPoints().size());
        List<SketchLine> lines = loaded.getShape().getLines();
        assertEquals(4, lines.size());
        assertEquals(2.5f, loaded.getShape().getHeight(), 0);
        float measured = 0;
        for (SketchLine line : lines) {
            // Each reloaded line's start point must again have two connected lines and be the same
            // object as one of the shape's points, so the point–line graph is rebuilt and not
            // duplicated.
            assertEquals(2, line.getStartPoint().getConnectedLines().size());
            assertTrue(loaded.getShape().getPoints().contains(line.getStartPoint()));
            // Only one line was measured, so the largest measurement is that 1.25.
            measured = Math.max(measured, line.getMeasurement());
        }
        assertEquals(1.25f, measured, 0);
        assertEquals(1, loaded.getSpots().size());
        assertEquals("Spot1", loaded.getSpots().get(0).getKey());
        assertEquals(bookId, loaded.getSketchBook().getId());

        // Saved again once its diagonals are measured, it keeps one row per diagonal.
        saved.getShape().setDiagonals(SketchMeasurementAdjustManager.createDiagonals(saved, context));
        saved.getShape().setMeasured(true);
        // Saving twice with diagonals present must replace the diagonal rows, not add to them: the
        // count stays 2 instead of growing to 4.
        SketchDAL.getInstance(context).save(saved);
        SketchDAL.getInstance(context).save(saved);
        assertEquals(2, SketchDAL.getInstance(context).getDiagonals(saved).size());
    }

    @Test
    public void movedSketchesChangeProjectAndUndoBringsThemBack() throws Exception {
        int from = viewModel.createNewSketchBook("House", "");
        int to = viewModel.createNewSketchBook("Garage", "");
        SketchDAL.getInstance(context).save(thermalRoom(SketchBookDAL.getInstance(context).getById(from)));
        viewModel.init(from, moves, spinner());

        // Moves every sketch of the loaded book to the second book. The list empties once the
        // background task has reloaded it.
        viewModel.moveSelectedSketches(viewModel.getAllSketches(), to);
        awaitListSize(0);

        assertTrue(viewModel.getSketchList().isEmpty());
        assertEquals(1, SketchDAL.getInstance(context).getBySketchBookId(to).size());

        // Undo moves the sketch back, so the target book is empty again and the view model's list
        // returns to one entry.
        viewModel.undoMove();
        awaitListSize(1);

        assertEquals(1, viewModel.getSketchList().size());
        assertTrue(SketchDAL.getInstance(context).getBySketchBookId(to).isEmpty());
    }
}
