/*
 * Robolectric test that loads a sample BMT thermal image into a Sketch and asks
 * ChooseColorPaletteViewModel for its palette list. It checks that exactly one palette is marked
 * as selected, namely the one the image was taken with. It also checks that a thumbnail file is
 * rendered for every palette.
 */
package com.welsafen.softwaresolutions.thermal.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.managers.LocalThermalImagesManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChooseColorPaletteViewModelTest {

    /** IR_0002.BMT was taken with the Rainbow palette. */
    @Test
    public void selectsTheImagePaletteAndGivesAThumbnailPerPalette() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File bmt = new File(context.getFilesDir(), "RT2.BMT");
        // The sample is read from the folder named by the thermal.camera.dir system property and
        // copied under the name RT2.BMT, to match the sketch's bmt name "RT2".
        Files.copy(new File(System.getProperty("thermal.camera.dir"), "IR_0002.BMT").toPath(), bmt.toPath());
        Sketch sketch = new Sketch();
        sketch.setBmtName("RT2");
        sketch.setBmtFile(bmt.getAbsolutePath());
        sketch.setProcessingFolder(context.getFilesDir().getAbsolutePath());
        ChooseColorPaletteViewModel viewModel = new ChooseColorPaletteViewModel(new LocalThermalImagesManager(context));
        viewModel.setThermalSketch(sketch);

        // blockingFirst waits for the first list the observable emits, so the test runs on with a
        // complete list.
        List<ChooseColorPaletteItemViewModel> items = viewModel.getPalettes().blockingFirst();

        int selected = 0;
        for (ChooseColorPaletteItemViewModel item : items) {
            if (item.isSelected()) {
                selected++;
                assertEquals("Rainbow", item.getPaletteName());
            }
            // Each thumbnail is waited for before its path is read, because the file is only
            // checked once rendering has finished.
            viewModel.getThumbnailForPaletteItems(item).blockingFirst();
            assertTrue(new File(item.getThumbnailForPalettePath()).isFile());
        }
        assertEquals(1, selected);
        // The first two palettes must have different thumbnail paths, so one palette's thumbnail
        // is not written over another's.
        assertNotEquals(items.get(0).getThumbnailForPalettePath(), items.get(1).getThumbnailForPalettePath());
    }
}
