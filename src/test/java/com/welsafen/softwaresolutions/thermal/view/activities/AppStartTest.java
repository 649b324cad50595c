/*
 * Starts the app from its launcher intent: the splash is set up, the main looper is advanced 700
 * ms, and the activity it started next must be the projects screen, built from that same intent.
 * The test waits for two sketchbooks, lays out the cards, checks their titles and the sample
 * project's six sketches. It then prints each card's texts and draws the window into a 1080 × 1920
 * PNG at the path from start.screenshot.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.welsafen.softwaresolutions.thermal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start as a user has it: the manifest's launcher (the splash) hands over to the
 * projects screen after 700 ms, which shows the default project and the generated sample project.
 * It is also the README's start command: it prints what the projects screen shows and saves a
 * screenshot of it (system property start.screenshot, target/start-screenshot.png by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherOpensProjectsWithDefaultAndSampleProject() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity splash = Robolectric.buildActivity(MainActivity_.class, launch).setup().get();

        // 700 ms of main-looper time covers the splash's delayed hand-over; the splash must then
        // be finishing.
        ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ProjectsActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The started intent is reused, so the projects screen gets whatever extras the splash put
        // on it.
        ProjectsActivity projects = Robolectric.buildActivity(ProjectsActivity_.class, next).setup().get();
        // The sample project is generated in the background, then the cards are refreshed.
        for (int i = 0; i < 100 && projects.viewModel.getSketchBookList().size() < 2; i++) {
            // Up to 100 × 50 ms = 5 s; sleeping lets background work progress and idling runs what
            // it posts back to the main thread.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        RecyclerView cards = projects.findViewById(R.id.container_sketchbooks);
        // A measure spec of 0 is UNSPECIFIED; the 4000 px tall layout then gives both cards a
        // child view to read.
        cards.measure(0, 0);
        cards.layout(0, 0, 1080, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            titles.add(((TextView) cards.getChildAt(i).findViewById(R.id.txt_card_inner_content_title)).getText().toString());
        }
        assertEquals(2, cards.getAdapter().getItemCount());
        // The default sketchbook comes first, the sample project second.
        assertEquals(context.getString(R.string.string_default_sketchbook), titles.get(0));
        assertEquals(context.getString(R.string.txt_sample_project), titles.get(1));
        assertEquals(6, projects.viewModel.getSketchBookList().get(1).getSketches().size());

        System.out.println("Projects screen (" + projects.getSupportActionBar().getTitle() + "):");
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            System.out.println("  " + text(card, R.id.txt_card_inner_content_title) + " | "
                    + text(card, R.id.welsafen_card_inner_content_date_created) + " | "
                    + text(card, R.id.txt_description) + " | "
                    + text(card, R.id.txt_number_of_sketches_sketchroll));
        }
        View screen = projects.getWindow().getDecorView();
        // Measured exactly at 1080 × 1920, so the drawn window fills a bitmap of the same size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // mkdirs creates the folder when it does not exist yet; PNG is lossless and ignores the
        // quality argument 100.
        File out = new File(System.getProperty("start.screenshot", "target/start-screenshot.png"));
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * Returns "" when a card lacks the view, so the printout works for any card layout.
     */
    private static String text(View card, int id) {
        TextView view = card.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }
}
