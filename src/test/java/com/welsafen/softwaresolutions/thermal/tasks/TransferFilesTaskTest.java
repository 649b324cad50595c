/*
 * Runs the transfer task's background step once and checks where each stored sketch photo ends up.
 * A photo that decodes is moved into the app's external Pictures folder, and its sketch's stored
 * path is rewritten. A photo whose destination is blocked by a folder, or whose file is not an
 * image, keeps its old path. Sketches are saved through SketchDAL before the task runs, then read
 * back afterwards.
 */
package com.welsafen.softwaresolutions.thermal.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.welsafen.softwaresolutions.thermal.SketchFixtures;
import com.welsafen.softwaresolutions.thermal.dao.SketchDAL;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransferFilesTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Saves a three-point polygon sketch whose photo path points at the given file, so the task
     * finds it among the stored sketches.
     */
    private Sketch overlay(String title, File photo) throws Exception {
        Sketch sketch = SketchFixtures.polygon(title, 0, 0, 300, 0, 300, 100);
        sketch.setPhotoPath(photo.getAbsolutePath());
        SketchDAL.getInstance(context).save(sketch);
        return sketch;
    }

    private String storedPhotoPath(Sketch sketch) {
        // Clearing the object cache first makes getById load the sketch again, so the assertion
        // checks what the task stored and not the instance saved by overlay.
        SketchDAL.getInstance(context).clearObjectCache();
        return SketchDAL.getInstance(context).getById(sketch.getId()).getPhotoPath();
    }

    @Test
    public void photosMoveToPicturesAndOneThatCannotBeMovedStays() throws Exception {
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File taken = new File(context.getFilesDir(), "porch.jpg");
        try (FileOutputStream out = new FileOutputStream(taken)) {
            // Writes a real 4 by 4 JPEG so this file decodes as an image, unlike notes.jpg below.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File blocked = new File(context.getFilesDir(), "attic.jpg");
        Files.copy(taken.toPath(), blocked.toPath());
        // A folder of that name stands where the copy would go, so the copy cannot be written.
        assertTrue(new File(pictures, "attic.jpg").mkdirs());
        File notAnImage = new File(context.getFilesDir(), "notes.jpg");
        // Plain text under a .jpg name, giving a file with the right extension that is not a
        // picture.
        Files.write(notAnImage.toPath(), "not a photo".getBytes());
        Sketch porch = overlay("Porch", taken);
        Sketch attic = overlay("Attic", blocked);
        Sketch notes = overlay("Notes", notAnImage);

        // Called directly on the test thread with a null argument, so the whole transfer has
        // finished before the assertions run.
        new TransferFilesTask(null).doInBackground();

        assertEquals(new File(pictures, "porch.jpg").getAbsolutePath(), storedPhotoPath(porch));
        assertTrue(new File(pictures, "porch.jpg").isFile());
        assertFalse(taken.exists());
        // The blocked photo keeps both its stored path and its file in the internal folder.
        assertEquals(blocked.getAbsolutePath(), storedPhotoPath(attic));
        assertTrue(blocked.isFile());
        assertEquals(notAnImage.getAbsolutePath(), storedPhotoPath(notes));
    }
}
