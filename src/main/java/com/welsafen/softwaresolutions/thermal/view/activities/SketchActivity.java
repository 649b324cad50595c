/*
 * Runs the sketch editing screen. onCreate loads a Sketch by id through SketchDAL, or builds a new
 * one when the id is -1, and wraps it in a SketchViewModel. setupViews, run once the layout's
 * views are injected, builds the SketchView, the results pager, the measurement keyboard and the
 * controllers around that view model. The listener objects held in fields get this activity and
 * call back into it, so that model changes and gestures end up in updateMagnifiers, refreshSketch
 * and refreshResultPages. Changes are saved when the user goes back (through SaveTask when
 * modified) and in onPause.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.controllers.InputTextController;
import com.welsafen.softwaresolutions.thermal.controllers.NotificationController;
import com.welsafen.softwaresolutions.thermal.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.thermal.dao.SketchDAL;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.ShareManager;
import com.welsafen.softwaresolutions.thermal.tasks.SaveTask;
import com.welsafen.softwaresolutions.thermal.userInteractions.IGesturesListener;
import com.welsafen.softwaresolutions.thermal.userInteractions.SwipeDragListener;
import com.welsafen.softwaresolutions.thermal.view.adapters.ResultsPageAdapter;
import com.welsafen.softwaresolutions.thermal.view.customViews.SketchPageIndicator;
import com.welsafen.softwaresolutions.thermal.view.customViews.SketchView;
import com.welsafen.softwaresolutions.thermal.view.customViews.magnifiers.MagnifierAngle;
import com.welsafen.softwaresolutions.thermal.view.customViews.magnifiers.MagnifierLength;
import com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard.MeasurementInputKeyboardView;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchViewModel;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_sketch)
public class SketchActivity extends AppCompatActivity {

    public static final String TAG = "SketchActivity";
    /**
     * Handed to the SwipeDragListener that setupViews creates for the results panel.
     */
    private SwipeDragListener.ResultsListener resultsListener = new SketchResultsListener(this);

    @ViewById(R.id.sketch_background)
    ViewGroup sketchBackground;

    @ViewById(R.id.results)
    View results;

    @ViewById(R.id.results_bar)
    View resultsBar;

    @ViewById(R.id.view_input_for_text)
    View inputForTextView;

    @ViewById(R.id.pager)
    ViewPager pager;

    @ViewById(R.id.indicator)
    SketchPageIndicator pageIndicator;

    @ViewById(R.id.txt_area)
    TextView areaText;

    @ViewById(R.id.txt_volume)
    TextView volumeText;

    @ViewById(R.id.txt_wall_length)
    TextView wallLengthText;

    @ViewById(R.id.txt_wall_area)
    TextView wallAreaText;

    @ViewById(R.id.txt_room_height)
    TextView roomHeightText;

    @ViewById(R.id.magnifier_angle)
    MagnifierAngle magnifierAngle;

    @ViewById(R.id.magnifier_length)
    MagnifierLength magnifierLength;

    @ViewById(R.id.keyboard_view)
    MeasurementInputKeyboardView keyboardView;

    /**
     * The WebView of this activity. The user can send a sketch to other application through the "Share" feature.
     * The application doesn't share the image version of the sketch but the HTML code of it.
     */
    @ViewById(R.id.webview)
    WebView webView;

    @ViewById(R.id.txt_sketch_status)
    TextView statusText;

    @ViewById(R.id.view_notification)
    View notificationView;

    /**
     * onPageSelected pushes a page change to the view model only while this is true.
     */
    boolean resultsShown = false;

    /**
     * Added to the sketch height that onPageSelected passes to setSketchRect.
     */
    int resultsOffset = 0;

    /**
     * Read from the keyboardDelta dimension in setupViews; it stays 0 until then.
     */
    float keyboardDelta;

    ResultsPageAdapter resultsPageAdapter;

    private ResultsPageAdapter.OnInputRequestListener inputRequestListener = new SketchInputRequestListener(this);

    SketchView sketchView;

    ProgressDialog progressDialog;

    MeasurementInputKeyboardView.KeyboardListener keyboardListener = new SketchKeyboardListener(this);

    /**
     * Listener for page changes of the results pager
     */
    ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Controller of the text input field shown on the sketch screen.
     */
    InputTextController inputTextController;

    /**
     * Controller of the notification view shown on the sketch screen
     */
    NotificationController notificationController;

    /**
     * View model of the edited sketch
     */
    SketchViewModel sketchViewModel;

    /**
     * Found in onCreateOptionsMenu, where both start disabled; they are null until the menu has
     * been created.
     */
    MenuItem redoItem, undoItem;


    private ShareManager shareManager;

    Rect visibleRect = new Rect();

    boolean keyboardOpen;

    /**
     * Field initializers run when the object is built, before onCreate, so this listener already
     * exists when onCreate passes it to the SketchViewModel constructor.
     */
    SketchViewModel.ModelChangedListener modelChangedListener = new SketchModelChangedListener(this);

    /**
     * Gestures listener of the view.
     */
    private IGesturesListener gesturesListener = new SketchGestureListener(this);

    /**
     * The keyboard's tap handler (onkeyboardTap): taps on the keyboard's background stop there
     * instead of reaching the sketch below. The line and gesture helpers call it with a null view.
     */
    View.OnClickListener keyboardTapListener = new KeyboardTapClickListener(this);

    @Click(R.id.keyboard_view)
    public void onkeyboardTap() {
    }

    /**
     * Closes the text input of a line's title or description, so the measurement keyboard can take
     * its place.
     */
    final void prepareForKeyboardInput() {
        // The controller is null before setupViews has run, and it is only closed when its soft
        // keyboard is actually up.
        if (inputTextController != null && inputTextController.isKeyboardUp()) {
            inputTextController.endCall();
        }
    }

    /**
     * Selects the results page of the given line, staying in the current round of pages.
     *
     * @param lineIndex index of the line in the sketch shape
     */
    final void selectResultPage(final int lineIndex) {
        int currentCycle = pager.getCurrentItem() / sketchViewModel.getSketch().getShape().getLines().size();
        pager.setCurrentItem(lineIndex + currentCycle * sketchViewModel.getSketch().getShape().getLines().size());
    }

    /**
     * Moves the angle magnifier back to its shown position.
     */
    private void resetMagnifierAnglePosition() {
        // Translation 0 puts the magnifier back at its layout position over 200 ms, which undoes
        // lowerMagnifierAngle.
        magnifierAngle.animate().translationY(0).setDuration(200).start();
    }

    /**
     * Asks for confirmation before deleting the active sketch.
     */
    private void showDeleteDialog() {
        // Deletion happens only in SketchDeleteDialogListener on the positive button; the null
        // negative listener just dismisses the dialog.
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.sketch_delete_title).setMessage(R.string.sketch_delete_message)
                .setPositiveButton(R.string.sketch_yes, new SketchDeleteDialogListener(this))
                .setNegativeButton(R.string.sketch_cancel, null).show();
    }

    /**
     * Opens the screen to edit the name and the description of the current sketch
     */
    private void editSketchInfo() {
        // Request code 433 and the extra keys "extratitle" and "extradescription" must match those
        // that onActivityResult checks when the edited values come back.
        Intent i = new Intent(this, CreateSketchActivity_.class);
        i.putExtra("extratitle", sketchViewModel.getSketch().getTitle());
        i.putExtra("extradescription", sketchViewModel.getSketch().getDescription());
        startActivityForResult(i, 433);
    }

    /**
     * Hides the angle magnifier.
     */
    final void hideMagnifierAngle() {
        // The view model flag keeps repeated calls from animating again. The magnifier slides up
        // by its own height plus an 8dp dimension so it ends fully above its layout position.
        if (sketchViewModel.isMagnifierAngleVisible()) {
            sketchViewModel.setIsMagnifierAngleVisible(false);
            magnifierAngle.animate().translationY(-magnifierAngle
                    .getHeight() - getResources().getDimension(R.dimen.dp8)).setDuration(200).start();

        }
    }

    /**
     * Hides the length magnifier.
     */
    final void hideMagnifierLength() {
        if (sketchViewModel.isMagnifierLengthVisible()) {
            sketchViewModel.setIsMagnifierLengthVisible(false);
            // The length magnifier is moved above its slot the same way as the angle magnifier in
            // hideMagnifierAngle.
            magnifierLength.animate().translationY(-magnifierLength
                    .getHeight() - getResources().getDimension(R.dimen.dp8)).setDuration(200).start();

            // showMagnifierLength may have lowered an active angle magnifier, so it goes back to
            // translation 0 once the length magnifier is gone.
            if (magnifierAngle.isActive()) {
                resetMagnifierAnglePosition();
            }
        }
    }

    /**
     * Posts the sketch size setup on the sketch background.
     */
    final void postSketchSizeSetup() {
        // Queues the size setup on the background view's message queue instead of running it
        // inside the current call.
        sketchBackground.post(new SketchScreenSizeRunnable(this));
    }

    /**
     * Chooses which magnifier shows what from the view model's current status. The DragLine,
     * CreatingLine and DragSelectedPoint cases feed lines to magnify and then slide the length
     * magnifier in. Idle hides the length magnifier, and DragPoint only makes the angle magnifier
     * active and visible.
     */
    final void updateMagnifiers() {
        // With no temporary shape there is nothing to measure, so no magnifier changes.
        if (sketchViewModel.getTemporaryShape() == null) {
            return;
        }

        switch (sketchViewModel.getCurrentStatus()) {
            case DragLine: {
                hideMagnifierAngle();

                // The second operand already covers the first, so the length magnifier shows only
                // when a line is selected.
                if ((sketchViewModel.isOrtoSketching() && sketchViewModel.getSelectedLine() != null) || sketchViewModel
                        .getSelectedLine() != null) {
                    magnifierLength.magnify(sketchViewModel.getSelectedLine(), true);
                } else {
                    // The early return skips showMagnifierLength, so nothing slides in without a
                    // selected line.
                    return;
                }
                showMagnifierLength();
            }
            break;
            case CreatingLine: {

                // While a line is being created the length magnifier is shown first, even if a
                // later check returns.
                showMagnifierLength();
                if (sketchViewModel.isOrtoSketching()) {
                    // In orthogonal mode with an enabled intermediate point, the temporary shape
                    // is split into start→intermediate and intermediate→end. Both parts go to the
                    // length magnifier, and the break skips the single-segment magnify below.
                    if (sketchViewModel.getTemporaryShape().getLastSegment() != null && sketchViewModel
                            .getTemporaryShape().getIntermediatePoint() != null && sketchViewModel.getTemporaryShape()
                            .getIntermediatePoint().isEnabled()) {
                        SketchLine l1 = new SketchLine(sketchViewModel.getTemporaryShape()
                                .getStartPoint(), sketchViewModel.getTemporaryShape().getIntermediatePoint());
                        SketchLine l2 = new SketchLine(sketchViewModel.getTemporaryShape().getIntermediatePoint(),
                                sketchViewModel.getTemporaryShape().getEndPoint());
                        magnifierLength.magnify(l1, l2);
                        break;
                    }
                    // In orthogonal mode with no last segment there is nothing to measure; with
                    // one, control falls through to the single-segment magnify.
                    if (sketchViewModel.getTemporaryShape().getLastSegment() == null) {
                        return;
                    }
                } else {
                    // Outside orthogonal mode, the angle is measured between the segment being
                    // drawn and the existing line joined at its start point. The line ending there
                    // is preferred over the line starting there.
                    if (sketchViewModel.getTemporaryShape().getStartPoint() != null && sketchViewModel
                            .getTemporaryShape().getStartPoint().getLineWherePointIsEnd() != null) {
                        magnifierAngle.magnify(sketchViewModel.getTemporaryShape().getLastSegment(), sketchViewModel
                                .getTemporaryShape().getStartPoint().getLineWherePointIsEnd());
                    } else
                        if (sketchViewModel.getTemporaryShape().getStartPoint() != null && sketchViewModel
                                .getTemporaryShape().getStartPoint().getLineWherePointIsStart() != null) {
                        magnifierAngle.magnify(sketchViewModel.getTemporaryShape().getLastSegment(), sketchViewModel
                                .getTemporaryShape().getStartPoint().getLineWherePointIsStart());
                    }
                    if (sketchViewModel.getTemporaryShape().getLastSegment() == null) {
                        return;
                    }
                }
                // Here the last segment goes to the length magnifier with false, while DragLine
                // passes its selected line with true.
                magnifierLength.magnify(sketchViewModel.getTemporaryShape().getLastSegment(), false);
            }
            break;

            case Idle: {
                // In Idle a closed shape turns the angle magnifier off and hides it, while an open
                // shape keeps it shown for the next line.
                magnifierAngle.stopMagnify();
                if (sketchViewModel.getSketch().getShape().isClosed()) {
                    if (magnifierAngle.isActive()) {
                        // callOnClick runs the same handler as a user tap, the
                        // magnifierToggleListener set in setupViews.
                        magnifierAngle.callOnClick();
                    }
                    hideMagnifierAngle();
                } else {
                    if (!sketchViewModel.isMagnifierAngleVisible()) {
                        showMagnifierAngle();
                    }
                }
                hideMagnifierLength();

                // When a point drag has just ended, the handler is clicked again to undo the
                // activation that the DragPoint case made.
                if (sketchViewModel.getPreviousStatus() == SketchViewModel.Status.DragPoint && magnifierAngle
                        .isActive()) {
                    magnifierAngle.callOnClick();
                }
            }
            break;

            case DragPoint:
                // show magnifier
                if (!magnifierAngle.isActive()) {
                    // The DragPoint case clicks the handler only when the magnifier is inactive,
                    // so repeated updates during one drag click it only once.
                    magnifierAngle.callOnClick();
                }
                if (!sketchViewModel.isMagnifierAngleVisible()) {
                    showMagnifierAngle();
                }
                break;

            case DragSelectedPoint:
                // A selected point that both starts and ends a line gets the angle between those
                // two lines, and both lines go to the length magnifier.
                if (sketchViewModel.getSelectedPoint() != null && sketchViewModel.getSelectedPoint()
                        .getLineWherePointIsStart() != null && sketchViewModel.getSelectedPoint()
                        .getLineWherePointIsEnd() != null) {
                    magnifierAngle.magnify(sketchViewModel.getSelectedPoint()
                            .getLineWherePointIsStart(), sketchViewModel.getSelectedPoint()
                            .getLineWherePointIsEnd());
                    magnifierLength.magnify(sketchViewModel.getSelectedPoint()
                            .getLineWherePointIsStart(), sketchViewModel.getSelectedPoint()
                            .getLineWherePointIsEnd());
                } else {
                    // If the point only ends a line, the angle is taken between that line and the
                    // line ending at that line's start point. The length magnifier then shows only
                    // the line ending at the point.
                    if (sketchViewModel.getSelectedPoint() != null && sketchViewModel
                            .getSelectedPoint().getLineWherePointIsEnd() != null && sketchViewModel
                            .getSelectedPoint().getLineWherePointIsEnd().getStartPoint()
                            .getLineWherePointIsEnd() != null) {
                        magnifierAngle.magnify(sketchViewModel.getSelectedPoint()
                                .getLineWherePointIsEnd().getStartPoint()
                                .getLineWherePointIsEnd(), sketchViewModel.getSelectedPoint()
                                .getLineWherePointIsEnd());
                        magnifierLength.magnify(sketchViewModel.getSelectedPoint()
                                .getLineWherePointIsEnd(), false);
                    } else {
                        // The mirror case: the point starts a line, and the angle uses the line
                        // that starts at that line's end point.
                        if (sketchViewModel.getSelectedPoint() != null && sketchViewModel
                                .getSelectedPoint().getLineWherePointIsStart() != null && sketchViewModel
                                .getSelectedPoint()
                                .getLineWherePointIsStart().getEndPoint().getLineWherePointIsStart() != null) {
                            magnifierAngle.magnify(sketchViewModel.getSelectedPoint()
                                    .getLineWherePointIsStart(), sketchViewModel.getSelectedPoint()
                                    .getLineWherePointIsStart().getEndPoint()
                                    .getLineWherePointIsStart());
                            magnifierLength.magnify(sketchViewModel.getSelectedPoint()
                                    .getLineWherePointIsStart(), false);
                        } else {
                            // With no neighbouring pair the method returns before
                            // showMagnifierLength, and the length magnifier is hidden only when no
                            // point is selected at all.
                            if (sketchViewModel.getSelectedPoint() == null) {
                                hideMagnifierLength();
                            }
                            return;
                        }
                    }
                }

                showMagnifierLength();
                break;

            default:
                break;
        }
    }

    /**
     * Rebuilds the result pages after data changes. When no line is selected, the pager goes back
     * to the middle item, so an adapter count of 100 lands on item 50.
     */
    final void refreshResultPages() {
        resultsPageAdapter.notifyDataSetChanged();
        if (sketchViewModel.getSelectedLine() == null) {
            pager.setCurrentItem(resultsPageAdapter.getCount() / 2);
        }
    }

    /**
     * Measurements are updated and marked for saving before the shape is refreshed. Only then is
     * the view redrawn and the result pages rebuilt, so both show the new values. onResume calls
     * this whenever a sketch is loaded.
     */
    final void refreshSketch() {
        sketchViewModel.updateAndMarkForSavingSketchMeasurementsIfNecessary(sketchViewModel.getSketch());
        sketchViewModel.refreshShape();
        sketchView.invalidate();
        resultsPageAdapter.notifyDataSetChanged();
    }

    private void saveToPhotoLibrary() {
        System.out.println("save to photo library");
        // Saving hands over the WebView, the view that share() also uses, together with the
        // ShareManager built in setupViews.
        sketchViewModel.saveToLibrary(shareManager, webView);
    }

    private void showMagnifierAngle() {

        // The view model flag makes this a no-op when the magnifier is already visible.
        if (!sketchViewModel.isMagnifierAngleVisible()) {
            sketchViewModel.setIsMagnifierAngleVisible(true);
            magnifierAngle.animate().translationY(0).setDuration(200).start();
        }
    }

    private void showMagnifierLength() {
        if (!sketchViewModel.isMagnifierLengthVisible()) {
            sketchViewModel.setIsMagnifierLengthVisible(true);
            // When both magnifiers are in use, the angle magnifier is pushed down by its own
            // height through lowerMagnifierAngle; hideMagnifierLength moves it back.
            if (magnifierAngle.isActive() && magnifierLength.isDrawing()) {
                lowerMagnifierAngle();
            }

            magnifierLength.animate().translationY(0).setDuration(200).start();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the edit-info screen started with code 433 and returning RESULT_CODE_EDITED is
        // handled, and only when both extras are present.
        if ((requestCode == 433) && (resultCode == CreateSketchActivity.RESULT_CODE_EDITED)) {
            if (intent.hasExtra("extratitle") && intent.hasExtra("extradescription")) {
                onSketchEdited(intent.getStringExtra("extratitle"), intent.getStringExtra("extradescription"));
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // While measurement input is on, back only closes the custom keyboard and the screen stays
        // open.
        if (sketchViewModel.ismInputOn()) {
            keyboardView.endCall(keyboardView.shouldCloseKeyboardForced());
        } else {
            // The current pixels-per-unit is copied into the sketch and the DAL object cache is
            // cleared before any save.
            sketchViewModel.getSketch().setPpu(sketchViewModel.getPixelsForUnit());
            SketchDAL.getInstance(this).clearObjectCache();
            // A modified sketch is canceled in the model and then saved by SaveTask. finish() is
            // not called on this path, but it is on the unmodified path below.
            if (sketchViewModel.isModified()) {
                sketchViewModel.cancel();
                new SaveTask(this, sketchViewModel).execute();
            }
            else {
                // An unmodified sketch may still need a save, which runs here without thumbnails
                // before the activity finishes.
                if (sketchViewModel.shouldSave()) {
                    sketchViewModel.saveWithoutGeneratingThumbnails();
                }
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dependency injection through the application component runs before anything else reads
        // injected members.
        WelsafenSketchApplication.component().inject(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSupportActionBar().setHomeButtonEnabled(true); // Enable the back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Enable the back button

        // On API 21 and later this lets the WebView draw the whole HTML document instead of only
        // its visible part, which the share and save-to-library paths use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        int sketchId;

        // A fresh launch takes the id from the intent, while a recreated activity takes the id
        // that onSaveInstanceState stored.
        if (savedInstanceState == null) {
            sketchId = getIntent().getIntExtra("sketch_id", -1);
        } else {
            sketchId = savedInstanceState.getInt("sketchId");
        }

        SketchDAL.getInstance(this).clearObjectCache();
        Sketch sketch = SketchDAL.getInstance(this).getById(sketchId);

        // The view model is built from the loaded sketch before the new-sketch branch; for a new
        // sketch, initNewSketch then gives it the sketch built below.
        sketchViewModel = new SketchViewModel(SketchActivity.this, sketch, modelChangedListener);

        // A new sketch gets its title, description and sketchbook from intent extras, with
        // sketchbook 0 when that extra is missing. Its unit is the current global measurement
        // unit, and the view model gets pixel-for-unit -1 and unit value 1.
        if (sketchId == -1) { // the user created a new sketch
            final String title = getIntent().getStringExtra("sketch_title");
            final String description = getIntent().getStringExtra("sketch_description");

            sketch = new Sketch();
            sketch.setTitle(title);
            sketch.setDescription(description);
            sketch.setCreatedDate(System.currentTimeMillis());
            sketch.setSketchBook(
                    SketchBookDAL.getInstance(this).getById(getIntent().getIntExtra("sketchbook", 0)));
            sketch.setMeasurementUnit(MeasurementUnitsManager
                    .getStringifyUnit(sketchViewModel.getCurrentGlobalMeasurementUnit()));
            sketchViewModel.initNewSketch(sketch);
            sketchViewModel.setPixelForUnit(-1);
            sketchViewModel.setUnitValue(1);
        }

        if (sketch != null) {
            // A title equal to the language-neutral "no title" string is shown as the localized
            // new-sketch title instead.
            if (sketch.getTitle().equals(
                    getResources().getString(R.string.sketch_no_title_universal_language))) {
                /* Set the activity title. */
                getSupportActionBar().setTitle(getResources().getString(R.string.new_sketch_no_title));
            } else {
                /* Set the activity title. */
                getSupportActionBar().setTitle(sketch.getTitle());
            }
            // A transparent icon takes the place of the action bar icon.
            getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        /* Inflate menu */
        getMenuInflater().inflate(R.menu.sketch, menu);
        // Undo and redo start disabled each time the menu is inflated.
        redoItem = menu.findItem(R.id.action_bar_redo);
        undoItem = menu.findItem(R.id.action_bar_undo);
        redoItem.setEnabled(false);
        undoItem.setEnabled(false);

        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy: ");
        // The LDM manager is stopped in onStop and destroyed here.
        sketchViewModel.getLdmManager().destroy();
        if ((sketchViewModel.getSketch() != null) && sketchViewModel.getSketch().getShape().getLines().isEmpty()) {
            finish();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The status is read once. No action below runs while a line is being created or dragged
        // or a selected point is being dragged, so undo, share or delete can't cut into a gesture.
        SketchViewModel.Status status = sketchViewModel.getCurrentStatus();
        switch (item.getItemId()) {
            case android.R.id.home:
                /* Navigate up */
                if ((status != SketchViewModel.Status.CreatingLine) && (status != SketchViewModel.Status.DragLine)
                        && (status != SketchViewModel.Status.DragSelectedPoint)) {
                    onBackPressed();
                }
                break;
            case R.id.action_bar_edit_info:
                if ((status != SketchViewModel.Status.CreatingLine) && (status != SketchViewModel.Status.DragLine)
                        && (status != SketchViewModel.Status.DragSelectedPoint)) {
                    editSketchInfo();
                }
                break;
            case R.id.action_bar_share:
                if ((status != SketchViewModel.Status.CreatingLine) && (status != SketchViewModel.Status.DragLine)
                        && (status != SketchViewModel.Status.DragSelectedPoint)) {
                    // Sharing needs at least one line. Without the storage permission, the share
                    // is flagged in the view model and resumed in onRequestPermissionsResult once
                    // the permission is granted.
                    if (!sketchViewModel.getSketch().getShape().getLines().isEmpty()) {

                        if (isStoragePermissionGranted()) {
                            share();
                        } else {
                            sketchViewModel.setWasShareInitiated(true);
                            requestStoragePermission();
                        }

                    } else {
                        Toast.makeText(this, R.string.warning_share_empty_sketch, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.action_bar_redo:
                if ((status != SketchViewModel.Status.CreatingLine) && (status != SketchViewModel.Status.DragLine)
                        && (status != SketchViewModel.Status.DragSelectedPoint)) {
                    sketchViewModel.redo();
                }
                break;
            case R.id.action_bar_undo:
                if ((status != SketchViewModel.Status.CreatingLine) && (status != SketchViewModel.Status.DragLine)
                        && (status != SketchViewModel.Status.DragSelectedPoint)) {
                    sketchViewModel.undo();
                }
                break;
            case R.id.action_bar_delete:
                if ((status != SketchViewModel.Status.CreatingLine) && (status != SketchViewModel.Status.DragLine)
                        && (status != SketchViewModel.Status.DragSelectedPoint)) {
                    showDeleteDialog();
                }
                break;
            case R.id.action_bar_discard:
                if ((status != SketchViewModel.Status.CreatingLine) && (status != SketchViewModel.Status.DragLine)
                        && (status != SketchViewModel.Status.DragSelectedPoint)) {
                    sketchViewModel.reset();
                }
                break;
            case R.id.action_save_to_photo_lib:
                if ((status != SketchViewModel.Status.CreatingLine) && (status != SketchViewModel.Status.DragLine)
                        && (status != SketchViewModel.Status.DragSelectedPoint)) {
                    // Unlike share, this checks the permission before checking for an empty
                    // sketch, so an empty sketch can still trigger a permission request.
                    if (isStoragePermissionGranted()) {
                        if (sketchViewModel.getSketch().getShape().getLines().isEmpty()) {
                            Toast.makeText(this, getResources().getString(R.string.share_warning), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            saveToPhotoLibrary();
                        }
                    } else {
                        sketchViewModel.setWasSaveToGalleryInitiated(true);
                        requestStoragePermission();
                    }
                }
                break;
            default:
                // Unknown items go to the superclass; every handled item returns true, even when
                // its status check blocked it.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause: ");
        // If measurement input is on during a pause, this pause only closes the keyboard and saves
        // nothing.
        if (sketchViewModel.ismInputOn()) {
            keyboardView.endCall(keyboardView.shouldCloseKeyboardForced());
        } else {
            // Otherwise a modified sketch gets its pixels-per-unit copied and is saved without
            // thumbnails.
            if ((sketchViewModel.getSketch() != null) && sketchViewModel.isModified()) {
                sketchViewModel.getSketch().setPpu(sketchViewModel.getPixelsForUnit());
                SketchDAL.getInstance(this).clearObjectCache();
                sketchViewModel.saveWithoutGeneratingThumbnails();
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Each granted result resumes the pending action, and save-to-gallery wins when both
            // flags are set.
            case ThermalImageryActivity.REQUEST_CODE_STORAGE_PERMISSION: {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (sketchViewModel.wasSaveToGalleryInitiated()) {
                            if (sketchViewModel.getSketch().getShape().getLines().isEmpty()) {
                                Toast.makeText(this, getResources().getString(R.string.share_warning), Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                saveToPhotoLibrary();
                            }
                        } else if (sketchViewModel.isWasShareInitiated()) {
                            share();
                        }
                    } else {
                        // shouldShowRequestPermissionRationale returns false after a denial with
                        // "don't ask again" (and before any request), and only then does the
                        // warning dialog with an Enable button appear.
                        if (!ActivityCompat
                                .shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // The message stays empty when neither action flag is set.
                            String message = "";
                            if (sketchViewModel.wasSaveToGalleryInitiated()) {
                                message = getString(R.string.txt_storage_permission_required_save_photos_to_library);
                            } else if (sketchViewModel.isWasShareInitiated()) {
                                message = getString(R.string.txt_storage_permission_required_share);
                            }

                            new MaterialDialog.Builder(this).title(R.string.txt_warning)
                                    .content(message).positiveText(R.string.txt_enable)
                                    .neutralText(R.string.txt_ok).onPositive(new EnablePermissionButtonCallback(this))
                                    .build().show();
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
        // Both pending-action flags are cleared after every result, even for other request codes,
        // so a later grant can't replay an old request.
        sketchViewModel.setWasSaveToGalleryInitiated(false);
        sketchViewModel.setWasShareInitiated(false);
    }

    @Override
    protected void onResume() {
        sketchViewModel.getLdmManager().isLDMPaired();

        // refreshSketch needs a loaded sketch; with none, setupViews shows its error dialog
        // instead.
        if (sketchViewModel.getSketch() != null) {
            refreshSketch();
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The stored id lets onCreate reload the same sketch after recreation. Without a loaded
        // sketch, the intent's id is kept, -1 for a new sketch.
        if (sketchViewModel.getSketch() != null) {
            outState.putInt("sketchId", sketchViewModel.getSketch().getId());
        } else {
            outState.putInt("sketchId", getIntent().getIntExtra("sketch_id", -1));
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Called with the values returned by the edit-info screen. updateData runs after the model's
     * title and description are changed, then the action bar shows the new title and the soft
     * keyboard is kept hidden.
     */
    public void onSketchEdited(String title, String description) {
        sketchViewModel.getSketch().setTitle(title);
        sketchViewModel.getSketch().setDescription(description);
        sketchViewModel.updateData();
        getSupportActionBar().setTitle(title);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onStop() {
        Log.e(TAG, "onStop: ");
        // Stops the LDM manager whenever the activity leaves the screen; onDestroy later destroys
        // it.
        sketchViewModel.getLdmManager().stop();
        super.onStop();
    }

    /**
     * Asks for write access to external storage only, with the request code that
     * onRequestPermissionsResult checks.
     */
    public void requestStoragePermission() {

        List<String> permissionsList = new ArrayList<>();
        permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (!permissionsList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]),
                    ThermalImageryActivity.REQUEST_CODE_STORAGE_PERMISSION);
        }
    }

    /**
     * Sets up the views once they are injected
     */
    @AfterViews
    public void setupViews() {

        // Without a sketch no views are set up. A dialog that can't be cancelled ends the activity
        // through FinishActivityButtonCallback, and fields such as sketchView stay null.
        if (sketchViewModel.getSketch() == null) {
            new MaterialDialog.Builder(this).title(R.string.txt_error)
                    .content(R.string.txt_invalid_sketch_document).positiveText(R.string.txt_ok)
                    .onPositive(new FinishActivityButtonCallback(this)).cancelable(false).show();
        } else {

            keyboardDelta = getResources().getDimension(R.dimen.keyboardDelta);

            addKeyboardLayoutListener(sketchBackground);

            results.setPadding(0, 0, 0, 0);

            results.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            roomHeightText.setOnClickListener(new SketchRoomHeightClickListener(this));

            /* Creates the sketch view. */
            sketchView = new SketchView(this, sketchViewModel, sizeChangedListener, gesturesListener);
            sketchBackground.addView(sketchView, 0);

            resultsPageAdapter = new ResultsPageAdapter(getSupportFragmentManager(), SketchActivity.this, sketchViewModel,
                    linesStatusListener, inputRequestListener, pageIndicator);

            // The same listener serves both the pager and the page indicator, so either one's page
            // changes reach onPageSelected.
            pageChangeListener = new ViewPagerPageChangeListener();

            pager.setOnPageChangeListener(pageChangeListener);
            pageIndicator.setOnPageChangeListener(pageChangeListener);

            pager.setAdapter(resultsPageAdapter);
            // Two pages on each side stay alive, and the negative margin makes neighbouring pages
            // overlap by that dimension.
            pager.setOffscreenPageLimit(2);
            pager.setPageMargin((int) getResources().getDimension(R.dimen.viewpager_pages_margin) * (-1));
            // Starting in the middle leaves pages to swipe to in both directions; onPageSelected
            // and selectResultPage map positions back to line indexes with modulo and division by
            // the line count.
            pager.setCurrentItem(resultsPageAdapter.getCount() / 2);

            pageIndicator.setSnap(true);

            pageIndicator.setSketchViewModel(sketchViewModel);

            keyboardView.setVisibility(View.VISIBLE);
            // The keyboard is made visible but moved down by the custom_keyboard dimension at once
            // (duration 0), so it starts out below its layout position.
            keyboardView.animate().yBy(getResources().getDimension(R.dimen.custom_keyboard)).setDuration(0).start();
            keyboardView.initiateKeyboardInputController();
            // InputTextController is created after the keyboard's input controller is initiated
            // and gets the keyboard listener.
            inputTextController = new InputTextController(SketchActivity.this,

                    inputForTextView, results, sketchViewModel, keyboardListener);
            notificationController = new NotificationController(sketchViewModel, notificationView);

            resultsPageAdapter.notifyDataSetChanged();

            // The swipe listener drags the results panel by its bar, and its results callbacks go
            // to resultsListener.
            swipeDragListener = new SwipeDragListener(SketchActivity.this, results, resultsBar, null);
            swipeDragListener.setResultsListener(resultsListener);

            shareManager = new ShareManager(SketchActivity.this);

            magnifierAngle.setOnClickListener(magnifierToggleListener);
            // Magnifier setup and the shadow setup are posted to the views' queues instead of
            // running now.
            magnifierAngle.post(new SketchMagnifierSetupRunnable(this));

            resultsShadow.post(new SketchResultsShadowRunnable(this));

            // The view model is initiated only after every view, adapter and listener exists,
            // since its callbacks reach them.
            sketchViewModel.init();

            // The angle magnifier starts at translation 0, so the flag is set to match before the
            // sketch size setup is queued.
            sketchViewModel.setIsMagnifierAngleVisible(true);
            postSketchSizeSetup();
        }
    }

    public void share() {
        // Shares the sketch's HTML rendering through the WebView and passes along whether the
        // model is drawing.
        shareManager.shareSketchHtmlVersion(webView, sketchViewModel.getSketch(), sketchViewModel.isDrawing());
    }

    @ViewById(R.id.results_shadow)
    ImageView resultsShadow;

    SwipeDragListener swipeDragListener;

    /**
     * Although declared after setupViews, these initializers run when the object is built, so the
     * listeners exist before onCreate and setupViews use them.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new SketchLayoutListener(this);

    private SketchView.OnSizeChangedListener sizeChangedListener = new SketchSizeChangedListener(this);

    View.OnClickListener magnifierToggleListener = new MagnifierToggleListener(this);

    private ResultsPageAdapter.SketchLinesStatusListener linesStatusListener = new LinesStatusListener(this);

    public class ViewPagerPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // A sketch without lines skips the modulo, which would otherwise divide by zero.
            if (sketchViewModel.getSketch().getShape().getLines().size() > 0) {
                final int selectedIndex = position % sketchViewModel.getSketch().getShape().getLines().size();
                if (resultsShown) {
                    keyboardView.isInputOngoing();
                    // The sketch area spans from the action bar's height down to the sketch view's
                    // height, minus the results bar and plus resultsOffset. It is given before the
                    // model shows the result for the selected line.
                    sketchViewModel.setSketchRect(getSupportActionBar().getHeight(), sketchView.getWidth(),
                            sketchView.getHeight() - resultsBar.getHeight() + resultsOffset, 0.0F);
                    sketchViewModel.setFullSize(false);
                    sketchViewModel.resultShowed(selectedIndex);
                    pageIndicator.setCurrentItem(selectedIndex);
                }
            }
        }
    }

    /*
     * Follows the layout changes of the given root view, e.g. when the soft keyboard opens or closes.
     */
    private void addKeyboardLayoutListener(View activityRootView) {
        // The listener is attached to the given root's tree observer and gets the root, so it can
        // measure that view on each layout.
        activityRootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new SketchKeyboardLayoutListener(this, activityRootView));
    }

    private void lowerMagnifierAngle() {
        // Moves the magnifier down by its own height; resetMagnifierAnglePosition brings it back
        // to 0.
        magnifierAngle.animate().translationY(magnifierAngle.getHeight()).setDuration(200).start();
    }

    public boolean isStoragePermissionGranted() {
        // Checks only WRITE_EXTERNAL_STORAGE, the same permission that requestStoragePermission
        // asks for.
        return ContextCompat
                .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

}
