/*
 * Runs ShareContentTask's background step directly and reads what it attached to the send intent.
 * A single sketch gives its rendered image plus a wall CSV and a summary CSV; a list gives one zip
 * whose entries are named after the sketches, untitled ones numbered and repeated titles suffixed.
 * Every sketch is the room built by room().
 */
package com.welsafen.softwaresolutions.thermal.tasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welsafen.softwaresolutions.thermal.SketchFixtures;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.ShareManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;

import java.io.File;
import java.io.FileReader;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import au.com.bytecode.opencsv.CSVReader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareContentTaskTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Grows with each room() call; its size also numbers the image file names, so repeated titles
     * still get distinct files.
     */
    private final List<String> renderedImages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Metres are set before each test, so CSV headers carry (m) and (m2) and measurements are
        // read as metres.
        new SharedPrefsManager(context).setMeasurementUnit(MeasurementUnitsManager.Unit.meters);
    }

    /** A measured 3 m x 1 m room, 2.5 m high, drawn at 100 px per metre. */
    private Sketch room(String title) throws Exception {
        // The corners span 300 × 100 px; at 100 px per metre that is 3 m × 1 m, matching the wall
        // measurements below.
        Sketch sketch = SketchFixtures.polygon(title, 0, 0, 300, 0, 300, 100, 0, 100);
        sketch.setPpu(100);
        float[] walls = {3, 1, 3, 1};
        // One measurement per line, in the polygon's line order, so wall 1 is the 3 m side titled
        // North.
        for (int i = 0; i < walls.length; i++) {
            sketch.getShape().getLines().get(i).setMeasurement(walls[i]);
        }
        sketch.getShape().getLines().get(0).setTitle("North");
        sketch.getShape().setHeight(2.5f);
        SketchBook book = new SketchBook();
        book.setTitle("House");
        sketch.setSketchBook(book);
        // the image the WebView path renders before the task runs
        File image = temp.newFile(title + renderedImages.size() + ".jpg");
        java.nio.file.Files.write(image.toPath(), new byte[]{1, 2, 3});
        renderedImages.add(image.getAbsolutePath());
        return sketch;
    }

    private static List<String[]> csv(File file) throws Exception {
        try (CSVReader reader = new CSVReader(new FileReader(file))) {
            return reader.readAll();
        }
    }

    private static List<File> attachments(Intent intent) {
        List<File> files = new ArrayList<>();
        // Each stream Uri is read as a file path; files keep the order the intent lists them in.
        for (Uri uri : intent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            files.add(new File(uri.getPath()));
        }
        return files;
    }

    @Test
    public void singleSketchIsSharedWithItsImageAndBothCsvFiles() throws Exception {
        Sketch sketch = room("Kitchen");
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        ShareContentTask task = new ShareContentTask(context, sketch, null, ShareManager.SHARE_SKETCH_FLAG, intent, false, renderedImages, null);
        task.measurementUnitsManager.setPixelsForUnit(100);

        // Called directly on the test thread, so the attachments are in place when it returns.
        task.doInBackground();

        List<File> files = attachments(intent);
        assertEquals(Arrays.asList("Kitchen0.jpg", "Kitchen.csv", "Kitchen_summary.csv"),
                Arrays.asList(files.get(0).getName(), files.get(1).getName(), files.get(2).getName()));
        List<String[]> walls = csv(files.get(1));
        assertArrayEquals(new String[]{"Wall", "Length(m)", "Area(m2)", "Title", "Details"}, walls.get(0));
        // A header plus one row per wall: four walls give five rows.
        assertEquals(5, walls.size());
        // Wall 1 is 3 m long × 2.5 m high = 7.5 m²; empty cells compare as "" after trimNulls.
        assertArrayEquals(new String[]{"Wall 1", "3.000", "7.500", "North", ""}, trimNulls(walls.get(1)));
        // The summary values trace from room(): 3 + 1 + 3 + 1 = 8 m of walls, 3 m × 1 m = 3 m² of
        // floor, height 2.5, 8 × 2.5 = 20 and 3 × 2.5 = 7.5.
        assertArrayEquals(new String[]{"Kitchen", "-", "8.000", "3.000", "2.500", "20.000", "7.500"}, csv(files.get(2)).get(1));
    }

    @Test
    public void sketchListIsZippedAndUntitledEntriesAreNumbered() throws Exception {
        // The second hall is drawn at half the scale, so it is twice as large.
        Sketch bigHall = room("Hall");
        // At 50 px per metre the same 300 × 100 px shape spans 6 m × 2 m, so its floor is 12 m²
        // against the other hall's 3 m².
        bigHall.setPpu(50);
        List<Sketch> sketches = Arrays.asList(room("No Title"), room("Hall"), bigHall);
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        ShareContentTask task = new ShareContentTask(context, sketches, ShareManager.SHARE_SKETCH_LIST_FLAG, intent, false, renderedImages, null);
        task.measurementUnitsManager.setPixelsForUnit(100);

        task.doInBackground();

        Map<String, String> entries = new LinkedHashMap<>();
        // The zip is the only attachment; entries go into a LinkedHashMap so the name list keeps
        // their stored order.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(attachments(intent).get(0)))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                entries.put(entry.getName(), new String(zip.readAllBytes()));
            }
        }
        // Per sketch the order is image, summary, wall CSV; the untitled number advances with each
        // file, and the second Hall gets _2 on all its files.
        assertEquals(Arrays.asList("Untitled Sketch_#1.jpg", "Untitled Sketch_#2_summary.csv", "Untitled Sketch_#3.csv",
                "Hall.jpg", "Hall_summary.csv", "Hall.csv", "Hall_2.jpg", "Hall_2_summary.csv", "Hall_2.csv"),
                new ArrayList<>(entries.keySet()));
        // Each summary gives its own room's area, measured at its own scale.
        assertTrue(entries.get("Hall_summary.csv").contains("\"3.000\""));
        assertTrue(entries.get("Hall_2_summary.csv").contains("\"12.000\""));
    }

    /**
     * Replaces null cells in place, so a row can be compared with an array of strings.
     */
    private static String[] trimNulls(String[] row) {
        for (int i = 0; i < row.length; i++) {
            if (row[i] == null) row[i] = "";
        }
        return row;
    }
}
