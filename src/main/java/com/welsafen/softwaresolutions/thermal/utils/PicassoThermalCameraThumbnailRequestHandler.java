/*
 * Serves Picasso requests for thermal-camera thumbnails. canHandleRequest claims scheme-less URIs
 * ending in .BMT. load looks the name up in the list given to setRemoteImages, then reads the
 * thumbnail from local storage, or has the camera manager fetch it there first. Every failure
 * becomes an IOException, so a name missing from the list fails as unknown.
 */
package com.welsafen.softwaresolutions.thermal.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.managers.LocalThermalImagesManager;
import com.welsafen.softwaresolutions.thermal.managers.ThermalCameraManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Loads the thumbnails of the images still on the thermal camera. Picasso requests them by the
 * camera image name ("NAME.BMT", no scheme); the thumbnail is read from the local storage folder
 * when it is already there, otherwise fetched from the camera first.
 */
public class PicassoThermalCameraThumbnailRequestHandler extends RequestHandler {

    private static final String BMT_EXTENSION = ".BMT";

    private final LocalThermalImagesManager localThermalImagesManager;
    private final ThermalCameraManager thermalCameraManager;
    /**
     * Replaced, not copied, by setRemoteImages; it starts empty, so findImage never iterates a
     * null list.
     */
    private List<Sketch> remoteImages = new ArrayList<>();

    @Inject
    public PicassoThermalCameraThumbnailRequestHandler(LocalThermalImagesManager localThermalImagesManager,
                                                       ThermalCameraManager thermalCameraManager) {
        this.localThermalImagesManager = localThermalImagesManager;
        this.thermalCameraManager = thermalCameraManager;
    }

    /**
     * The camera images whose thumbnails may be requested; a null list clears them.
     */
    public void setRemoteImages(List<Sketch> remoteImages) {
        this.remoteImages = remoteImages != null ? remoteImages : new ArrayList<>();
    }

    @Override
    public boolean canHandleRequest(Request data) {
        Uri uri = data.uri;
        // The check ignores case, so .bmt matches too; any URI with a scheme is left to other
        // handlers.
        return uri != null && uri.getScheme() == null && uri.toString().toUpperCase().endsWith(BMT_EXTENSION);
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        String bmtName = request.uri.toString();
        Sketch sketch = findImage(bmtName);
        if (sketch == null) {
            throw new IOException("Unknown camera image " + bmtName);
        }

        String thumbnailPath;
        // A thumbnail already on disk saves a round trip to the camera.
        if (localThermalImagesManager.thumbnailExists(sketch.getThumbnailName())) {
            thumbnailPath = new File(localThermalImagesManager.getStorageFolder(), sketch.getThumbnailName()).getAbsolutePath();
        } else {
            try {
                // Returns the path of the thumbnail in the storage folder; a null path is handled
                // below as an undecodable file.
                thumbnailPath = thermalCameraManager.getThumbnailPathForPicassoRequestHandler(bmtName,
                        localThermalImagesManager.getStorageFolder(), sketch.getThumbnailName());
            } catch (RuntimeException e) {
                // Runtime errors from the camera are wrapped in IOException, the failure type that
                // load declares.
                throw new IOException("Thumbnail of " + bmtName + " could not be read from the camera", e);
            }
        }

        Bitmap bitmap = thumbnailPath != null ? BitmapFactory.decodeFile(thumbnailPath) : null;
        if (bitmap == null) {
            throw new IOException("Thumbnail of " + bmtName + " could not be decoded");
        }
        // Reported as NETWORK even when the file was already on disk.
        return new Result(bitmap, Picasso.LoadedFrom.NETWORK);
    }

    private Sketch findImage(String bmtName) {
        for (Sketch sketch : remoteImages) {
            // Case-insensitive match on the full name with its extension; the first match wins.
            if (bmtName.equalsIgnoreCase(sketch.getBmtNameWithExtension())) {
                return sketch;
            }
        }
        return null;
    }
}
