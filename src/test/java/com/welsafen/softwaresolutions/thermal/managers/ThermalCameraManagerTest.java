/*
 * Runs ThermalCameraManager against a camera served from the folder named by the
 * thermal.camera.dir system property. The image list comes back ordered by creation time, newest
 * first, and the details carry serial and model. A missing folder makes the image list fail and
 * the details come back empty; the property is put back after each test because system properties
 * are shared by the whole JVM.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.welsafen.softwaresolutions.thermal.analytics.CameraDetails;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The camera is the stand-in's folder stubs/thermal-camera (surefire's thermal.camera.dir). */
@RunWith(RobolectricTestRunner.class)
public class ThermalCameraManagerTest {
    private final String cameraDir = System.getProperty("thermal.camera.dir");

    @After
    public void restoreCamera() {
        // setProperty rejects null, so an unset property is cleared instead.
        if (cameraDir == null) System.clearProperty("thermal.camera.dir");
        else System.setProperty("thermal.camera.dir", cameraDir);
    }

    @Test
    public void listsTheCameraImagesNewestFirst() {
        List<Sketch> images = new ThermalCameraManager().getThermalImages().blockingFirst();

        assertEquals(3, images.size());
        // Order is by creation time, not by name: 0003, then 0001, then 0002.
        assertEquals("IR_0003.BMT", images.get(0).getTitle());
        assertEquals("IR_0003", images.get(0).getBmtName());
        assertEquals(1767657600000L, images.get(0).getCreatedDate());
        assertEquals("IR_0001.BMT", images.get(1).getTitle());
        assertEquals("IR_0002.BMT", images.get(2).getTitle());
    }

    @Test
    public void readsTheCameraSerialAndModel() {
        CameraDetails details = new ThermalCameraManager().getCameraDetails().blockingFirst();

        assertEquals("RT6500012345", details.getSerialNumber());
        assertEquals("RT-650", details.getCameraModel());
    }

    @Test
    public void noCameraGivesDisconnectedAndEmptyDetails() {
        System.setProperty("thermal.camera.dir", "/no/such/camera");
        ThermalCameraManager manager = new ThermalCameraManager();

        try {
            manager.getThermalImages().blockingFirst();
            fail("listed images without a camera");
        } catch (RuntimeException e) {
            // blockingFirst hands the error on wrapped, so the camera's message is read from the
            // cause.
            assertEquals("Disconnected", e.getCause().getMessage());
        }
        // Details without a camera still arrive, with no serial, rather than as an error.
        assertNull(manager.getCameraDetails().blockingFirst().getSerialNumber());
    }
}
