/*
 * Drives the import of images from a connected thermal camera into a local sketchbook.
 * getThermalImagesFromCamera fills the shared thermalImages list, which getThermalImagesThumbnails
 * and deleteSelected then work from. importSelected downloads each chosen image, attaches it to
 * the selected sketchbook and saves it through SketchDAL. The Rx chains run camera calls on the io
 * scheduler and handle items one at a time with concatMap, and nothing starts until the returned
 * Completable or Observable is subscribed.
 */
package com.welsafen.softwaresolutions.thermal.viewmodel;

import android.content.Context;
import android.util.Log;

import com.welsafen.softwaresolutions.thermal.analytics.CameraDetails;
import com.welsafen.softwaresolutions.thermal.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.thermal.dao.SketchDAL;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;
import com.welsafen.softwaresolutions.thermal.managers.LocalThermalImagesManager;
import com.welsafen.softwaresolutions.thermal.managers.ThermalCameraManager;
import com.welsafen.softwaresolutions.thermal.managers.WifiConnectivityManager;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * View model for import of images from
 * IR cam to mobile app
 *
 */
public class ThermalImageryImportViewModel {

    /**
     * Shared, mutable list of camera images. It is cleared and refilled in place and shrunk by
     * deleteSelected, so the reference from getThermalImages stays current.
     */
    private List<Sketch> thermalImages;
    private ThermalCameraManager thermalCameraManager;
    private SketchBook selectedSketchbook;
    private boolean openedFromSketchBookDetails;
    private final WifiConnectivityManager wifiConnectivityManager;
    private final Context context;
    private LocalThermalImagesManager localThermalImagesManager;

    @Inject
    public ThermalImageryImportViewModel(Context context, ThermalCameraManager thermalCameraManager,
                                         WifiConnectivityManager wifiConnectivityManager,
                                         LocalThermalImagesManager localThermalImagesManager) {

        this.thermalCameraManager = thermalCameraManager;
        this.context = context;
        this.wifiConnectivityManager = wifiConnectivityManager;
        this.thermalImages = new ArrayList<>();
        this.localThermalImagesManager = localThermalImagesManager;
    }

    /**
     * Deletes the chosen images on the camera one after another; after each success it looks up
     * that image's index in thermalImages and removes that entry.
     */
    public Completable deleteSelected(List<Sketch> selectedSketchList) {
        // The index is looked up after earlier removals, so shifts from previous deletions are
        // already counted. The cast to int makes remove drop the element at that position instead
        // of searching for an equal Integer.
        return Completable.fromObservable(Observable.fromIterable(selectedSketchList)
                .concatMap(s -> thermalCameraManager.deleteThermalImage(s.getTitle())
                        .map(result -> this.getThermalImages().indexOf(s))
                        .subscribeOn(Schedulers.io()))
                .doOnNext(position -> thermalImages.remove((int) position)));
    }

    public CameraDetails getCameraDetails() {
        return wifiConnectivityManager.getCameraDetails();
    }

    /**
     * With no sketchbook set, falls back to the first entry of the newest-first query, the most
     * recently created sketchbook; that query must return at least one book.
     */
    public SketchBook getSelectedSketchbook() {
        if (selectedSketchbook == null) {
            selectedSketchbook = SketchBookDAL.getInstance(context).
                    getAllOrderedByDateCreatedDescending().get(0);
        }
        return selectedSketchbook;
    }

    public List<Sketch> getThermalImages() {
        return thermalImages;
    }

    public Completable getThermalImagesFromCamera() {

        // The camera's list is filtered and then copied into thermalImages in place, replacing the
        // previous contents.
        return Completable.fromObservable(
                thermalCameraManager.getThermalImages()
                        .map(sketches -> {

                            List<Sketch> ret = new ArrayList<>();
                            // Skip the camera's JPG files
                            for (Sketch s : sketches) {
                                // Substring test on the lower-cased name, so "IMG.JPG" and
                                // "jpg_01.bmt" are both skipped.
                                if (!s.getBmtName().toLowerCase().contains("jpg"))
                                    ret.add(s);
                            }

                            return ret;
                        })
                        .doOnNext(sketches -> {
                            thermalImages.clear();
                            thermalImages.addAll(sketches);
                        }));
    }

    /**
     * Emits each image once its thumbnail is ready. If a local thumbnail file exists and isRefresh
     * is false, the sketch passes through unchanged; otherwise the camera writes the thumbnail
     * into the local storage folder and the returned path is stored on the sketch. doFinally
     * releases the camera image pointer on completion, error or disposal.
     */
    public Observable<Sketch> getThermalImagesThumbnails(boolean isRefresh) {
        // Iterates thermalImages as it is when subscribed, so getThermalImagesFromCamera should
        // complete first.
        return Observable.fromIterable(getThermalImages())
                .concatMap(sketch -> {
                    if (localThermalImagesManager.thumbnailExists(sketch.getThumbnailName()) && !isRefresh) {
                        return Observable.just(sketch);
                    }
                    return thermalCameraManager
                            .getThumbnailPath(sketch.getBmtNameWithExtension(),
                                    localThermalImagesManager.getStorageFolder(),
                                    sketch.getThumbnailName())
                            .map(thumbnailPath -> {
                                Log.d("ThermalImageryImportVm", "apply: Image retrived");
                                sketch.setThumbnailBasic(thumbnailPath);
                                return sketch;
                            })
                            .subscribeOn(Schedulers.io());

                })
                .doFinally(() -> thermalCameraManager.releasePointerToIRImage());
    }

    /**
     * Downloads each selected image in turn into the local storage folder, then records the file
     * path, the selected sketchbook, a name and the current time on the sketch, and saves it. The
     * selectedSketchbook field is read directly, so the getter's fallback applies only if
     * getSelectedSketchbook was called first.
     */
    public Completable importSelected(List<Sketch> selectedSketchList) {
        return Completable.fromObservable(Observable.fromIterable(selectedSketchList)
                .concatMap(image -> thermalCameraManager.downloadThermalImage(
                        image.getTitle(), localThermalImagesManager.getBMTFileName()
                        , localThermalImagesManager.getStorageFolder())
                        .doOnNext(s -> {
                            image.setBmtFile(s);
                            image.setSketchBook(selectedSketchbook);
                            // Keeps the text from the last slash on, slash included:
                            // "/data/x/img01.bmt" becomes "/img01.bmt".
                            image.setBmtName(s.substring(s.lastIndexOf("/"), s.length()));
                            image.setCreatedDate(System.currentTimeMillis());
                            // Saved before the thumbnail step so the image record is stored even
                            // if no thumbnail is produced.
                            SketchDAL.getInstance(context).save(image);

                            // Images without a thumbnail get one built from the storage folder and
                            // are saved a second time to store it.
                            if(image.getThumbnailBasic() == null) {
                                image.setProcessingFolder(localThermalImagesManager.getStorageFolder());
                                image.updateThumbnail();
                                SketchDAL.getInstance(context).save(image);
                            }

                        }).subscribeOn(Schedulers.io())));
    }

    public boolean isConnectedToThermalCamera() {
        return wifiConnectivityManager.isConnectedToThermalCamera();
    }

    public boolean isOpenedFromSketchBookDetails() {
        return openedFromSketchBookDetails;
    }

    /**
     * Lets callers release the camera image pointer outside the thumbnail stream.
     */
    public void releaseIRCamPointer() {
        thermalCameraManager.releasePointerToIRImage();
    }

    public void setOpenedFromSketchBookDetails(boolean bOpenedFromSketchBookDetails) {
        openedFromSketchBookDetails = bOpenedFromSketchBookDetails;
    }

    public void setSelectedSketchbook(SketchBook selectedSketchbook) {
        this.selectedSketchbook = selectedSketchbook;
    }
}
