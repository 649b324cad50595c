/*
 * Runs GenerateSampleThermalProjectTask in the background and waits for its completion callback,
 * then checks the sample project it saved: six sketches, each with its file copied into the app's
 * files directory under the sketch's title and a thumbnail on disk.
 */
package com.welsafen.softwaresolutions.thermal.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.thermal.dao.SketchDAL;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GenerateSampleThermalProjectTaskTest {

    @Test
    public void buildsTheSampleProjectFromTheAssets() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AtomicBoolean completed = new AtomicBoolean();

        new GenerateSampleThermalProjectTask(context, () -> completed.set(true)).execute();
        // Polls up to 200 × 50 ms = 10 s; idling the main looper lets the task's completion
        // callback, posted there, run.
        for (int i = 0; i < 200 && !completed.get(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(completed.get());
        // The project is found by its localized title, so the string resource must match the title
        // the task saves.
        SketchBook book = SketchBookDAL.getInstance(context)
                .getByTitle(context.getString(R.string.txt_sample_project));
        List<Sketch> sketches = SketchDAL.getInstance(context).getBySketchBookId(book.getId());
        assertEquals(6, sketches.size());
        for (Sketch s : sketches) {
            // The path must equal filesDir plus the title exactly, not merely exist somewhere.
            assertEquals(new File(context.getFilesDir(), s.getTitle()).getAbsolutePath(), s.getBmtFile());
            assertTrue(new File(s.getBmtFile()).isFile());
            assertTrue(new File(s.getThumbnailBasic()).isFile());
        }
    }
}
