/*
 * Lists the thermal images held on a connected thermal camera in a multi-select grid, and lets the
 * user import the chosen ones into a sketchbook or delete them from the camera. onCreate injects
 * dependencies and reads an optional sketchbook extra. setup runs once the views are bound; it
 * starts loading either from a Wi-Fi network callback or, on older platforms, after a single
 * connection check. Each long call to the view model is an Rx stream that runs on a background
 * scheduler and is observed on the main thread. Each stream is tracked in one of four observer
 * fields, which disposeObservers cancels before new work starts and on destroy. Import and delete
 * each show a cancelable progress dialog, and canceling it disposes the matching observer.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;
import com.welsafen.softwaresolutions.thermal.managers.WifiConnectivityManager;
import com.welsafen.softwaresolutions.thermal.utils.WelsafenMaterialDialog;
import com.welsafen.softwaresolutions.thermal.utils.UserDeviceLocaleUtils;
import com.welsafen.softwaresolutions.thermal.view.adapters.ImportMultiChoiceAdapter;
import com.welsafen.softwaresolutions.thermal.viewmodel.ThermalImageryImportViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashMap;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_thermal_imagery_import)
public class ThermalImageryImportActivity extends AppCompatActivity {

    /**
     * Intent key for a serialized SketchBook. When it is present, onCreate marks the screen as
     * opened from sketchbook details and preselects that book, and setup then hides the project
     * picker.
     */
    public static final String EXTRA_SKETCHBOOK = "ExtraSketchbook";
    /**
     * connectivityManager and networkRequest are set in onCreate only on Lollipop and later. They
     * stay null on older platforms, where setup and onDestroy skip them.
     */
    ConnectivityManager connectivityManager;
    /**
     * Matches networks with Wi-Fi transport; setup registers the callback against this request.
     */
    NetworkRequest networkRequest;
    @Inject
    AnalyticsLogger analyticsLogger;
    @ViewById(R.id.gv_sketches)
    GridView sketchesGrid;
    @ViewById(R.id.container_select_project)
    View selectProjectContainer;
    @ViewById(R.id.txt_selected_project)
    TextView selectedProjectText;
    @ViewById(R.id.btn_download)
    ImageView downloadButton;
    @ViewById(R.id.btn_delete)
    ImageView deleteButton;
    @ViewById(R.id.txt_images_selected)
    TextView imagesSelectedText;
    @ViewById(R.id.txt_loading_images)
    View loadingImagesView;
    @Inject
    ThermalImageryImportViewModel viewModel;
    /**
     * Created when the first load completes and reused after that. It is null until then, so
     * import and delete return early without it.
     */
    ImportMultiChoiceAdapter importAdapter;
    MaterialDialog progressDialog;
    /**
     * Each observer field is non-null only while its stream runs. doFinally resets it,
     * disposeObservers disposes and clears it, and the start methods create a new one only when
     * the field is null or disposed.
     */
    private DisposableCompletableObserver loadObserver;
    private DisposableCompletableObserver deleteObserver;
    private DisposableCompletableObserver importObserver;
    private DisposableObserver<Sketch> thumbnailObserver;
    /**
     * Registered in setup and unregistered in onDestroy, then set back to null so it is not
     * unregistered twice.
     */
    ConnectivityManager.NetworkCallback networkCallback;

    static String getClassName() {
        return ThermalImageryImportActivity.class.getName();
    }

    /**
     * Holds the fully qualified class name, e.g.
     * com.welsafen.softwaresolutions.thermal.view.activities.ThermalImageryImportActivity.
     */
    private final static String TAG = getClassName();

    /**
     * Called from onViewChanged after the view fields are bound. By then onCreate has already
     * injected the view model and read the intent.
     */
    @AfterViews
    public void setup() {
        // Both buttons start dimmed to 30% opacity, and the loading text stays visible until a
        // load completes.
        deleteButton.setAlpha(0.3f);
        downloadButton.setAlpha(0.3f);
        loadingImagesView.setVisibility(View.VISIBLE);
        Log.d(TAG, "setup: after views");
        // The project picker is hidden when the sketchbook was passed in through EXTRA_SKETCHBOOK,
        // and shown otherwise.
        if (viewModel.isOpenedFromSketchBookDetails())
            selectProjectContainer.setVisibility(View.GONE);
        else {
            selectProjectContainer.setVisibility(View.VISIBLE);
        }

        // Both helpers are built with this activity and are later given to the adapter as its
        // permission and multi-choice listeners.
        StoragePermissionRequester permissionRequester = new StoragePermissionRequester(this);
        getSupportActionBar().setTitle(R.string.import_string);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        SketchSelectionListener selectionListener = new SketchSelectionListener(this);
        // On Lollipop and later the Wi-Fi network callback drives loading, so nothing loads here
        // directly. Older platforms check the camera connection once and either load now or show a
        // dialog, with no retry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            networkCallback = new ThermalCameraNetworkCallback(this, permissionRequester, selectionListener);
            connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
        } else {
            if (viewModel.isConnectedToThermalCamera())
                loadThermalImages(permissionRequester, selectionListener);
            else {
                new MaterialDialog.Builder(this)
                        .title(R.string.txt_camera_not_connected)
                        .content(R.string.txt_message_camera_not_connected)
                        .positiveText(R.string.txt_ok)
                        .build()
                        .show();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must come before super.onCreate and before the view model is used below. The
        // subclass binds views and calls setup only after this whole method returns.
        WelsafenSketchApplication.component().inject(this);
        super.onCreate(savedInstanceState);
        // A sketchbook passed by the caller becomes the import target and marks the screen as
        // opened from sketchbook details.
        if (getIntent().hasExtra(EXTRA_SKETCHBOOK)) {
            viewModel.setOpenedFromSketchBookDetails(true);
            viewModel.setSelectedSketchbook((SketchBook) getIntent().getSerializableExtra(EXTRA_SKETCHBOOK));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The manager and the Wi-Fi request are created only at API 21 and up, which matches
            // the guards in setup and onDestroy.
            connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            networkRequest = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
        }
    }

    @Override
    protected void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).bindProcessToNetwork(null);
            if (networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
                networkCallback = null;
            }
        }
        // Streams are disposed before super.onDestroy so their observers stop receiving results.
        // The adapter is shut down only if a load created it.
        disposeObservers();
        if (importAdapter != null)
            importAdapter.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation goes through onBackPressed, so the camera pointer is released the same way
        // as on a back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so coming back from the project chooser or from Wi-Fi settings
        // logs the screen view again.
        analyticsLogger.logScreenView("Import Images From Camera");
    }

    @Click(R.id.btn_select_project)
    public void onBtnSelectProjectClick() {

        analyticsLogger.logEvent(
                new AnalyticsCategory(AnalyticsCategoryType.P, "Import Images"),
                new AnalyticsAction("Choose Project", null, "Project-Tap"),
                new AnalyticsLabel(null, null, UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(), null),
                true);

        Intent selectProjectIntent = new Intent(this, ChooseSketchbookActivity_.class);
        // Passes the current sketchbook's id, so a selected sketchbook must exist here. Request
        // code 732 is the one onActivityResult checks.
        selectProjectIntent.putExtra("extrasketchbookid", viewModel.getSelectedSketchbook().getId());
        selectProjectIntent.putExtra("extraIsFromImportScreen", true);
        startActivityForResult(selectProjectIntent, 732);
    }

    @Override
    public void onBackPressed() {
        // Releases the camera pointer held by the view model, then finishes without calling
        // super.onBackPressed.
        viewModel.releaseIRCamPointer();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The target changes only for a result to request 732 that has the chosen-sketchbook
        // result code and an extrasketchbook extra. Any other result keeps the current book.
        if (requestCode == 732 && resultCode == ChooseSketchbookActivity.RESULT_CODE_SKETCHBOOK_CHOSEN && data.hasExtra("extrasketchbook")) {
            SketchBook sketchBook = (SketchBook) data.getExtras().getSerializable("extrasketchbook");
            viewModel.setSelectedSketchbook(sketchBook);
            selectedProjectText.setText(viewModel.getSelectedSketchbook().getTitle());
        }
    }

    @Click(R.id.btn_download)
    public void importSelected() {
        // Without a camera connection nothing is imported and a dialog explains why. With a
        // connection but no adapter yet, because no load has finished, the tap does nothing.
        if (viewModel.isConnectedToThermalCamera()) {
            if (importAdapter == null)
                return;

            // Insertion order is kept, e.g. CameraModel, SerialNumber, then Images = "3" for three
            // selected images. The camera keys are left out when no camera details are known.
            LinkedHashMap<String, String> dimensions = new LinkedHashMap<>();
            if (viewModel.getCameraDetails() != null) {
                dimensions.put("CameraModel", viewModel.getCameraDetails().getCameraModel());
                dimensions.put("SerialNumber", viewModel.getCameraDetails().getSerialNumber());
            }

            dimensions.put("Images", String.valueOf(importAdapter.getSelectedSketches().size()));

            analyticsLogger.logEvent(
                    new AnalyticsCategory(AnalyticsCategoryType.P, "Import Images"),
                    new AnalyticsAction("Import", "R", "Import-Tap"),
                    new AnalyticsLabel(String.valueOf(WifiConnectivityManager.THERMAL_CAMERA_PRODUCT_ID), "Thermal Imagers", UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(), dimensions),
                    true);

            // Disposes any running load, delete, import or thumbnail stream. This also clears
            // importObserver, so a new one is created below.
            disposeObservers();
            if (importObserver == null || importObserver.isDisposed()) {
                importObserver = new ThermalImageryImportObserver(this);

                progressDialog = new MaterialDialog.Builder(this)
                        .progress(true, 0)
                        .content(R.string.importing_message)
                        .cancelListener(dialog -> {
                            if (importObserver != null && !importObserver.isDisposed())
                                importObserver.dispose();
                        })
                        .build();
                progressDialog.show();
                // Runs the import on the io scheduler and reports on the main thread. The field is
                // cleared on completion, on error or on dispose.
                viewModel.importSelected(importAdapter.getSelectedSketches())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> importObserver = null)
                        .subscribe(importObserver);
            }
        } else {
            new MaterialDialog.Builder(this)
                    .title(R.string.txt_camera_not_connected)
                    .content(R.string.txt_message_camera_not_connected)
                    .positiveText(R.string.txt_ok)
                    .build()
                    .show();
        }
    }

    /**
     * Receives the permission and multi-choice listeners built in setup. It cancels other streams,
     * shows the target book's title, disables both buttons and fetches the camera's images.
     */
    final void loadThermalImages(ImportMultiChoiceAdapter.OnPermissionRequestListener permissionRequestListener, ImportMultiChoiceAdapter.OnMultiChoiceListener multiChoiceListener) {

        disposeObservers();
        // The project label shows the view model's current sketchbook before any images arrive.
        selectedProjectText.setText(viewModel.getSelectedSketchbook().getTitle());
        deleteButton.setEnabled(false);
        downloadButton.setEnabled(false);
        if (loadObserver == null || loadObserver.isDisposed()) {
            loadObserver = new HideProgressObserver(this);

            viewModel.getThermalImagesFromCamera()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(() -> {
                        loadingImagesView.setVisibility(View.GONE);
                        if (importAdapter == null) {
                            importAdapter = new ImportMultiChoiceAdapter(
                                    getApplicationContext(),
                                    viewModel.getSelectedSketchbook(),
                                    viewModel.getThermalImages(),
                                    multiChoiceListener,
                                    null,
                                    permissionRequestListener);
                            importAdapter.setAdapterView(sketchesGrid);
                            importAdapter.startActionMode();
                            importAdapter.setActionModeTitle(getString(R.string.import_string));
                        } else {
                            importAdapter.notifyDataSetChanged();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> loadObserver = null)
                    .subscribe(loadObserver);
        }
    }

    @Click(R.id.btn_delete)
    public void deleteSelected() {

        WelsafenMaterialDialog.Command confirmCommand;
        String title = null;
        String msg;
        String positiveLabel;
        String negativeLabel;

        // When connected, the dialog confirms the delete and has no title, because title stays null.
        // Otherwise its positive button opens the Wi-Fi settings.
        if (viewModel.isConnectedToThermalCamera()) {
            // Without an adapter there is no selection to delete, so the tap is ignored.
            if (importAdapter == null)
                return;
            confirmCommand = this::deleteImagesFromCamera;
            msg = getString(R.string.txt_confirm_delete_remote_thermal_images);
            positiveLabel = getString(R.string.sketch_yes);
            negativeLabel = getString(R.string.sketch_no);
        } else {
            confirmCommand = () -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            title = getString(R.string.txt_camera_not_connected);
            msg = getString(R.string.txt_message_camera_not_connected);
            positiveLabel = getString(R.string.txt_wifi_settings);
            negativeLabel = getString(R.string.txt_ok);
        }

        // The second button gets a null command, so only the positive button carries an action
        // here.
        WelsafenMaterialDialog.createDialogWithSecondBttnNegative(
                this,
                title,
                msg,
                positiveLabel,
                confirmCommand,
                negativeLabel,
                null)
                .show();
    }

    /**
     * Runs after the user confirms. Unlike import, it subscribes on the computation scheduler, and
     * it relies on the importAdapter check already made in deleteSelected.
     */
    private void deleteImagesFromCamera() {
        disposeObservers();
        if (deleteObserver == null || deleteObserver.isDisposed()) {
            deleteObserver = new ThermalImageryDeleteObserver(this);
        }

        progressDialog = new MaterialDialog.Builder(this)
                .progress(true, 0)
                .content(R.string.delete_wait_message)
                .cancelListener(dialog -> {
                    if (deleteObserver != null && !deleteObserver.isDisposed())
                        deleteObserver.dispose();
                })
                .build();
        progressDialog.show();

        // Here Images goes in first, e.g. Images = "2", followed by CameraModel and SerialNumber
        // when they are known.
        LinkedHashMap<String, String> dimensions = new LinkedHashMap<>();
        dimensions.put("Images", String.valueOf(importAdapter.getSelectedSketches().size()));
        if (viewModel.getCameraDetails() != null) {
            dimensions.put("CameraModel", viewModel.getCameraDetails().getCameraModel());
            dimensions.put("SerialNumber", viewModel.getCameraDetails().getSerialNumber());
        }
        analyticsLogger.logEvent(
                new AnalyticsCategory(AnalyticsCategoryType.P, "Delete Images From Camera"),
                new AnalyticsAction("Import", "R", "Delete-Tap"),
                new AnalyticsLabel(String.valueOf(WifiConnectivityManager.THERMAL_CAMERA_PRODUCT_ID), "Thermal Imagers", UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(), dimensions),
                true);

        viewModel.deleteSelected(importAdapter.getSelectedSketches())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> deleteObserver = null)
                .subscribe(deleteObserver);

    }

    /**
     * Starts a thumbnail stream only when none is running, so calls made while one is active are
     * ignored. Each emitted Sketch goes to an observer built with this activity, and the field
     * clears when the stream ends.
     */
    final void loadThumbnails() {
        if (thumbnailObserver == null || thumbnailObserver.isDisposed()) {
            thumbnailObserver = new ImportRefreshObserver(this);

            viewModel.getThermalImagesThumbnails(false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> thumbnailObserver = null)
                    .subscribe(thumbnailObserver);
        }
    }

    /**
     * A field is disposed and nulled only if it is still active. An already disposed field is left
     * as it is, and the start methods treat it the same as null.
     */
    private void disposeObservers() {
        if (loadObserver != null && !loadObserver.isDisposed()) {
            loadObserver.dispose();
            loadObserver = null;
        }
        if (deleteObserver != null && !deleteObserver.isDisposed()) {
            deleteObserver.dispose();
            deleteObserver = null;
        }
        if (importObserver != null && !importObserver.isDisposed()) {
            importObserver.dispose();
            importObserver = null;
        }
        if (thumbnailObserver != null && !thumbnailObserver.isDisposed()) {
            thumbnailObserver.dispose();
            thumbnailObserver = null;
        }
    }

}
