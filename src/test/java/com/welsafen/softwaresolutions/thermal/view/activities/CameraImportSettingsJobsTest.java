/*
 * Runs the camera jobs end to end from the launcher, with Wi-Fi faked through Robolectric's
 * connectivity shadows and the camera a temporary folder that thermal.camera.dir points to.
 * camera() and startApp() set up each test. wifiChanged() sends the connectivity broadcast and
 * waits for the matching analytics event, and openImport() opens the import screen and reports a
 * network to its callbacks. Screens started by another are taken through next(), results between
 * screens are handed back with receiveResult, and restore() resets the property and the static
 * databases after each test.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.welsafen.productregistrationmodule.ModuleTestSupport;
import com.welsafen.productregistrationmodule.broadcastReceiver.NotificationPublisher;
import com.welsafen.productregistrationmodule.models.ProductInfo;
import com.welsafen.productregistrationmodule.repos.ProductInfoLocalRepo;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.dao.DatabaseHelper;
import com.welsafen.softwaresolutions.thermal.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.thermal.dao.SketchDAL;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;
import com.welsafen.softwaresolutions.thermal.managers.WifiConnectivityManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The camera jobs of issue 10, each from the launcher as AppStartTest starts the app, with the
 * phone on Wi-Fi (Robolectric's shadows) and the stand-in camera serving a copy of its folder (three
 * images), or no folder at all (no camera).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraImportSettingsJobsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Read once per test instance, before camera() replaces it; it is the source folder
     * camera(true) copies.
     */
    private final String cameraDir = System.getProperty("thermal.camera.dir");
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
    private File camera;
    private ProjectsActivity projects;

    /**
     * System.setProperty rejects null, so this step needs the property set for the test run. The
     * database helper and the module's database are static and outlive a test, so they are closed
     * and cleared here, and the next test opens its own instead of one bound to this test's
     * application.
     */
    @After
    public void restore() throws Exception {
        System.setProperty("thermal.camera.dir", cameraDir);
        Field field = DatabaseHelper.class.getDeclaredField("instance");
        field.setAccessible(true);
        ((DatabaseHelper) field.get(null)).close();
        field.set(null, null);
        DatabaseHelper.SketchObjectCache.clearAll();
        ModuleTestSupport.closeDatabase();
    }

    /** The camera: a copy of the stand-in's folder, or (absent) a folder that is not there. */
    private void camera(boolean present) throws Exception {
        // The folder lives under the TemporaryFolder, so it and its copies are removed after the
        // test.
        camera = new File(temp.getRoot(), "camera");
        // Without present the folder is never made, so the property points at a path that does not
        // exist.
        if (present) {
            camera.mkdir();
            for (File f : new File(cameraDir).listFiles()) {
                Files.copy(f.toPath(), new File(camera, f.getName()).toPath());
            }
        }
        System.setProperty("thermal.camera.dir", camera.getAbsolutePath());
    }

    /** The camera is switched off: its folder goes. */
    private void cameraOff() {
        // The files go first because File.delete removes only an empty directory.
        for (File f : camera.listFiles()) f.delete();
        camera.delete();
    }

    /** The phone joins a Wi-Fi network, then the app starts: splash, 700 ms, projects. */
    private void startApp() {
        // Wi-Fi is turned on, and a connected TYPE_WIFI network is made both the Wi-Fi entry and
        // the active network before launch, so the app sees the phone on Wi-Fi from its first
        // check.
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(MainActivity_.class, launch).setup().get();
        // Advances the splash's 700 ms hand-over; the projects screen it started is then built and
        // kept in projects.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        projects = next(splash, ProjectsActivity_.class).get();
    }

    /**
     * Fails unless the next started activity is of the expected class, then builds and sets it up
     * from the same intent so its extras arrive. getNextStartedActivity consumes the entry, so
     * each started activity can be taken only once.
     */
    private <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /**
     * Polls up to 300 × 25 ms = 7.5 s, long enough for the 2 s camera probe; the sleep lets
     * background threads work and the idle runs what they post to the main looper. The final
     * assert fails the test on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The system's connectivity broadcast, then the camera probe (2 s delay) runs its course. */
    private void wifiChanged(String expectedEvent) throws InterruptedException {
        // Counting first means only an event logged after the broadcast ends the wait, even if an
        // earlier one of that intention exists.
        int before = events(expectedEvent).size();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> events(expectedEvent).size() > before);
    }

    /** The analytics events of the given intention, oldest first. */
    private static List<android.os.Bundle> events(String intention) {
        List<android.os.Bundle> found = new ArrayList<>();
        for (FirebaseAnalytics.Event e : FirebaseAnalytics.getInstance(null).getLoggedEvents()) {
            if (intention.equals(e.params.getString("UserIntention"))) found.add(e.params);
        }
        return found;
    }

    /** Import from the projects screen; Android reports the Wi-Fi network to the screen's callback. */
    private ThermalImageryImportActivity openImport() {
        projects.findViewById(R.id.floating_btn_new_sketch).performClick();
        ThermalImageryImportActivity screen = next(projects, ThermalImageryImportActivity_.class).get();
        // The callbacks are copied first, so any that register or unregister while onAvailable
        // runs don't change the list being walked.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        return screen;
    }

    private GridView grid(ThermalImageryImportActivity screen) {
        // Measured and laid out exactly at 1080 × 4000 so every image has a child view; getChildAt
        // and performItemClick need them.
        GridView grid = screen.sketchesGrid;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        return grid;
    }

    private void tapImages(ThermalImageryImportActivity screen, int... positions) {
        GridView grid = grid(screen);
        // The position is passed as both position and id.
        for (int p : positions) grid.performItemClick(grid.getChildAt(p), p, p);
    }

    private List<String> listed(ThermalImageryImportActivity screen) {
        List<String> names = new ArrayList<>();
        for (Sketch s : screen.viewModel.getThermalImages()) names.add(s.getTitle());
        return names;
    }

    private static MaterialDialog dialog() {
        // Idling first lets a dialog posted to the main looper appear; the cast fails if the
        // latest dialog is not a MaterialDialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void wifiChangeFindsTheCameraAndLogsItOrReportsNoCamera() throws Exception {
        camera(true);
        startApp();
        WifiConnectivityManager wifi = projects.wifiConnectivityManager;
        wifiChanged("Camera Connected");

        // After the Connected event the Wi-Fi manager holds the camera's details, and the camera
        // is saved in the product repo under the thermal camera product id.
        assertTrue(wifi.isConnectedToThermalCamera());
        assertEquals("RT6500012345", wifi.getCameraDetails().getSerialNumber());
        assertEquals("RT-650", wifi.getCameraDetails().getCameraModel());
        assertEquals("RT6500012345", events("Camera Connected").get(0).getString("SerialNumber"));
        ProductInfo product = new ProductInfoLocalRepo(app).get("RT-650", "RT6500012345");
        assertEquals(WifiConnectivityManager.THERMAL_CAMERA_PRODUCT_ID, product.getProductId());

        // With the folder gone, the next probe logs Camera Disconnected.
        cameraOff();
        wifiChanged("Camera Disconnected");
        assertFalse(wifi.isConnectedToThermalCamera());
    }

    @Test
    public void importsSelectedCameraImagesIntoTheChosenProject() throws Exception {
        camera(true);
        startApp();
        wifiChanged("Camera Connected");
        SketchBook site = new SketchBook();
        site.setTitle("Roof");
        // Saved before the import screen opens, so the chooser lists it.
        site.setDateCreated(1000);
        SketchBookDAL.getInstance(app).save(site);

        ThermalImageryImportActivity screen = openImport();
        // The adapter is set once the image list has loaded in the background.
        waitFor(() -> screen.importAdapter != null);
        // The manager's newest-first order: positions 0, 1, 2 are IR_0003, IR_0001, IR_0002.
        assertEquals(Arrays.asList("IR_0003.BMT", "IR_0001.BMT", "IR_0002.BMT"), listed(screen));
        ImageView thumbnail = grid(screen).getChildAt(0).findViewById(R.id.library_item);
        // Waits for the first thumbnail to be both shown and saved as thumbnail_IR_0003.jpg in the
        // files directory.
        waitFor(() -> thumbnail.getDrawable() != null && new File(app.getFilesDir(), "thumbnail_IR_0003.jpg").exists());

        // Positions 0 and 2 select IR_0003 and IR_0002.
        tapImages(screen, 0, 2);
        assertEquals("2 " + app.getString(R.string.txt_images_selected), screen.imagesSelectedText.getText().toString());

        screen.findViewById(R.id.btn_select_project).performClick();
        ActivityController<ChooseSketchbookActivity_> chooser = next(screen, ChooseSketchbookActivity_.class);
        ListView projectsList = chooser.get().findViewById(R.id.container_sketchbooks);
        // The chooser's row order is not assumed; the Roof row is found by matching ids, and roof
        // stays -1 if it is missing.
        int roof = -1;
        for (int i = 0; i < projectsList.getCount(); i++) {
            if (chooser.get().chooseSketchbookViewModel.getSketchbookItemViewModelList().get(i).getId() == site.getId()) roof = i;
        }
        shadowOf(projectsList).performItemClick(roof);
        assertTrue(chooser.get().isFinishing());
        // Robolectric does not carry a result between separately built activities, so the
        // chooser's code and data are delivered to the import screen with the request intent it
        // started.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                shadowOf(chooser.get()).getResultCode(), shadowOf(chooser.get()).getResultIntent());
        assertEquals("Roof", screen.selectedProjectText.getText().toString());

        screen.downloadButton.performClick();
        assertEquals(app.getString(R.string.importing_message), dialog().getContentView().getText().toString());
        // The import screen finishes when the import ends.
        waitFor(screen::isFinishing);
        List<Sketch> imported = SketchDAL.getInstance(app).getBySketchBookId(site.getId());
        assertEquals(2, imported.size());
        for (Sketch s : imported) assertTrue(new File(s.getThumbnailBasic()).exists());
        // Back on the projects screen, the filled project opens; from there the import is preset.
        shadowOf(projects).receiveResult(new Intent(projects, ThermalImageryImportActivity_.class),
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // next() fails unless projects answered that result by starting the details screen; its
        // grid must show the two imported sketches.
        ProjectDetailsActivity details = next(projects, ProjectDetailsActivity_.class).get();
        assertEquals(2, details.sketchesGrid.getAdapter().getCount());
        details.findViewById(R.id.floating_btn_new_sketch).performClick();
        ThermalImageryImportActivity preset = next(details, ThermalImageryImportActivity_.class).get();
        // Preset means the picker container is GONE and the selected sketchbook carries Roof's id.
        assertEquals(View.GONE, preset.selectProjectContainer.getVisibility());
        assertEquals(site.getId(), preset.viewModel.getSelectedSketchbook().getId());
    }

    @Test
    public void deletesConfirmedImagesFromTheCamera() throws Exception {
        camera(true);
        startApp();
        wifiChanged("Camera Connected");
        // Tapped before Android reports the camera's network, the dimmed download does nothing.
        projects.findViewById(R.id.floating_btn_new_sketch).performClick();
        next(projects, ThermalImageryImportActivity_.class).get().downloadButton.performClick();
        ThermalImageryImportActivity screen = openImport();
        waitFor(() -> screen.importAdapter != null);

        // Positions 0 and 1 are IR_0003 and IR_0001, leaving IR_0002.
        tapImages(screen, 0, 1);
        screen.deleteButton.performClick();
        MaterialDialog confirm = dialog();
        assertEquals(app.getString(R.string.txt_confirm_delete_remote_thermal_images), confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // The wait needs both the view model's list and the adapter at one item.
        waitFor(() -> listed(screen).size() == 1 && screen.importAdapter.getCount() == 1);

        assertEquals(Arrays.asList("IR_0002.BMT"), listed(screen));
        // Deletion reaches the camera folder itself, not only the list.
        assertFalse(new File(camera, "IR_0003.BMT").exists());
        assertFalse(new File(camera, "IR_0001.BMT").exists());
        assertTrue(new File(camera, "IR_0002.BMT").exists());
    }

    @Test
    public void withoutCameraTheImportScreenSaysSoAndOffersWifiSettings() throws Exception {
        camera(false);
        startApp();
        ThermalImageryImportActivity screen = openImport();

        // With no camera folder, opening the import shows a not-connected dialog and no adapter is
        // set.
        assertEquals(app.getString(R.string.txt_camera_not_connected), dialog().getTitleView().getText().toString());
        assertNull(screen.importAdapter);
        // Delete with no camera offers Wi-Fi settings; its positive button starts the system Wi-Fi
        // settings screen.
        screen.deleteButton.performClick();
        MaterialDialog offer = dialog();
        assertEquals(app.getString(R.string.txt_message_camera_not_connected), offer.getContentView().getText().toString());
        offer.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    /**
     * Casts without a null check, so a missing id throws NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowUnitCameraFeedbackRatingFindMoreAndRegistration() throws Exception {
        camera(true);
        startApp();
        wifiChanged("Camera Connected");
        // Waits for the default and the sample projects; the sample's first sketch is opened later
        // to check the palette text.
        waitFor(() -> projects.viewModel.getSketchBookList().size() == 2);
        Sketch sample = projects.viewModel.getSketchBookList().get(1).getSketches().get(0);

        // In the background, the registration reminder fires; Link then registers the camera.
        shadowOf(app.getSystemService(android.app.ActivityManager.class)).setProcesses(new ArrayList<>());
        ProductInfo product = new ProductInfoLocalRepo(app).get("RT-650", "RT6500012345");
        // The reminder is addressed by the saved product's id and asks to open settings; its
        // notification is then looked up by that same id.
        app.sendBroadcast(new Intent(app, NotificationPublisher.class)
                .putExtra("extraProductInfo", product.getId()).putExtra("shouldOpenSettingsScreen", true));
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(product.getId());
        ModuleTestSupport.installLink(app, 40);
        ModuleTestSupport.registerInLink(app, WifiConnectivityManager.THERMAL_CAMERA_PRODUCT_ID, "RT6500012345");

        // Built from the notification's saved intent and made visible so its views are laid out;
        // the scroll position must then be past the top.
        ActivityController<ThermalSettingsActivity_> controller = Robolectric.buildActivity(ThermalSettingsActivity_.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().visible();
        ThermalSettingsActivity settings = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.viewModel.shouldScrollToProductRegistration());
        assertTrue(settings.scrollView.getScrollY() > 0);
        View widget = settings.connectionStatusWidget.getView();
        assertEquals("Connected to your RT-650 thermal camera",
                text(widget, com.welsafen.softwaresolutions.connectionwidgetmodule.R.id.txt_connection_status_title));
        assertEquals("SN: RT6500012345", text(widget, com.welsafen.softwaresolutions.connectionwidgetmodule.R.id.txt_connection_status_subtitle));
        RecyclerView registrations = settings.findViewById(com.welsafen.productregistrationmodule.R.id.product_registrations_list);
        // measure(0, 0) is UNSPECIFIED, and the layout gives the first registration row a child
        // view to read.
        registrations.measure(0, 0);
        registrations.layout(0, 0, 1080, 2000);
        assertEquals("Your RT-650 (SN: RT6500012345) is registered", text(registrations.getChildAt(0),
                com.welsafen.productregistrationmodule.R.id.register_btn_label));

        settings.unitButton.performClick();
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        // Item 1 of the unit popup is Fahrenheit; the button label then shows it.
        items.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.txt_fahrenheit), settings.unitButton.getText().toString());
        Intent open = new Intent(app, ThermalImageryActivity_.class).putExtra("sketch_id", sample.getId());
        ThermalImageryActivity image = Robolectric.buildActivity(ThermalImageryActivity_.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        float max = image.viewModel.getSketch().getColorPaletteMaxValue();
        // The palette's maximum is shown converted and rounded up: for a maximum of 30, 30 × 1.8 +
        // 32 = 86 and the label reads 86.
        assertEquals(String.valueOf((int) Math.ceil(max * 1.8f + 32)), image.maxPaletteText.getText().toString());

        settings.findViewById(R.id.btn_send_feedback).performClick();
        // Feedback opens a chooser; the intent wrapped in EXTRA_INTENT is a mailto one.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        settings.findViewById(R.id.btn_rate_and_review).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.btn_find_more_welsafen).performClick();
        assertEquals("https://www.welsafen.com/en-us/thermal-imagers", shadowOf(settings).getNextStartedActivity().getDataString());
        // With a disconnected mobile network as the active one, the same button shows a
        // no-internet toast instead of opening the site.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
        settings.findViewById(R.id.btn_find_more_welsafen).performClick();
        assertEquals(app.getString(R.string.warning_no_internet_connection), ShadowToast.getTextOfLatestToast());

        cameraOff();
        wifiChanged("Camera Disconnected");
        shadowOf(Looper.getMainLooper()).idle();
        // Without the camera, the widget's subtitle goes back to asking for the camera's Wi-Fi
        // network.
        assertEquals(app.getString(R.string.txt_connect_to_rt_5x_wi_fi_network),
                text(widget, com.welsafen.softwaresolutions.connectionwidgetmodule.R.id.txt_connection_status_subtitle));
    }

    /**
     * Depth-first search through the popup's views; returns the first ListView found, or null if
     * there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
