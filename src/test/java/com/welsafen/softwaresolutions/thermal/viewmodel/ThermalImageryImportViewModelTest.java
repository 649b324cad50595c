/*
 * Robolectric tests of ThermalImageryImportViewModel against a temporary copy of the sample camera
 * folder. Before each test, setUp points the thermal.camera.dir system property at the copy,
 * builds the view model and loads the camera's images into it. One test imports two images into a
 * saved sketchbook; the other deletes one image from the camera. Afterwards the property is
 * restored for the tests that follow.
 */
package com.welsafen.softwaresolutions.thermal.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.welsafen.softwaresolutions.thermal.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.thermal.dao.SketchDAL;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;
import com.welsafen.softwaresolutions.thermal.managers.LocalThermalImagesManager;
import com.welsafen.softwaresolutions.thermal.managers.ThermalCameraManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThermalImageryImportViewModelTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The original folder is read once, when the test object is created, so that it can be copied
     * here and restored in restoreCamera.
     */
    private final String cameraDir = System.getProperty("thermal.camera.dir");
    private File camera;
    private Context context;
    private ThermalImageryImportViewModel viewModel;

    /** A copy of the stand-in camera, since the view model deletes from it. */
    @Before
    public void setUp() throws Exception {
        camera = temp.newFolder("camera");
        for (File f : new File(cameraDir).listFiles()) {
            Files.copy(f.toPath(), new File(camera, f.getName()).toPath());
        }
        // The property is redirected before the view model is built and the camera is read, so
        // every read and delete below hits the temporary copy.
        System.setProperty("thermal.camera.dir", camera.getAbsolutePath());
        context = RuntimeEnvironment.getApplication();
        viewModel = new ThermalImageryImportViewModel(context, new ThermalCameraManager(), null,
                new LocalThermalImagesManager(context));
        // Both tests rely on this: the image list is filled before either of them calls
        // getThermalImages.
        viewModel.getThermalImagesFromCamera().blockingAwait();
    }

    @After
    public void restoreCamera() {
        // TemporaryFolder deletes the copy; without this reset, later tests would read a folder
        // that no longer exists.
        System.setProperty("thermal.camera.dir", cameraDir);
    }

    @Test
    public void importsTwoSelectedImagesIntoTheProject() throws Exception {
        SketchBook book = new SketchBook();
        book.setTitle("Import");
        // The book is saved first so that it has the id the stored sketches are looked up by
        // below.
        SketchBookDAL.getInstance(context).save(book);
        viewModel.setSelectedSketchbook(book);
        // The first two images are copied into a new list, so the test keeps its own references to
        // check after the import.
        List<Sketch> selected = new ArrayList<>(viewModel.getThermalImages().subList(0, 2));

        viewModel.importSelected(selected).blockingAwait();

        for (Sketch s : selected) {
            // After the import each sketch's BMT path points into the app's files folder, and both
            // the BMT and its basic thumbnail exist there.
            assertTrue(s.getBmtFile().startsWith(context.getFilesDir().getAbsolutePath()));
            assertTrue(new File(s.getBmtFile()).isFile());
            assertTrue(new File(s.getThumbnailBasic()).isFile());
        }
        // Exactly two sketches are stored under the book, one per imported image.
        assertEquals(2, SketchDAL.getInstance(context).getBySketchBookId(book.getId()).size());
    }

    @Test
    public void deletesASelectedImageFromTheCamera() {
        Sketch first = viewModel.getThermalImages().get(0);
        List<Sketch> selected = new ArrayList<>();
        selected.add(first);

        viewModel.deleteSelected(selected).blockingAwait();

        // The camera file is looked up by the sketch's title, which this test takes to be the file
        // name.
        assertFalse(new File(camera, first.getTitle()).exists());
        // Setup loaded three images from the copy; deleting one leaves two, and the deleted one is
        // gone from the list.
        assertEquals(2, viewModel.getThermalImages().size());
        assertFalse(viewModel.getThermalImages().contains(first));
    }
}
