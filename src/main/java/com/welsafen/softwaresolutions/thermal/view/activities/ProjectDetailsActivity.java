/*
 * Shows one project's sketches in a grid under a header of description, creation date and image
 * count, and hands menu, button and grid actions to the injected view model, which loads, edits,
 * moves and deletes sketches. The view model and the multi-choice adapter call back through
 * listener methods, and each callback refreshes the header, the empty view and the grid. Results
 * from the import, project-edit, sketch-edit and move screens arrive in onActivityResult and are
 * matched by request and result code. Sharing and downloading need write-storage permission, and
 * when it is missing a pending flag records which action to resume once the permission result
 * arrives.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.johnpersano.supertoasts.library.Style;
import com.github.johnpersano.supertoasts.library.SuperActivityToast;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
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
import com.welsafen.softwaresolutions.thermal.managers.thermalImagery.ThermalShareManager;
import com.welsafen.softwaresolutions.thermal.utils.WelsafenMaterialDialog;
import com.welsafen.softwaresolutions.thermal.utils.StringUtils;
import com.welsafen.softwaresolutions.thermal.utils.UserDeviceLocaleUtils;
import com.welsafen.softwaresolutions.thermal.view.adapters.MultiChoiceAdapter;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchBookDetailsViewModel;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Implements both listener interfaces so that the adapter (selection changes, permission-gated
 * actions) and the view model (move, undo, delete completion) report back to this activity.
 */
@EActivity(R.layout.activity_sketchbook_details)
public class ProjectDetailsActivity extends AppCompatActivity implements MultiChoiceAdapter.OnMultiChoiceListener, SketchBookDetailsViewModel.OnViewModelListener {

    public static final int RESULT_CODE_MOVE_SKETCH = 661;
    /**
     * Request code for choosing a target project; onActivityResult only acts on it together with
     * ChooseSketchbookActivity.RESULT_CODE_SKETCHBOOK_CHOSEN.
     */
    public static final int REQUST_CODE_MOVE_SKETCH = 660;
    /**
     * Result that the project-edit screen must return alongside REQUEST_CODE_EDIT_SKETCHBOOK
     * before the header and title are reloaded.
     */
    public static final int RESULT_CODE_EDIT_SKETCHBOOK = 652;
    public static final int REQUEST_CODE_EDIT_SKETCHBOOK = 651;

    /**
     * The injected fields stay null until onCreate calls inject, so nothing may use them before
     * that point.
     */
    @Inject
    SketchBookDetailsViewModel viewModel;
    @Inject
    WifiConnectivityManager wifiConnectivityManager;
    @Inject
    AnalyticsLogger analyticsLogger;

    @ViewById(R.id.gv_sketches)
    GridView sketchesGrid;
    @ViewById(R.id.welsafen_card_inner_content_date_created)
    TextView dateCreatedView;

    @ViewById(R.id.txt_number_of_sketches_sketchroll)
    TextView sketchCountView;

    @ViewById(R.id.webview)
    WebView webView;

    @ViewById(R.id.floating_btn_new_sketch)
    FloatingActionButton importButton;

    @ViewById(R.id.empty_view)
    TextView emptyView;

    @ViewById(R.id.txt_description)
    TextView descriptionView;

    /**
     * Created in setupViews, and every refresh path dereferences it, so those paths must not run
     * before the views are bound.
     */
    MultiChoiceAdapter adapter;

    /**
     * Set when share is tapped without storage permission, so the permission result knows to run
     * shareSketchbook; cleared after every permission result.
     */
    private boolean sharePending;
    /**
     * Same role as sharePending, but for saving to the library; sharePending takes priority when
     * both are set.
     */
    private boolean downloadPending;
    /**
     * Method reference to setupImportButton, registered with the connectivity manager so that the
     * import button restyles whenever the camera connects or drops.
     */
    private WifiConnectivityManager.OnCameraConnectionChangedListener cameraConnectionListener;


    /**
     * Shows a 3500 ms toast reporting how many sketches moved and where, with an undo button; both
     * the undo and dismiss listeners receive this activity so they can call back into it.
     */
    private void showMovedSketchesToast(int sketches, String sketchBookTitle) {
        SuperActivityToast.create(ProjectDetailsActivity.this,
                new Style(), 2)
                .setButtonText(getString(R.string.action_undo))
                .setOnButtonClickListener("on_undo_click", null,
                        new ProjectDetailsUndoClickListener(this))
                .setOnDismissListener("on_dismiss", new ProjectDetailsToastDismissListener(this))
                .setDuration(3500)
                .setText(StringUtils.generateMovedSketchesString(ProjectDetailsActivity.this, sketches, sketchBookTitle))
                .setFrame(3)
                .setColor(getResources().getColor(android.R.color.darker_gray))
                .setAnimations(4).show();
    }

    /**
     * Reloads the sketch list first so that the header count, the empty view and the grid all read
     * the fresh list; invalidating the menu lets onCreateOptionsMenu add or remove items based on
     * the new sketch count.
     */
    private void refreshContent() {
        invalidateOptionsMenu();
        viewModel.refreshSketchList();
        updateProjectInfo();
        checkSketchesAndShowEmptyContainer();
        adapter.notifyDataSetChanged();
    }

    /**
     * Saves every sketch in the project, passing the WebView to the share manager for rendering.
     */
    private void saveSketchesToLibrary() {
        new ThermalShareManager(this).saveToLibrary(viewModel.getAllSketches(), webView);
    }

    /**
     * Logs the tap with the project's image count, then shares every sketch of the project as a
     * set of thermal images in the HTML form produced through the WebView.
     */
    private void shareSketchbook() {

        SketchBook sketchbook = viewModel.getSketchBook();

        LinkedHashMap<String, String> keyValues = new LinkedHashMap<>();
        keyValues.put("Images", String.valueOf(viewModel.getSketchBook().getSketches().size()));
        analyticsLogger.logEvent(
                new AnalyticsCategory(AnalyticsCategoryType.P, "Share Project"),
                new AnalyticsAction("Project", null, "Share-Tap"),
                new AnalyticsLabel(null, null, UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(), keyValues),
                true
        );

        ThermalShareManager.SHARE_TYPE type = ThermalShareManager.SHARE_TYPE.SHARE_MULTIPLE_THERMAL_IMAGES;

        new ThermalShareManager(this).shareSketchbookHtmlVersion(webView, sketchbook, sketchbook.getSketches(), type);
    }

    /**
     * Only a target alpha of exactly 1 re-enables the button, so it cannot be tapped while faded
     * or fading. Fading out to 0 takes 240 ms and any other target takes 110 ms; setFillAfter
     * keeps the final alpha once the animation ends.
     */
    @UiThread
    public void animateAlphaPlusButton(float alpha) {

        if (alpha == 1) {

            importButton.setEnabled(true);

        } else {

            importButton.setEnabled(false);
        }

        int duration;
        if (alpha == 0) {

            duration = 240;

        } else {

            duration = 110;
        }

        AlphaAnimation animation = new AlphaAnimation(importButton.getAlpha(), alpha);

        animation.setDuration(duration);
        animation.setFillAfter(true);
        // The fade listener gets the target alpha so it can act on the final state when the
        // animation finishes.
        animation.setAnimationListener(new ProjectDetailsFadeListener(this, alpha));

        importButton.startAnimation(animation);
    }

    /**
     * A null list is treated like an empty one, so the placeholder also shows before the view
     * model has loaded sketches.
     */
    public void checkSketchesAndShowEmptyContainer() {
        if (viewModel.getSketchList() == null || viewModel.getSketchList().isEmpty()) {

            emptyView.setVisibility(View.VISIBLE);

        } else {

            emptyView.setVisibility(View.GONE);
        }
    }

    public boolean isStoragePermissionGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each block checks its own request and result pair, so a single result can trigger at most
     * the handler it belongs to.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ProjectsActivity.REQUEST_CODE_IMPORT && resultCode == RESULT_OK) {
            viewModel.logEventAfterImport();
        }

        if (requestCode == REQUEST_CODE_EDIT_SKETCHBOOK && resultCode == RESULT_CODE_EDIT_SKETCHBOOK) {
            onSketchBookEdited();
        }

        if (requestCode == 433 && resultCode == CreateSketchActivity.RESULT_CODE_EDITED) {

            // Both extras must be present; if either is missing the edit is ignored and the
            // selection stays open.
            if (data.hasExtra("extratitle") && data.hasExtra("extradescription")) {

                onSketchEdited(data.getStringExtra("extratitle"),
                        data.getStringExtra("extradescription"));
            }
        }

        // Only the chosen project's id is passed on, and the sketches currently selected in the
        // adapter are moved there.
        if (requestCode == REQUST_CODE_MOVE_SKETCH && resultCode == ChooseSketchbookActivity.RESULT_CODE_SKETCHBOOK_CHOSEN) {

            if (data.hasExtra("extrasketchbook")) {

                SketchBook sketchBook = (SketchBook) data.getExtras()
                        .getSerializable("extrasketchbook");

                if (sketchBook != null) {

                    onMoveSketchRequest(sketchBook.getId());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Whole-document drawing has to be enabled before any WebView is created, because the
        // WebView is later rendered in full for sharing and saving.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            WebView.enableSlowWholeDocumentDraw();
        }
        // Injection runs right after super.onCreate, before the layout is set, so the view model
        // already exists when setupViews runs.
        WelsafenSketchApplication.component().inject(this);
    }

    /**
     * When a thermal camera is connected, the import screen opens for this project and its OK
     * result is logged in onActivityResult; otherwise a dialog offers a shortcut to Wi-Fi
     * settings. The tap is logged in both cases with CameraConnected as TRUE or FALSE.
     */
    @Click(R.id.floating_btn_new_sketch)
    public void onCreateNewSketchPressed() {

        boolean isConnected;

        if (viewModel.isConnectedToThermalCamera()) {

            isConnected = true;
            Intent intent = new Intent(ProjectDetailsActivity.this, ThermalImageryImportActivity_.class);
            intent.putExtra("ExtraSketchbook", viewModel.getSketchBook());
            startActivityForResult(intent, ProjectsActivity.REQUEST_CODE_IMPORT);

        } else {

            isConnected = false;
            WelsafenMaterialDialog.Command openWifiSettings = () -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            WelsafenMaterialDialog.createDialogWithSecondBttnNegative(this,
                    getString(R.string.txt_camera_not_connected),
                    getString(R.string.txt_message_camera_not_connected),
                    getString(R.string.txt_wifi_settings), openWifiSettings,
                    getString(R.string.txt_ok), null).show();
        }

        LinkedHashMap<String, String> keyValues = new LinkedHashMap<>();
        keyValues.put("CameraConnected", String.valueOf(isConnected).toUpperCase());

        // Camera model and serial number are added only when the view model has camera details, so
        // a missing camera still logs the connection flag alone.
        if (viewModel.getCameraDetails() != null) {
            keyValues.put("CameraModel", viewModel.getCameraDetails().getCameraModel());
            keyValues.put("SerialNumber",  viewModel.getCameraDetails().getSerialNumber());
        }

        analyticsLogger.logEvent(
                new AnalyticsCategory(AnalyticsCategoryType.P, "Import Images"),
                new AnalyticsAction("Project", "R", "Import-Tap"),
                new AnalyticsLabel(
                        String.valueOf(WifiConnectivityManager.THERMAL_CAMERA_PRODUCT_ID),
                        "Thermal Imagers",
                        UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(),
                        keyValues),
                true
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The default project, recognised by its stored title matching the shared default-title
        // string, uses a separate menu. With zero sketches the select item is removed, and on
        // regular projects share is removed as well, so neither acts on an empty grid.
        if (viewModel.getSketchBook().getTitle().equals(getResources().getString(R.string.default_project_universal_language))) {

            getMenuInflater().inflate(R.menu.sketchroll_details_menu, menu);

            if (viewModel.getSketchBook().getSketches().size() == 0) {

                menu.removeItem(R.id.action_select_items);
            }

        } else {

            getMenuInflater().inflate(R.menu.sketchbook_details_menu, menu);

            if (viewModel.getSketchBook().getSketches().size() == 0) {

                menu.removeItem(R.id.action_select_items);
                menu.removeItem(R.id.action_share_sketchbook);
            }
        }

        return true;
    }

    @Override
    public void onMoveSketchCompleted(int sketchesCount, int oldSketchBookId) {
        updateProjectInfo();
        checkSketchesAndShowEmptyContainer();
        String sketchBookName = viewModel.getSketchBookTitle(oldSketchBookId);
        showMovedSketchesToast(sketchesCount, sketchBookName);
        adapter.notifyDataSetChanged();
    }

    public void onMoveSketchRequest(int sketchBookId) {
        updateProjectInfo();
        viewModel.moveSelectedSketches(adapter.getSelectedSketches(), sketchBookId);
        adapter.getActionMode().finish();
    }

    /**
     * Handled cases break to the super call at the end, except settings, which returns true at
     * once.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                onBackPressed();
                break;

            case R.id.action_delete_sketchbook:

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage(getResources().getString(R.string.string_delete) + " " + "\"" + viewModel.getSketchBook().getTitle() + "\" " + getResources().getString(R.string.txt_project).toLowerCase() + "?");

                // The activity finishes after deletion because the project it shows no longer
                // exists.
                builder.setPositiveButton(getString(R.string.sketch_yes), (dialog, which) -> {

                    viewModel.deleteSketchbook();
                    finish();
                });

                builder.setNegativeButton(getString(R.string.sketch_no), (dialog, which) -> {

                });
                builder.create().show();
                break;

            case R.id.action_edit_sketchbook:

                analyticsLogger.logEvent(
                        new AnalyticsCategory(AnalyticsCategoryType.P, "Edit Project Name"),
                        new AnalyticsAction("Project", null, "EditName-Tap"),
                        new AnalyticsLabel(null, null,
                                UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(), null),
                        true
                );

                Intent intent = new Intent(this, CreateSketchBookActivity_.class);
                intent.putExtra("extrasketchbook", viewModel.getSketchBook());
                startActivityForResult(intent, REQUEST_CODE_EDIT_SKETCHBOOK);
                break;

            case R.id.action_share_sketchbook:
                // Without permission the share is deferred: the flag is set and
                // onRequestPermissionsResult runs it when permission is granted.
                if (isStoragePermissionGranted()) {

                    shareSketchbook();

                } else {

                    sharePending = true;
                    requestStoragePermission();
                }
                break;

            case R.id.action_select_items:

                adapter.startActionMode();
                break;

            case R.id.action_download_sketchbook:
                if (isStoragePermissionGranted()) {

                    saveSketchesToLibrary();

                } else {

                    downloadPending = true;
                    requestStoragePermission();
                }
                break;

            case R.id.action_new_sketch:

                Intent newSketchIntent = new Intent(this, CreateSketchActivity_.class);
                newSketchIntent.putExtra(Sketch.SKETCH_BOOK, viewModel.getSketchBook().getId());
                startActivity(newSketchIntent);
                break;

            case R.id.action_bar_settings:

                startActivity(new Intent(getApplicationContext(), ThermalSettingsActivity_.class));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        return true;
    }

    /**
     * Request code 716 is used both here and by the adapter's permission listener. On a grant, the
     * pending share runs first, then a pending download, and otherwise whatever action the adapter
     * last requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case 716:

                for (int i = 0; i < permissions.length; i++) {

                    int grantResult = grantResults[i];

                    if (grantResult == PackageManager.PERMISSION_GRANTED) {

                        if (sharePending) {

                            shareSketchbook();

                        } else if (downloadPending) {

                            saveSketchesToLibrary();

                        } else {

                            adapter.proceedWithLastRequestedAction();
                        }

                    } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        // Reached only when permission was denied and the system will no longer
                        // show a rationale. The message is chosen from the same priority order as
                        // on a grant, and it stays empty if no action matches.
                        String message = "";

                        if (sharePending) {

                            message = getString(R.string.txt_storage_permission_required_share);

                        } else if (downloadPending) {

                            message = getString(R.string.txt_storage_permission_required_save_photos_to_library);

                        } else if (adapter.getLastRequestedAction() == MultiChoiceAdapter.LAST_REQUESTED_ACTION.SHARE) {

                            message = getString(R.string.txt_storage_permission_required_share);

                        } else if (adapter.getLastRequestedAction() == MultiChoiceAdapter.LAST_REQUESTED_ACTION.SAVE_TO_LIBRARY) {

                            message = getString(R.string.txt_storage_permission_required_save_photos_to_library);
                        }

                        new MaterialDialog.Builder(this)
                                .title(R.string.txt_warning)
                                .content(message)
                                .positiveText(R.string.txt_enable)
                                .neutralText(R.string.txt_ok)
                                .onPositive(new PermissionRetryListener(this))
                                .build()
                                .show();
                    }
                }
                break;
        }

        // Cleared whatever the request code or outcome was, so a deferred action runs at most once
        // and a later grant cannot replay it.
        sharePending = false;
        downloadPending = false;
    }

    /**
     * Runs on every return to the screen, for example after importing or editing, so the button
     * state, the list and the header reflect changes made elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();

        setupImportButton();
        analyticsLogger.logScreenView("Project");
        refreshContent();
    }

    @Override
    public void onSelectedSketches(List<Sketch> sketches) {

        // Refresh the header so it shows the number of selected images.
        updateProjectInfo();
    }

    /**
     * Reloads the project from the view model and shows its possibly renamed title in the action
     * bar.
     */
    public void onSketchBookEdited() {
        checkSketchesAndShowEmptyContainer();
        viewModel.refreshSketchBook();

        getSupportActionBar().setTitle(viewModel.getSketchBook().getTitle());
    }

    @Override
    public void onSketchDeleted() {
        refreshContent();
    }

    /**
     * Applies the new title and description to the adapter's selected sketches, reloads the list,
     * then resets the adapter's done flag and closes the selection mode before redrawing the grid.
     */
    public void onSketchEdited(String title, String description) {

        viewModel.editSketch(adapter.getSelectedSketches(), title, description);
        viewModel.refreshSketchList();

        checkSketchesAndShowEmptyContainer();

        adapter.setDoneButtonPressed(false);
        adapter.getActionMode().finish();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUndoMoveSketchCompleted() {
        updateProjectInfo();
        checkSketchesAndShowEmptyContainer();
        adapter.notifyDataSetChanged();
    }

    /**
     * Requests write-storage permission with code 716, so the result is handled by the same case
     * as the adapter's requests.
     */
    public void requestStoragePermission() {

        ArrayList<String> permissions = new ArrayList<>();

        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (!permissions.isEmpty()) {

            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]),
                    716);
        }
    }

    /**
     * Switches the button's tint and icon between a connected and a disconnected look; the click
     * handler checks the connection again on its own.
     */
    @UiThread
    public void setupImportButton() {
        if (viewModel.isConnectedToThermalCamera()) {

            importButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ed1c24")));
            importButton.setImageResource(R.drawable.ic_file_download);

        } else {

            importButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#404040")));
            importButton.setImageResource(R.drawable.ic_file_download_gray);

        }
    }

    /**
     * Runs once the views are bound. The project id comes from the "mId" extra, defaulting to 0
     * when absent, and the view model is initialised before the adapter reads its project and
     * sketch list.
     */
    @AfterViews
    public void setupViews() {

        viewModel.init(getIntent().getIntExtra("mId", 0),
                this, new ProgressDialog(this));

        MultiChoiceAdapter.OnPermissionRequestListener permissionRequestListener = () -> {

            ArrayList<String> permissions = new ArrayList<>();

            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (!permissions.isEmpty()) {

                ActivityCompat.requestPermissions(this, permissions.toArray(
                        new String[permissions.size()]), 716);
            }
        };

        adapter = new MultiChoiceAdapter(this, viewModel.getSketchBook(), viewModel.getSketchList(), this, webView, permissionRequestListener);
        adapter.setAdapterView(sketchesGrid);

        // The grid position indexes the view model's list directly, so the adapter and view model
        // must hold the same list in the same order.
        adapter.setOnItemClickListener((parent, view, position, id) -> {

            // Photo overlays and drawn floor plans (no thermal image) reopen in their own editors.
            Sketch opened = viewModel.getSketchList().get(position);
            // A photo overlay opens its own editor; otherwise a sketch with no BMT name opens the
            // drawing editor, and any other sketch opens the thermal image viewer.
            Intent intent = new Intent(ProjectDetailsActivity.this, opened.isPhotoOverlay() ? PhotoOverlayActivity_.class
                    : opened.getBmtName() == null ? SketchActivity_.class : ThermalImageryActivity_.class);
            intent.putExtra("sketch_id",
                    viewModel.getSketchList().get(position).getId());

            startActivity(intent);
        });

        // The default project shows no description or creation date, only its count.
        if (viewModel.getSketchBook().getTitle().equals(getString(R.string.default_project_universal_language))) {

            descriptionView.setVisibility(View.GONE);
            dateCreatedView.setVisibility(View.GONE);
        } else {

            dateCreatedView.setVisibility(View.VISIBLE);
            descriptionView.setVisibility(View.VISIBLE);
        }

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The default project is shown under a localised display name, while its stored title is
        // used for matching.
        if (viewModel.getSketchBook().getTitle().equals(getResources().getString(R.string.default_project_universal_language))) {

            getSupportActionBar().setTitle(getResources().getString(R.string.string_default_sketchbook));
        } else {

            getSupportActionBar().setTitle(viewModel.getSketchBook().getTitle());
        }

        updateProjectInfo();
        checkSketchesAndShowEmptyContainer();

        // listener for when camera connected & disconnected.
        cameraConnectionListener = this::setupImportButton;
        // The listener is registered last, after the first header refresh, so later connection
        // changes only need to restyle the button.
        wifiConnectivityManager.setOnCameraConnectionChangedListener(cameraConnectionListener);
    }


    @UiThread
    public void updateProjectInfo() {

        // Formats as day and short month: a creation time falling on 5 March is shown as "05 Mar".
        SimpleDateFormat format = new SimpleDateFormat("dd MMM");

        descriptionView.setText(StringUtils.generateProjectDescription(this, viewModel.getSketchBook().getDescription()));
        dateCreatedView.setText(format.format(new Date(viewModel.getSketchBook().getDateCreated())));

        // type 0 is the primary (selection) action mode
        if (adapter.getActionMode() != null && adapter.getActionMode().getType() == 0){

            // In selection mode the import button fades out and gets disabled, and the count line
            // shows the number of selected sketches in bold at 1.2 times the label size (a 40 px
            // label becomes 48 px).
            animateAlphaPlusButton(0);
            sketchCountView.setText(StringUtils.generateNumberOfSelectedImages(this,
                    adapter.getSelectedSketches().size()));

            sketchCountView.setTextColor(ContextCompat.getColor(ProjectDetailsActivity.this,
                    R.color.red_selected));
            sketchCountView.setTypeface(null, Typeface.BOLD);
            sketchCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1.2f *
                    getResources().getDimensionPixelSize(R.dimen.measurement_label_size));

        } else {

            // Outside selection mode the button fades back in and is re-enabled, and the count
            // line returns to the project's total in normal style.
            animateAlphaPlusButton(1);

            sketchCountView.setText(StringUtils.generateNumberOfImagesString(this,
                    viewModel.getSketchList().size()));

            sketchCountView.setTextColor(ContextCompat.getColor(ProjectDetailsActivity.this,
                    R.color.text_color_project_description));
            sketchCountView.setTypeface(null, Typeface.NORMAL);
            sketchCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.measurement_label_size));
        }

        // Lets the menu reflect the current sketch count after any header update.
        invalidateOptionsMenu();
    }


    /**
     * The selection flag is ignored; the whole header is redrawn from the adapter's current action
     * mode instead.
     */
    @Override
    public void updateTextColor(boolean isSelected) {
        updateProjectInfo();
    }
}
