/*
 * Robolectric tests for the projects list screen, each started from the launch intent the way a
 * user starts the app. The @Before waits until startup has saved the default and sample projects.
 * It then adds "Garage" with two imported images, a newer empty "Attic" and a drawn room in the
 * default project, and pauses and resumes the screen to reload the cards. The @After closes and
 * clears the database singletons through reflection, so the next test opens its databases again.
 * Helpers lay out the card list and each card's thumbnail grid, find cards by title, fire overflow
 * menu items and fill in the project editor. The WebView shadow supplies page captures, and
 * share() reports page progress itself while it waits.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Picture;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.SketchFixtures;
import com.welsafen.softwaresolutions.thermal.dao.DatabaseHelper;
import com.welsafen.softwaresolutions.thermal.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.thermal.dao.SketchDAL;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;
import com.welsafen.softwaresolutions.thermal.managers.LocalThermalImagesManager;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.thermal.view.builders.ThumbnailBuilder;
import com.welsafen.softwaresolutions.thermal.utils.StringUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The projects screen's jobs, each from the launcher as AppStartTest starts the app, on two
 * projects the test adds after the start: "Garage" with two images imported from the stand-in
 * camera, and the newer "Attic" with none; the default project gets a drawn room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProjectsJobsTest.RenderedWebView.class)
public class ProjectsJobsTest {
    /** Robolectric's WebView has no engine: its page capture is a white 400 x 300 page here. */
    @Implements(WebView.class)
    public static class RenderedWebView extends ShadowWebView {
        /**
         * Records one white fill on a 400 x 300 canvas. Unlike the shadow in the details test,
         * this one reports no page progress, so share() does that itself.
         */
        @Implementation
        protected Picture capturePicture() {
            Picture picture = new Picture();
            picture.beginRecording(400, 300).drawColor(Color.WHITE);
            picture.endRecording();
            return picture;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can pause, stop and resume this same screen, which is how they make it reload
     * its cards.
     */
    private ActivityController<ProjectsActivity_> controller;
    private ProjectsActivity projects;
    private SketchBook garage;

    @Before
    public void startAppWithProjects() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity splash = Robolectric.buildActivity(MainActivity_.class, launch).setup().get();
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        controller = Robolectric.buildActivity(ProjectsActivity_.class, shadowOf(splash).getNextStartedActivity()).setup();
        projects = controller.get();
        // Startup saves its projects in the background. Waiting for the default and sample
        // projects means both exist before the projects below are added.
        waitFor(() -> projects.viewModel.getSketchBookList().size() == 2);

        long now = System.currentTimeMillis();
        // Creation times 1 s and 2 s ahead put Attic, then Garage, above the sample project, which
        // is the order the first test expects.
        garage = book("Garage", "North wall", now + 1000);
        // Both images go into Garage, so its card counts 2 and fills the first two thumbnail
        // cells.
        importImage(garage, "IR_0001");
        importImage(garage, "IR_0002");
        // The empty description makes the card show the no-description text.
        book("Attic", "", now + 2000);
        // a drawn room in the default project, its card thumbnail built as the sketch screen builds it
        Sketch room = SketchFixtures.polygon("Room", 0, 0, 300, 0, 300, 200, 0, 200);
        // The default project is looked up by its universal-language title.
        room.setSketchBook(SketchBookDAL.getInstance(context).getByTitle(context.getString(R.string.default_project_universal_language)));
        room.setModifiedDate(now);
        // Built here because the card shows the saved thumbnail; without it the default card's
        // cell would stay empty.
        room.setThumbnailBasic(new ThumbnailBuilder(context, new MeasurementUnitsManager(), new SharedPrefsManager(context)).buildThumbnailBasic(room));
        SketchDAL.getInstance(context).save(room);
        // The screen reloads its cards on resume, so this pause and resume shows the rows saved
        // above.
        controller.pause().resume(); // back on the screen: the cards are refreshed
    }

    @After
    public void closeDatabases() throws Exception {
        // The helper keeps itself in a private static field. Closing it and setting the field to
        // null makes the next getInstance open the database again.
        Field field = DatabaseHelper.class.getDeclaredField("instance");
        field.setAccessible(true);
        ((DatabaseHelper) field.get(null)).close();
        field.set(null, null);
        // Cleared too, so cached sketch objects cannot outlive the closed database.
        DatabaseHelper.SketchObjectCache.clearAll();
        // The registration module keeps its own database; it is closed the same way.
        com.welsafen.productregistrationmodule.ModuleTestSupport.closeDatabase();
    }

    /**
     * Saves a project with the given creation date and returns it; callers later use its getId(),
     * so they rely on save filling it in.
     */
    private SketchBook book(String title, String description, long created) {
        SketchBook book = new SketchBook();
        book.setTitle(title);
        book.setDescription(description);
        book.setDateCreated(created);
        SketchBookDAL.getInstance(context).save(book);
        return book;
    }

    /** Saves a camera image into the project as the sample project's task does. */
    private void importImage(SketchBook book, String name) throws Exception {
        // The image file is copied into the app's storage folder under name.BMT. Files.copy throws
        // if that file already exists, so each name can be imported once per test.
        LocalThermalImagesManager manager = new LocalThermalImagesManager(context);
        File bmt = new File(manager.getStorageFolder(), name + ".BMT");
        Files.copy(new File(System.getProperty("thermal.camera.dir"), name + ".BMT").toPath(), bmt.toPath());
        Sketch sketch = new Sketch();
        sketch.setTitle(name);
        sketch.setBmtName(name);
        sketch.setBmtFile(bmt.getAbsolutePath());
        sketch.setProcessingFolder(manager.getStorageFolder());
        sketch.setSketchBook(book);
        // The import time becomes the creation date, so IR_0001 is dated before IR_0002.
        sketch.setCreatedDate(System.currentTimeMillis());
        manager.saveForGenerateProjectSample(sketch);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms real time plus 50 ms of looper time, about 10 s. The assert
        // then fails the test on a timeout.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    private List<View> cards() {
        // Laid out 8000 px tall so every card becomes a child. The list comes back in display
        // order, so index 0 is the top card.
        RecyclerView list = projects.findViewById(R.id.container_sketchbooks);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 8000);
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            cards.add(list.getChildAt(i));
        }
        return cards;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** The image of one cell of the card's thumbnail grid. */
    private static ImageView thumbnail(View card, int cell) {
        GridView grid = card.findViewById(R.id.welsafen_card_header_inner_content_gridview);
        // Laid out 1000 x 400, so the cells exist; a cell past the grid's children makes
        // getChildAt return null, and findViewById then throws.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 400);
        return grid.getChildAt(cell).findViewById(R.id.grid_item);
    }

    private View card(String title) {
        // Returns the first card whose title matches exactly, or null, which tests use to show a
        // card is gone.
        for (View card : cards()) {
            if (text(card, R.id.txt_card_inner_content_title).equals(title)) return card;
        }
        return null;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (View card : cards()) titles.add(text(card, R.id.txt_card_inner_content_title));
        return titles;
    }

    /** Taps the card's overflow button, then the menu item. */
    private void overflow(String title, int item) {
        // Throws if no card has that title, since card() returns null.
        card(title).findViewById(R.id.welsafen_card_inner_content_overflow_menu_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is not clicked through views, so its listener gets the menu item directly. A
        // missing item passes null.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        // Runs what the menu action posted, such as opening a dialog or updating the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CreateSketchBookActivity save(Intent intent, String title, String description) {
        CreateSketchBookActivity screen = Robolectric.buildActivity(CreateSketchBookActivity_.class, intent).setup().get();
        // Typed into the editor's fields, then saved through the same menu item the create flow
        // uses.
        screen.title.setText(title);
        screen.description.setText(description);
        shadowOf(screen).clickMenuItem(R.id.action_new_sketchbook);
        return screen;
    }

    @Test
    public void cardsShowTheProjectsWithDefaultFirstAndTheSampleGeneratedOnce() throws Exception {
        // The default project comes first, then the rest newest first; the sample project, made at
        // startup, is last.
        assertEquals(List.of(context.getString(R.string.string_default_sketchbook), "Attic", "Garage",
                context.getString(R.string.txt_sample_project)), titles());
        View card = card("Garage");
        // The card shows the creation date as day and short month, in the default locale.
        assertEquals(new SimpleDateFormat("dd MMM").format(new Date(garage.getDateCreated())), text(card, R.id.welsafen_card_inner_content_date_created));
        assertEquals("North wall", text(card, R.id.txt_description));
        assertEquals(StringUtils.generateNumberOfImagesString(context, 2), text(card, R.id.txt_number_of_sketches_sketchroll));
        assertEquals(context.getString(R.string.txt_no_description), text(card("Attic"), R.id.txt_description));
        // Two images fill cells 0 and 1; cell 2 exists but stays empty.
        waitFor(() -> thumbnail(card, 1).getDrawable() != null);
        assertNull(thumbnail(card, 2).getDrawable());
        View defaultCard = cards().get(0);
        // The drawn room is the default project's only image.
        assertEquals(StringUtils.generateNumberOfImagesString(context, 1), text(defaultCard, R.id.txt_number_of_sketches_sketchroll));
        waitFor(() -> thumbnail(defaultCard, 0).getDrawable() != null);

        // a second start does not generate the sample again
        Robolectric.buildActivity(ProjectsActivity_.class).setup();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, SketchBookDAL.getInstance(context).getAllOrderedByDateCreatedDescending().size());
    }

    @Test
    public void newProjectIsCreatedFromTheMenuAndAnEmptyTitleIsRefused() throws Exception {
        shadowOf(projects).clickMenuItem(R.id.action_new_sketchbook);
        Intent intent = shadowOf(projects).getNextStartedActivityForResult().intent;
        assertEquals(CreateSketchBookActivity_.class.getName(), intent.getComponent().getClassName());

        // An empty title is refused with a toast, and the editor stays open.
        CreateSketchBookActivity empty = save(intent, "", "nothing");
        assertEquals(context.getString(R.string.string_please_specify_title), ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());

        CreateSketchBookActivity screen = save(intent, "Basement", "Damp corner");
        assertTrue(screen.isFinishing());
        // The result goes back to the list, which then shows the new card.
        shadowOf(projects).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("Damp corner", text(card("Basement"), R.id.txt_description));
        assertEquals("Damp corner", SketchBookDAL.getInstance(context).getByTitle("Basement").getDescription());
    }

    @Test
    public void projectIsEditedFromTheCardMenu() throws Exception {
        overflow("Garage", R.id.card_overflow_edit);
        // Edit starts the editor with a plain start, not for a result, so the test resumes the
        // list below to see the change.
        Intent intent = shadowOf(projects).getNextStartedActivity();
        CreateSketchBookActivity screen = Robolectric.buildActivity(CreateSketchBookActivity_.class, intent).setup().get();
        assertEquals("North wall", screen.description.getText().toString());
        screen.title.setText("Workshop");
        screen.description.setText("South wall");
        shadowOf(screen).clickMenuItem(R.id.action_new_sketchbook);
        assertTrue(screen.isFinishing());

        controller.pause().resume();
        assertNull(card("Garage"));
        assertEquals("South wall", text(card("Workshop"), R.id.txt_description));
        // Renaming keeps the same row id.
        assertEquals("Workshop", SketchBookDAL.getInstance(context).getById(garage.getId()).getTitle());
    }

    @Test
    public void projectIsDeletedAfterConfirmationAndTheDefaultKeepsItsRow() throws Exception {
        overflow("Garage", R.id.card_overflow_delete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message quotes the title between the delete word and the lower-cased word for
        // project, ending with a question mark.
        assertEquals(context.getString(R.string.string_delete) + " \"Garage\" " + context.getString(R.string.string_project).toLowerCase() + "?",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(card("Garage"));
        assertNull(SketchBookDAL.getInstance(context).getById(garage.getId()));
        // Deleting a project also deletes its images.
        assertTrue(SketchDAL.getInstance(context).getBySketchBookId(garage.getId()).isEmpty());

        // The default project's card has no menu; its delete only empties it.
        View defaultCard = cards().get(0);
        assertEquals(View.GONE, defaultCard.findViewById(R.id.welsafen_card_inner_content_overflow_menu_button).getVisibility());
        SketchBook defaultBook = projects.viewModel.getSketchBookList().get(0);
        // The default card offers no menu, so the delete callback is called directly. The project
        // stays listed, first and under its title, with 0 images.
        projects.onDeleteSketchbook(defaultBook.getId(), 0);
        assertEquals(context.getString(R.string.string_default_sketchbook), titles().get(0));
        assertEquals(StringUtils.generateNumberOfImagesString(context, 0), text(cards().get(0), R.id.txt_number_of_sketches_sketchroll));
        assertTrue(SketchDAL.getInstance(context).getBySketchBookId(defaultBook.getId()).isEmpty());
    }

    /**
     * Taps share on the card, grants storage when asked, then lets the WebView finish each
     * image's page until the chooser starts (returned) or an alert shows (null).
     */
    private Intent share(String title) throws InterruptedException {
        overflow(title, R.id.card_overflow_share);
        // The first share asks for storage access.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(projects).getLastRequestedPermission().requestedPermissions[0]);
        // Takes the permission screen off the queue, so the loop below sees only starts made after
        // the grant.
        shadowOf(projects).getNextStartedActivity(); // the system's permission screen
        shadowOf(projects.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        projects.onRequestPermissionsResult(716, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = null;
        for (int i = 0; i < 200 && chooser == null && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Each round reports 100 % to the chrome client set at that moment, so every image's
            // page finishes in turn. The loop stops on the first started activity, on any alert
            // dialog, or after about 10 s.
            WebChromeClient client = shadowOf(projects.webView).getWebChromeClient();
            if (client != null) client.onProgressChanged(projects.webView, 100);
            chooser = shadowOf(projects).getNextStartedActivity();
        }
        return chooser;
    }

    @Test
    public void projectIsSharedAsAZipOfItsImages() throws Exception {
        card("Attic").findViewById(R.id.welsafen_card_inner_content_overflow_menu_button).performClick();
        // A project with no images has no share item.
        assertNull(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.card_overflow_share)); // no images, no share

        Intent share = share("Garage").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(context.getString(R.string.email_subject) + " - Garage", share.getStringExtra(Intent.EXTRA_SUBJECT));
        List<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("WELSAFENThermal.zip", streams.get(0).getLastPathSegment());
        List<String> entries = new ArrayList<>();
        // The zip is read back from the app's external files folder, under the same name the
        // stream ends with.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(context.getExternalFilesDir(null), "WELSAFENThermal.zip")))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) entries.add(entry.getName());
        }
        // Each image adds its rendered PNG and then its .BMT file, with a leading slash, in import
        // order.
        assertEquals(List.of("/IR_0001.png", "/IR_0001.BMT", "/IR_0002.png", "/IR_0002.BMT"), entries);
    }

    @Test
    public void projectPast25MegabytesShowsTheSizeLimitDialogInstead() throws Exception {
        for (Sketch sketch : SketchDAL.getInstance(context).getBySketchBookId(garage.getId())) {
            try (RandomAccessFile bmt = new RandomAccessFile(sketch.getBmtFile(), "rw")) {
                // 27L << 20 is 27 × 1,048,576 = 28,311,552 bytes per file. Two images add up to
                // about 54 MiB, well over the 25 MB limit.
                bmt.setLength(27L << 20);
            }
        }
        // Over the limit, no chooser starts and share() returns null because the alert showed.
        assertNull(share("Garage"));
        assertEquals(context.getString(R.string.attachment_exceeds_25_mb_limit),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void tappingACardOpensItsDetails() {
        card("Garage").findViewById(R.id.card_view).performClick();
        Intent intent = shadowOf(projects).getNextStartedActivity();
        assertEquals(ProjectDetailsActivity_.class.getName(), intent.getComponent().getClassName());
        // The details screen gets the project's id under "mId".
        assertEquals(garage.getId(), intent.getIntExtra("mId", -1));
    }

    @Test
    public void cameraConnectionShowsTheRegistrationInvitationAndItsButtonsLog() throws Exception {
        // the phone joins the camera's Wi-Fi while the user is away from the screen
        controller.pause().stop();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // A Wi-Fi connection with a set network id, marked connected below, announced by the
        // connectivity broadcast.
        shadowOf(info).setNetworkId(1);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // The camera check runs in the background; it ends when the view model holds a product to
        // invite.
        waitFor(() -> projects.viewModel.getProductEligibleForProductRegistrationInvitationDialog() != null);
        // back on the screen, with two triggers in one turn: one invitation
        controller.start().resume();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, projects.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).count());
        Dialog sheet = ((DialogFragment) projects.getSupportFragmentManager().findFragmentByTag("register_product_invitation")).getDialog();
        // The invitation's message is filled in with the camera's model and serial number.
        assertEquals(context.getString(R.string.register_your_and_get_support_and_service_for_your_camera, "RT-650", "RT6500012345"),
                ((TextView) sheet.findViewById(R.id.message)).getText().toString());
        sheet.findViewById(R.id.no_thanks_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(sheet.isShowing());
        assertNull(projects.getSupportFragmentManager().findFragmentByTag("register_product_invitation"));
        // "No thanks" logs exactly one event, carrying the button's action and the serial number.
        assertEquals(1, FirebaseAnalytics.getInstance(context).getLoggedEvents().stream().filter(event ->
                "NoThanks-Click".equals(event.params.getString("UserAction")) && "RT6500012345".equals(event.params.getString("SerialNumber"))).count());
        // After "No thanks" the view model no longer holds a product to invite.
        assertNull(projects.viewModel.getProductEligibleForProductRegistrationInvitationDialog());
    }
}
