/*
 * Loads a copied camera BMT file into a Sketch and checks what the sketch derives from it: the
 * photo size, the palettes, the temperature scale and the hot spot. It also saves a user spot
 * through LocalThermalImagesManager and reads it back through SketchDAL. setUp copies the file
 * into the app's files directory and points the sketch's BMT file and processing folder there.
 */
package com.welsafen.softwaresolutions.thermal.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.welsafen.softwaresolutions.thermal.dao.SketchDAL;
import com.welsafen.softwaresolutions.thermal.managers.LocalThermalImagesManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A sketch of the camera's IR_0003.BMT: a 32x24 grid from 24.0 °C to its maximum 71.5 °C at
 * (20, 10).
 */
@RunWith(RobolectricTestRunner.class)
public class SketchThermalImageTest {
    private Context context;
    private Sketch sketch;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        File bmt = new File(context.getFilesDir(), "RT1.BMT");
        // This copy has no REPLACE_EXISTING option, so it throws if RT1.BMT is already in the
        // files directory.
        Files.copy(new File(System.getProperty("thermal.camera.dir"), "IR_0003.BMT").toPath(), bmt.toPath());
        sketch = new Sketch();
        sketch.setTitle("IR_0003.BMT");
        // The BMT name is kept exactly as given, leading slash included.
        sketch.setBmtName("/RT1.BMT");
        sketch.setBmtFile(bmt.getAbsolutePath());
        sketch.setProcessingFolder(context.getFilesDir().getAbsolutePath());
    }

    @Test
    public void givesTheImagePalettesScaleAndHotSpotFromTheFile() {
        // The photo has one pixel per grid cell, so its size is 32 x 24.
        Bitmap photo = sketch.getPhoto();
        assertEquals(32, photo.getWidth());
        assertEquals(24, photo.getHeight());
        assertTrue(Arrays.asList(sketch.getAvailablePalettes()).contains(Sketch.HUMIDITY));
        assertEquals("Iron", sketch.getSelectedPalette());
        assertEquals(24.0f, sketch.getColorPaletteMinValue(), 0.001f);
        assertEquals(71.5f, sketch.getColorPaletteMaxValue(), 0.001f);
        assertNotNull(sketch.getColorPaletteBitmap());

        // The spot list is requested before the hot spot is read.
        sketch.getSpots();
        SketchSpot hot = sketch.getHotSpot();
        assertEquals(20f, hot.getX(), 0f);
        assertEquals(10f, hot.getY(), 0f);
        assertEquals(71.5f, hot.getValue(), 0.001f);
    }

    @Test
    public void userSpotSavedThroughTheManagerComesBackAfterReloading() throws Exception {
        sketch.getPhoto();
        // An identity matrix makes the spot land at image coordinates (5,6) unchanged, which the
        // reload assertions rely on.
        sketch.setMatrixTransformationOverOriginalImage(new Matrix());
        sketch.addSpot(5, 6);
        String key = sketch.getSpots().get(0).getKey();

        // Saving through the manager stores the sketch and sets the id that the reload uses.
        new LocalThermalImagesManager(context).save(sketch);

        Sketch reloaded = SketchDAL.getInstance(context).getById(sketch.getId());
        // The reloaded sketch is given the same processing folder setUp used before its spots are
        // read.
        reloaded.setProcessingFolder(context.getFilesDir().getAbsolutePath());
        SketchSpot spot = reloaded.getSpots().get(0);
        assertEquals(key, spot.getKey());
        assertEquals(5f, spot.getX(), 0f);
        assertEquals(6f, spot.getY(), 0f);
        // The value is read again at (5,6) from the file, so it also checks that the position
        // survived the reload.
        assertEquals(24.3f, spot.getValue(), 0.001f);
    }
}
