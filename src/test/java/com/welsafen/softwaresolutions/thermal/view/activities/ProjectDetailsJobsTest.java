/*
 * Robolectric tests that drive the project details screen through the path a user takes: the
 * launch intent opens the splash, the splash starts the projects list, and a tap on a project's
 * card starts the details screen. setUp copies the camera folder into a per-test folder and points
 * the system property at it. It then saves two projects, imports every camera image one by one
 * into the first, and opens that project; restoreCamera puts the property back afterwards. The
 * helpers lay out the grid, fire its listeners and advance both real time and the main looper,
 * because loading, moving and sharing finish on other threads and post their results back.
 * PageEngine lets WebView pages finish loading and be captured, so the share and save-to-gallery
 * flows reach their chooser or dialog.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.graphics.Color;
import android.graphics.Picture;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.thermal.dao.SketchDAL;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;
import com.welsafen.softwaresolutions.thermal.managers.LocalThermalImagesManager;
import com.welsafen.softwaresolutions.thermal.managers.ThermalCameraManager;
import com.welsafen.softwaresolutions.thermal.utils.DateUtils;
import com.welsafen.softwaresolutions.thermal.viewmodel.ThermalImageryImportViewModel;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

/**
 * The project screen's jobs, each reached as AppStartTest starts the app: the launcher's splash,
 * the projects screen, then a tap on the project's card. The project holds the stand-in camera's
 * images, imported as the import screen does; a second project is the move target.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ProjectDetailsJobsTest.PageEngine.class)
public class ProjectDetailsJobsTest {
    /**
     * Static, so it keeps counting across the tests run in this JVM. setUp bumps it before naming
     * projects, so every test gets its own titles, e.g. "Site 3" and "Store 3" in the third run.
     * open() finds cards by exact title, so unique titles keep it on this test's project.
     */
    private static int run;

    /**
     * JUnit gives each test a new empty folder and deletes it afterwards, so the camera copy never
     * carries over from one test to the next.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Read when JUnit builds the instance, which it does once per test, so this holds the value
     * before setUp overwrites the property. The property must be set before the tests run, because
     * setUp lists this folder.
     */
    private final String cameraDir = System.getProperty("thermal.camera.dir");
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * site is the project the tests open and change, target is where moved images go, and details
     * is the open screen; a test that calls open() again replaces it.
     */
    private SketchBook site;
    private SketchBook target;
    private ProjectDetailsActivity details;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the first test's folders in a static cache; each test has new ones.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so reflection must open it before get(null) can read
        // the shared map.
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // Each entry is copied flat into the fresh folder, so the importer works on this test's
        // copies and the configured folder keeps its files.
        File camera = temp.newFolder("camera");
        for (File f : new File(cameraDir).listFiles()) {
            Files.copy(f.toPath(), new File(camera, f.getName()).toPath());
        }
        // From here on the property names the copy, and the importer below is built after this
        // line; restoreCamera sets the original back.
        System.setProperty("thermal.camera.dir", camera.getAbsolutePath());
        // Incremented before project() builds the titles, so the first test uses "Site 1".
        run++;
        // The database (and its default project, the oldest one) comes first, as on a device.
        SketchBookDAL.getInstance(context).getAllOrderedByDateCreatedDescending();
        // project() stamps its rows with the current time. This pause makes both new projects
        // newer than the default project, which the call above created.
        Thread.sleep(5);
        // The description is checked by browsesTheProjectAndTheDefaultProject; the target project
        // has none.
        site = project("Site " + run, "North wing");
        target = project("Store " + run, null);
        ThermalImageryImportViewModel importer = new ThermalImageryImportViewModel(context,
                new ThermalCameraManager(), null, new LocalThermalImagesManager(context));
        // Blocks until the camera listing finishes, so getThermalImages below already holds every
        // image.
        importer.getThermalImagesFromCamera().blockingAwait();
        // Chosen before importing, so importSelected stores each image under site.
        importer.setSelectedSketchbook(site);
        // One at a time, a few milliseconds apart, as a user's imports are: images saved in the
        // same millisecond share a file name and a date, and the grid's order of equal dates
        // changes once a save writes an image's row again.
        for (Sketch image : new ArrayList<>(importer.getThermalImages())) {
            importer.importSelected(Collections.singletonList(image)).blockingAwait();
            Thread.sleep(5);
        }
        details = open(site.getTitle());
    }

    @After
    public void restoreCamera() {
        System.setProperty("thermal.camera.dir", cameraDir);
    }

    /**
     * Saves a project with the current time as its creation date and hands back the same object.
     * The tests then compare its getId() with stored rows, so they rely on save giving this object
     * its id.
     */
    private SketchBook project(String title, String description) {
        SketchBook book = new SketchBook();
        book.setTitle(title);
        book.setDescription(description);
        book.setDateCreated(System.currentTimeMillis());
        SketchBookDAL.getInstance(context).save(book);
        return book;
    }

    /** Launcher, projects screen, tap on the card titled cardTitle. */
    private ProjectDetailsActivity open(String cardTitle) throws Exception {
        // The same intent the home screen would send, so the app starts at its launcher screen.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity splash = Robolectric.buildActivity(MainActivity_.class, launch).setup().get();
        // Moves the main looper's clock 700 ms ahead, so the splash's delayed work runs, including
        // starting the projects list that the next line reads.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        ProjectsActivity projects = Robolectric.buildActivity(ProjectsActivity_.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        RecyclerView cards = projects.findViewById(R.id.container_sketchbooks);
        View card = null;
        // Cards load in the background, so this tries up to 100 times, 50 ms apart (about 5 s).
        // Each round lays the list out 20000 px tall so every card becomes a child. If no card
        // ever matches, card stays null and performClick throws, failing the test.
        for (int i = 0; i < 100 && card == null; i++) {
            idle(50);
            cards.measure(0, 0);
            cards.layout(0, 0, 1080, 20000);
            for (int c = 0; c < cards.getChildCount(); c++) {
                TextView title = cards.getChildAt(c).findViewById(R.id.txt_card_inner_content_title);
                if (cardTitle.equals(title.getText().toString())) {
                    card = cards.getChildAt(c).findViewById(R.id.card_view);
                }
            }
        }
        card.performClick();
        // The card's click starts the details screen. Building it from that intent gives it the
        // same extras a real tap would.
        Intent next = shadowOf(projects).getNextStartedActivity();
        ProjectDetailsActivity screen = Robolectric.buildActivity(ProjectDetailsActivity_.class, next)
                .setup().get();
        // Runs whatever the new screen posted while it was created, so the caller gets a screen
        // that has already handled its first messages.
        idle(0);
        return screen;
    }

    /**
     * The sleep lets background threads make progress. Advancing the looper by the same time then
     * runs posts that are due by then; idle(0) runs only what is already due.
     */
    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Measured at exactly 1080 x 4000 and laid out on every call, so getChildAt(position) returns
     * the item view even right after the adapter's contents change.
     */
    private GridView grid() {
        GridView grid = details.findViewById(R.id.gv_sketches);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        return grid;
    }

    private void longPress(int position) {
        GridView grid = grid();
        // Calls the grid's long-click listener itself, with the laid-out child; the position also
        // serves as the row id.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
    }

    private void tap(int position) {
        GridView grid = grid();
        // Goes through the grid's item-click listener, the same route as a finger tap, including
        // its sound and accessibility events.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private String text(int id) throws InterruptedException {
        // Runs pending main-thread work first, so the text reflects the latest selection or data
        // change.
        idle(0);
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    /** A tap on an item of the selection mode's bar. */
    private void action(int id) throws InterruptedException {
        // Hands the menu item straight to the adapter's action-mode callback. This needs an open
        // selection: with none, getActionMode() is null and getMenu() throws.
        ActionMode mode = details.adapter.getActionMode();
        details.adapter.onActionItemClicked(mode, mode.getMenu().findItem(id));
        idle(0);
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s. The final assert makes a timeout fail the test
        // and not pass silently.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth-first search returning the first Button whose text equals the given text, in child
     * order, or null if none matches.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the share chooser starts or the saved-to-gallery dialog shows; returns the chooser. */
    private Intent renderShare() throws InterruptedException {
        // Each round advances 50 ms and takes the next started activity; anything other than a
        // chooser is consumed and dropped. The loop stops and returns null once the
        // saved-to-gallery dialog shows, or after about 10 s.
        for (int i = 0; i < 200 && !savedToGallery(); i++) {
            idle(50);
            Intent next = shadowOf(details).getNextStartedActivity();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    /**
     * The browser engine Robolectric lacks: a loaded page reports 100 % to the chrome client and
     * captures as a plain 400 x 300 picture.
     */
    @Implements(WebView.class)
    public static class PageEngine extends ShadowWebView {
        @RealObject
        WebView realWebView;

        @Override
        @Implementation
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            // The shadow's own bookkeeping of the loaded data still runs first.
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            // Posted, so progress is reported on a later looper turn, after the load call has
            // returned. The chrome client is read when the post runs, so a client set after
            // loading starts still gets the call.
            realWebView.post(() -> getWebChromeClient().onProgressChanged(realWebView, 100));
        }

        @Implementation
        protected Picture capturePicture() {
            Picture picture = new Picture();
            picture.beginRecording(400, 300).drawColor(Color.WHITE);
            picture.endRecording();
            return picture;
        }
    }

    private boolean savedToGallery() {
        // False for any other dialog, for a dialog that is no longer showing, and when no dialog
        // has shown yet.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof MaterialDialog && dialog.isShowing() && ((MaterialDialog) dialog)
                .getContentView().getText().toString().equals(context.getString(R.string.txt_saved_to_gallery));
    }

    private List<Sketch> stored(SketchBook book) {
        // Reads rows straight from the DAO, so assertions check what was saved and not what the
        // screen shows.
        return SketchDAL.getInstance(context).getBySketchBookId(book.getId());
    }

    @Test
    public void browsesTheProjectAndTheDefaultProject() throws Exception {
        GridView grid = grid();
        // Three items, one for each image imported in setUp.
        assertEquals(3, grid.getAdapter().getCount());
        Sketch first = details.viewModel.getSketchList().get(0);
        View item = grid.getChildAt(0);
        // Thumbnails load in the background, so the check waits for the drawable before reading
        // the text fields.
        waitFor(() -> ((ImageView) item.findViewById(R.id.library_item)).getDrawable() != null);
        assertEquals(first.getTitle(), ((TextView) item.findViewById(R.id.library_item_title)).getText().toString());
        assertEquals(DateUtils.getDateFromMillisCardFormat(first.getCreatedDate()),
                ((TextView) item.findViewById(R.id.library_item_date_created)).getText().toString());
        assertEquals(site.getTitle(), details.getSupportActionBar().getTitle());
        assertEquals("North wing", text(R.id.txt_description));
        assertEquals("3 images", text(R.id.txt_number_of_sketches_sketchroll));
        assertFalse(text(R.id.welsafen_card_inner_content_date_created).isEmpty());

        // The default project has no description or creation date to show, so both fields are
        // hidden on its screen.
        details = open(context.getString(R.string.string_default_sketchbook));
        assertEquals(View.GONE, details.findViewById(R.id.txt_description).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.welsafen_card_inner_content_date_created).getVisibility());
    }

    @Test
    public void selectsImagesWithTheCountInTheTitle() throws Exception {
        longPress(0);
        ActionMode mode = details.adapter.getActionMode();
        // The action mode's title carries the count, and editing is offered only while exactly one
        // image is selected.
        assertEquals("1 image selected", mode.getTitle().toString());
        assertNotNull(mode.getMenu().findItem(R.id.ic_action_edit));
        tap(2);
        assertEquals("2 images selected", mode.getTitle().toString());
        assertNull(mode.getMenu().findItem(R.id.ic_action_edit));
        assertNotNull(mode.getMenu().findItem(R.id.ic_action_move));
        // While selecting, the count line shows the selection count and not the project's size.
        assertEquals("2 images selected", text(R.id.txt_number_of_sketches_sketchroll));
        // A second tap on a selected image unticks it.
        tap(2);
        assertEquals(1, details.adapter.getSelectedSketches().size());
        // unticking the last one closes the selection
        tap(0);
        assertNull(details.adapter.getActionMode());
    }

    @Test
    public void deletesTheSelectedImages() throws Exception {
        longPress(0);
        tap(1);
        List<Sketch> chosen = details.adapter.getSelectedSketches();
        action(R.id.ic_action_delete);
        // Confirms the delete dialog; nothing is deleted before this.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(1, grid().getAdapter().getCount());
        assertEquals(1, stored(site).size());
        // Checks one of the chosen images by id, so the test knows the selected rows were removed
        // and not others.
        assertNull(SketchDAL.getInstance(context).getById(chosen.get(0).getId()));
        assertNull(details.adapter.getActionMode());
        assertEquals("1 image", text(R.id.txt_number_of_sketches_sketchroll));
    }

    @Test
    public void movesTheSelectedImagesAndUndoes() throws Exception {
        longPress(0);
        tap(1);
        action(R.id.ic_action_move);
        // Peek leaves the request queued, so pickTarget can still take it after the cancelled
        // round.
        Intent picker = shadowOf(details).peekNextStartedActivityForResult().intent;
        // A cancelled picker leaves the project as it was.
        shadowOf(details).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(3, stored(site).size());
        pickTarget();
        // The move finishes in the background, so this waits until both the stored rows and the
        // grid show it: 2 images moved, 1 left.
        waitFor(() -> stored(target).size() == 2 && grid().getAdapter().getCount() == 1);
        assertEquals(1, stored(site).size());
        assertEquals("1 image", text(R.id.txt_number_of_sketches_sketchroll));
        // Finds the Undo button anywhere under the content view; its message is the first child of
        // the button's parent.
        Button undo = button(details.findViewById(android.R.id.content), context.getString(R.string.action_undo));
        assertEquals("2 sketches moved to " + target.getTitle(),
                ((TextView) ((ViewGroup) undo.getParent()).getChildAt(0)).getText().toString());
        undo.performClick();
        // Undo puts both images back in site and leaves target empty.
        waitFor(() -> stored(site).size() == 3 && grid().getAdapter().getCount() == 3);
        assertEquals(0, stored(target).size());
    }

    /** The picker opened by the move item: the user taps the target project. */
    private void pickTarget() throws Exception {
        // Takes the move request off the queue and feeds it to the picker screen, as the system
        // would.
        Intent request = shadowOf(details).getNextStartedActivityForResult().intent;
        ChooseSketchbookActivity chooser = Robolectric.buildActivity(ChooseSketchbookActivity_.class, request).setup().get();
        ListView list = chooser.findViewById(R.id.container_sketchbooks);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // List rows are matched to the picker's view-model entries by index, and only the row
            // whose id is target's gets clicked.
            if (chooser.chooseSketchbookViewModel.getSketchbookItemViewModelList().get(i).getId() == target.getId()) {
                list.performItemClick(null, i, i);
            }
        }
        // The picker's result code and data go back to the details screen, the way the system
        // returns an activity result.
        shadowOf(details).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        idle(0);
    }

    @Test
    public void editsTheSelectedImage() throws Exception {
        longPress(1);
        Sketch chosen = details.adapter.getSelectedSketches().get(0);
        action(R.id.ic_action_edit);
        Intent request = shadowOf(details).getNextStartedActivityForResult().intent;
        CreateSketchActivity editor = Robolectric.buildActivity(CreateSketchActivity_.class, request).setup().get();
        EditText title = editor.findViewById(R.id.edt_dialog_title);
        assertEquals(chosen.getTitle(), title.getText().toString());
        // An emptied title is saved as the app's untitled text, checked below.
        title.setText("");
        ((EditText) editor.findViewById(R.id.edt_dialog_description)).setText("Hot pipe");
        // This menu item is the editor's save action; it sets the result read on the next line.
        shadowOf(editor).clickMenuItem(R.id.action_new_sketchbook);
        shadowOf(details).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle(0);
        Sketch saved = SketchDAL.getInstance(context).getById(chosen.getId());
        assertEquals(context.getString(R.string.sketch_no_title_universal_language), saved.getTitle());
        assertEquals("Hot pipe", saved.getDescription());
        assertEquals("Untitled Sketch", ((TextView) grid().getChildAt(1).findViewById(R.id.library_item_title)).getText().toString());
        assertNull(details.adapter.getActionMode());
    }

    @Test
    public void sharesAndSavesTheSelectedImages() throws Exception {
        longPress(0);
        tap(2);
        action(R.id.ic_action_share);
        // Asked for storage access first; granted, the share goes on.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Delivers the grant as the system would, with the request code the screen's permission
        // callback expects, so the share continues.
        details.onRequestPermissionsResult(716, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = renderShare();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        List<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Two selected images arrive as one zip stream.
        assertEquals(1, streams.size());
        assertTrue(streams.get(0).toString().endsWith("WELSAFENThermal.zip"));

        // Unticks one image. With a single image selected the share carries separate files: two
        // streams, the second ending in .BMT.
        tap(2);
        action(R.id.ic_action_share);
        share = renderShare().getParcelableExtra(Intent.EXTRA_INTENT);
        streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        assertTrue(streams.get(1).toString().toUpperCase().endsWith(".BMT"));

        action(R.id.ic_action_save_to_lib);
        // For save-to-gallery, renderShare stops on the saved dialog and returns null, which is
        // ignored here.
        renderShare();
        assertTrue(savedToGallery());
        assertNull(details.adapter.getActionMode());
    }

    @Test
    public void projectMenuEditsSharesSelectsAndDeletes() throws Exception {
        ShadowActivity screen = shadowOf(details);
        screen.clickMenuItem(R.id.action_bar_settings);
        // Settings opens with a plain start, not a request for a result.
        assertEquals(ThermalSettingsActivity_.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());

        screen.clickMenuItem(R.id.action_edit_sketchbook);
        Intent request = screen.getNextStartedActivityForResult().intent;
        CreateSketchBookActivity editor = Robolectric.buildActivity(CreateSketchBookActivity_.class, request).setup().get();
        ((EditText) editor.findViewById(R.id.edt_dialog_title)).setText("Attic");
        shadowOf(editor).clickMenuItem(R.id.action_new_sketchbook);
        screen.receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The new title shows on the action bar and is stored under the same project id.
        assertEquals("Attic", details.getSupportActionBar().getTitle());
        assertEquals("Attic", SketchBookDAL.getInstance(context).getById(site.getId()).getTitle());

        // Granted up front, so the share and download items go on without asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.clickMenuItem(R.id.action_share_sketchbook);
        Intent share = renderShare().getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject ends with the new title, so the edit carried through to sharing.
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Attic"));

        screen.clickMenuItem(R.id.action_download_sketchbook);
        renderShare();
        assertTrue(savedToGallery());

        screen.clickMenuItem(R.id.action_select_items);
        assertNotNull(details.adapter.getActionMode());
        // Ends the selection opened by the menu, so the delete item is used with no action mode
        // open.
        details.adapter.getActionMode().finish();

        screen.clickMenuItem(R.id.action_delete_sketchbook);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Deleting the project closes its screen and removes its row.
        assertTrue(details.isFinishing());
        assertNull(SketchBookDAL.getInstance(context).getById(site.getId()));
    }

    @Test
    public void addButtonImportsWhenConnectedElseOffersWifiSettings() throws Exception {
        details.findViewById(R.id.floating_btn_new_sketch).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // By default no connection to the camera is set, so the add button shows the not-connected
        // dialog.
        assertEquals(context.getString(R.string.txt_message_camera_not_connected), dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The dialog's positive button opens the system's Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(details).getNextStartedActivity().getAction());

        // The camera's Wi-Fi comes up and the camera answers.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network; the connection check below reads this state.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        details.wifiConnectivityManager.checkConnectionToCamera();
        // The check answers in the background, so the test waits for the view model's flag.
        waitFor(() -> details.viewModel.isConnectedToThermalCamera());
        details.findViewById(R.id.floating_btn_new_sketch).performClick();
        Intent next = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(ThermalImageryImportActivity_.class.getName(), next.getComponent().getClassName());
        // The import screen gets this project under the "ExtraSketchbook" key, so imports land in
        // it.
        assertEquals(site.getId(), ((SketchBook) next.getSerializableExtra("ExtraSketchbook")).getId());
    }

    @Test
    public void tappingAnImageOpensIt() throws Exception {
        tap(2);
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(ThermalImageryActivity_.class.getName(), next.getComponent().getClassName());
        // The viewer gets the id of the tapped image under "sketch_id"; -1 would mean the extra is
        // missing.
        assertEquals(details.viewModel.getSketchList().get(2).getId(), next.getIntExtra("sketch_id", -1));
    }
}
