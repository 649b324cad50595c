/*
 * Robolectric tests that lay out a ThermalImageryView at a fixed size, then zoom, scroll and
 * double-tap it and read the resulting bitmap rect, supp matrix and scale. Every test starts from
 * the same fitted bitmap built in setUp.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ThermalImageryView zooms and pans its image through the supp matrix. */
@RunWith(RobolectricTestRunner.class)
public class ThermalImageryViewTest {

    private ThermalImageryView view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ThermalImageryView(activity, null);
        // A 200 x 100 photo fitted into a 1000 x 500 view: base scale 5.
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), new Matrix());
        view.layout(0, 0, 1000, 500);
    }

    @Test
    public void pinchZoomThenFingerScrollMoveTheBitmapRect() {
        // At scale 1 the bitmap rect is the 200 x 100 bitmap times the base scale of 5, which
        // fills the 1000 x 500 view exactly.
        assertEquals(new RectF(0, 0, 1000, 500), new RectF(view.getBitmapRect()));

        view.zoomTo(2f, 500, 250);
        assertEquals(2f, view.getScale(), 1e-4f);
        // mapRadius(1) gives the supp matrix's own scale factor, so the supp matrix holds the zoom
        // of 2 and not the base scale of 5 times 2.
        assertEquals(2f, view.getSuppMatrix().mapRadius(1f), 1e-4f);
        // Zooming by 2 about the view centre (500, 250) keeps that point fixed: left = 500 - 2 *
        // 500 = -500 and right = 500 + 2 * 500 = 1500, likewise top -250 and bottom 750.
        assertEquals(new RectF(-500, -250, 1500, 750), new RectF(view.getBitmapRect()));

        // The finger moves 100 px right: the detector reports distance -100.
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 250, 0);
        MotionEvent move = MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 600, 250, 0);
        // The distance is passed as reported, not as the finger moved: -100 shifts the rect right
        // by 100, from -500 to -400 and from 1500 to 1600.
        view.onScroll(down, move, -100, 0);
        assertEquals(new RectF(-400, -250, 1600, 750), new RectF(view.getBitmapRect()));

        // Scrolling further right than the left edge allows stops at the edge.
        view.scrollBy(1000f, 0f);
        // scrollBy takes the shift itself, so +1000 would put the left edge at -400 + 1000 = 600;
        // the view stops it at 0 so that no gap opens on the left.
        assertEquals(0f, view.getBitmapRect().left, 1e-3f);
    }

    @Test
    public void doubleTapStepsUpThenJumpsToMaxThenBackToOne() {
        // Max scale 5, so a step is 5 / 3.
        float step = 5f / 3f;
        assertEquals(1f + step, view.onDoubleTapPost(1f, 5f), 1e-4f);
        // From 1 + step (about 2.667) a further step would give 4.333, but the tap gives the
        // maximum of 5 instead.
        assertEquals(5f, view.onDoubleTapPost(1f + step, 5f), 1e-4f);
        // A tap at the maximum scale resets the scale to 1.
        assertEquals(1f, view.onDoubleTapPost(5f, 5f), 1e-4f);
    }
}
