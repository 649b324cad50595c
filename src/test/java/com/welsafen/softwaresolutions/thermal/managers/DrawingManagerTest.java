/*
 * Draws one three-wall sketch through the manager's sharing path twice, each time onto a canvas
 * that only counts text calls, and checks that a label which would overlap another is dropped. The
 * manager and view model are shared by both passes, and each pass gets a fresh counter. Any state
 * the manager keeps between calls must therefore leave the second count equal to the first.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.welsafen.softwaresolutions.thermal.SketchFixtures;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Counts the measurement labels drawn, one text each. */
    private static class LabelCounter extends Canvas {
        /**
         * Incremented by the drawText(String, float, float, Paint) overload only; text drawn
         * through another overload is not counted.
         */
        int labels;

        LabelCounter() {
            // A real 600 by 600 bitmap gives the canvas a size, and the triangle's points all lie
            // well inside it.
            super(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            labels++;
        }
    }

    @Test
    public void labelThatWouldCoverAnotherIsLeftOutOnEverySharingPass() {
        // A small triangle: the third wall's label would land on the second's.
        SketchViewModel model = new SketchViewModel(context, SketchFixtures.polygon("Nook", 100, 300, 112, 300, 106, 296), null);
        DrawingManager manager = new DrawingManager(context, new MeasurementUnitsManager(), new SharedPrefsManager(context));
        LabelCounter first = new LabelCounter();
        manager.drawInSharing(model, first);
        LabelCounter second = new LabelCounter();
        manager.drawInSharing(model, second);
        // Three walls could give three labels. The count must be at least one but below three, so
        // one overlapping label is left out.
        assertTrue(first.labels > 0 && first.labels < 3);
        assertEquals(first.labels, second.labels);
    }
}
