/*
 * Wraps a native thermal camera library through a handle held in pointer, where 0 means no native
 * object exists. Whichever public method runs first creates the handle, and
 * releasePointerToIRImage frees it. Each operation calls a native method with the handle and
 * passes the returned value to JNIErrorHandling.CheckError, throwing any resulting error. The text
 * that comes back is returned as is or parsed into a newest-first Sketch list or CameraDetails.
 * Except for the Picasso variant, the work sits in lazy Observables, so the native call runs only
 * on subscription.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.util.Log;

import com.welsafen.softwaresolutions.thermal.analytics.CameraDetails;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.managers.utils.JNIErrorHandling;

import io.reactivex.Observable;
import io.reactivex.exceptions.Exceptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ThermalCameraManager {
    private static final String TAG = ThermalCameraManager.class.getCanonicalName();

    /**
     * Atomic so a handle written by the calling thread is seen by the Rx worker that later reads
     * it. After a release it is reset to 0, so the next call creates a fresh native object.
     */
    private AtomicLong pointer = new AtomicLong(0);

    @Inject
    public ThermalCameraManager() {
    }


    /**
     * Expects one image per line. A line without the separator throws
     * ArrayIndexOutOfBoundsException, and a non-numeric time throws NumberFormatException; inside
     * getThermalImages either one becomes an Rx error and triggers the single retry.
     */
    private List<Sketch> parseThermalImages(String thermalImages) {
        List<Sketch> thermalImageList = new ArrayList<>();

        // Each line holds the image name and its creation time in seconds, separated by "  --  "
        String[] strings = thermalImages.split("\n");
        for (int i = 0; i < strings.length; i++) {
            String[] thermalImageDetailsStringArray = strings[i].split("  --  ");
            String name = thermalImageDetailsStringArray[0];
            long createdDate = Long.parseLong(thermalImageDetailsStringArray[1]);

            Sketch thermalImage = new Sketch();
            thermalImage.setTitle(name);
            // Removes every ".BMT" occurrence, so "IR_0001.BMT" yields "IR_0001". The match is
            // case-sensitive, so ".bmt" is kept.
            thermalImage.setBmtName(name.replace(".BMT", ""));
            // Converts seconds to milliseconds, e.g. 1600 becomes 1600000.
            thermalImage.setCreatedDate(createdDate * 1000);
            thermalImageList.add(thermalImage);
        }

        // Sort Thermal Images by created date, newest first
        Collections.sort(thermalImageList, (v1, v2) -> {
            // Comparing the longs directly avoids the overflow that subtracting and casting to int
            // could cause. Equal times return 0, and because Collections.sort is stable they keep
            // their line order.
            if (v1.getCreatedDate() > v2.getCreatedDate()) {
                return -1;
            } else if (v1.getCreatedDate() < v2.getCreatedDate()) {
                return 1;
            } else {
                return 0;
            }
        });

        return thermalImageList;
    }

    /**
     * Returns a default CameraDetails when the native string is null or splits into any count
     * other than two lines, e.g. three. Otherwise the first and second lines go to the constructor
     * in that order.
     */
    private CameraDetails parseCameraDetails(String cameraDetails) {
        if (cameraDetails != null) {
            String[] cameraDetailsArray = cameraDetails.split("\n");
            if (cameraDetailsArray.length == 2) {
                return new CameraDetails(cameraDetailsArray[0], cameraDetailsArray[1]);
            }
        }
        return new CameraDetails();
    }


    /**
     * Every native method below takes the handle returned by native_init_camera_object as its last
     * argument.
     */
    private native String native_getThermalImagesList(long object);

    private native String native_getThermalImageThumbnail(String BMTFileName, String path, String TempUnit, long object);

    private native String native_getThermalBMT(String path, String retArgs, String BMTFileName, long object);

    private native int native_deleteThermalImage(String BMTFileName, long object);

    private native String native_getSerialNumberAndModelNumber(long object);

    private native long native_init_camera_object();

    private native void native_release_pointerToImage(long object);

    public Observable<List<Sketch>> getThermalImages() {
        // This check runs on the calling thread when the Observable is built, so merely building
        // it already allocates the native object.
        if (pointer.get() == 0) {
            pointer.set(native_init_camera_object());
            Log.e(TAG, "POINTER VALUE:  " + pointer.get());
        }

        // Nothing native runs until subscription. doOnError logs every failure, including the
        // first, and retry(1) resubscribes once, so the native list call runs at most twice per
        // subscriber.
        return Observable.fromCallable(() -> {
            Log.d(TAG, "getThermalImages: getting images list");
            String thermalImages = native_getThermalImagesList(pointer.get());
            // CheckError yields a Throwable or null. Exceptions.propagate throws it, so error text
            // is never parsed as an image list.
            Throwable throwable = JNIErrorHandling.CheckError(thermalImages);
            if (throwable != null) {
                Exceptions.propagate(throwable);
            }
            return parseThermalImages(thermalImages);
        }).doOnError(throwable -> {
                    Log.d(TAG, "getThermalImages Error: " + throwable);
                }
        ).retry(1);
    }


    public Observable<String> getThumbnailPath(String bmtFileName, String outputFolder, String thumbnailName) {
        if (pointer.get() == 0) {
            pointer.set(native_init_camera_object());
            Log.e(TAG, "POINTER VALUE:  " + pointer.get());
        }

        return Observable.fromCallable(() -> {
            Log.d(TAG, "getThumbnailPath: ");
            String thumbnailPath = native_getThermalImageThumbnail(bmtFileName, outputFolder, thumbnailName, pointer.get());
            Throwable throwable = JNIErrorHandling.CheckError(thumbnailPath);
            if (throwable != null) {
                Exceptions.propagate(throwable);
            }
            return thumbnailPath;
        }).doOnError(throwable -> {
                    Log.d(TAG, "getThumbnailPath Error: " + throwable.getMessage());
                }
        ).retry(1);
    }


    /**
     * Synchronous variant that runs the native call on the caller's thread. Errors are thrown
     * directly to the caller, with no logging and no retry.
     */
    public String getThumbnailPathForPicassoRequestHandler(String bmtFileName, String outputFolder, String thumbnailName) {
        if (pointer.get() == 0) {
            pointer.set(native_init_camera_object());
            Log.e(TAG, "POINTER VALUE:  " + pointer.get());
        }

        String thumbnailPath = native_getThermalImageThumbnail(bmtFileName, outputFolder, thumbnailName, pointer.get());
        Throwable throwable = JNIErrorHandling.CheckError(thumbnailPath);
        if (throwable != null) {
            Exceptions.propagate(throwable);
        }
        return thumbnailPath;
    }


    public Observable<String> downloadThermalImage(String cameraImageName, String localBmtFileName, String outputFolder) {
        if (pointer.get() == 0) {
            pointer.set(native_init_camera_object());
            Log.e(TAG, "POINTER VALUE:  " + pointer.get());
        }

        return Observable.fromCallable(() -> {
            String result = native_getThermalBMT(cameraImageName, localBmtFileName, outputFolder, pointer.get());
            Throwable throwable = JNIErrorHandling.CheckError(result);
            if (throwable != null) {
                Exceptions.propagate(throwable);
            }
            return result;
        }).doOnError(throwable -> {
                    Log.d(TAG, "downloadThermalImage: " + throwable.getMessage());
                }
        ).retry(1);
    }


    public Observable<Boolean> deleteThermalImage(String BMTFileName) {
        if (pointer.get() == 0) {
            pointer.set(native_init_camera_object());
            Log.e(TAG, "POINTER VALUE:  " + pointer.get());
        }

        return Observable.fromCallable(() -> {
            Log.d(TAG, "deleteThermalImage: ");
            // The native delete returns an int status that CheckError inspects. A failure is
            // thrown before any value is emitted, so subscribers only ever receive true.
            Throwable throwable = JNIErrorHandling.CheckError(native_deleteThermalImage(BMTFileName, pointer.get()));
            if (throwable != null) {
                Exceptions.propagate(throwable);
                return true;
            }
            return true;
        }).retry(1);
    }


    // read camera serial number and model
    private synchronized String readSerialAndModelNumber() {
        // Synchronized on the instance, like releasePointerToIRImage, so the handle cannot be
        // freed while this native read is running.
        return native_getSerialNumberAndModelNumber(pointer.get());
    }

    // check if camera is connected
    public Observable<CameraDetails> getCameraDetails() {
        // The lock covers only building the Observable. The callable, which may create the handle,
        // runs later on the subscriber's thread without holding it.
        synchronized (this) {
            Log.e(TAG, "getCameraDetails: READ CAMERA DETAILS");
            return Observable.fromCallable(() -> {
                // Here the handle is created inside the callable, so each subscription that
                // follows a release gets a new native object.
                if (pointer.get() == 0) {
                    releasePointerToIRImage();
                    pointer.set(native_init_camera_object());
                    Log.e(TAG, "Aquire pointer To IRImage:  " + pointer.get());
                }
                // get serial information
                String serialNumberAndModelNumber = readSerialAndModelNumber();
                Log.e(TAG, "!!!!!!!!! getCameraDetails: " + serialNumberAndModelNumber);
                return parseCameraDetails(serialNumberAndModelNumber);
            });

        }
    }


    /**
     * Frees the native object only when a handle exists. It then resets the field to 0, so later
     * calls create a new handle instead of reusing the freed one.
     */
    public synchronized void releasePointerToIRImage() {
        if (pointer.get() != 0) {
            Log.e(TAG, "Release pointer To IRImage: " + pointer.get());
            native_release_pointerToImage(pointer.get());
        }
        // at the end set pointer address for IRImage to 0
        pointer.set(0);

    }
}
