/*
 * Screen that creates a sketchbook or edits one passed in through the intent. onCreate injects the
 * analytics logger and, when the EXTRA_SKETCH_BOOK extra is present, keeps that sketchbook and
 * switches to edit mode. That flag then chooses the menu title, the prefilled fields, the screen
 * name logged in onResume and the save path the menu action takes. Saving writes through
 * SketchBookDAL, sets a result code for the caller and finishes.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.thermal.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;
import com.welsafen.softwaresolutions.thermal.utils.UserDeviceLocaleUtils;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_new_sketchbook)
public class CreateSketchBookActivity extends AppCompatActivity{

    /**
     * One extra key serves both for the sketchbook handed in to edit and for the new sketchbook
     * returned in the result.
     */
    public static final String EXTRA_SKETCH_BOOK = "extrasketchbook";

    @Inject
    AnalyticsLogger analyticsLogger;

    /**
     * Set only in edit mode, where it supplies the prefill values and the id to save against.
     */
    private SketchBook forEdit;
    private boolean mEdit = false;

    @ViewById(R.id.edt_dialog_title)
    EditText title;
    @ViewById(R.id.edt_dialog_description)
    EditText description;

    public CreateSketchBookActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills analyticsLogger, which onResume and onOptionsItemSelected call.
        WelsafenSketchApplication.component().inject(this);
        if(getIntent().hasExtra(EXTRA_SKETCH_BOOK)){
            // Only this object's id is used when saving; editSketchBook reloads the stored record
            // by that id.
            forEdit = (SketchBook) getIntent().getExtras().getSerializable(EXTRA_SKETCH_BOOK);
            mEdit = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.create_new_sketchbook_menu, menu);
        // In edit mode the create action is relabelled as save; its item id is unchanged, so
        // onOptionsItemSelected handles both labels.
        if(mEdit)
            menu.findItem(R.id.action_new_sketchbook).setTitle(getResources().getString(R.string.action_save));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_new_sketchbook) {
            // Logged on every tap of the action, in both modes and before the title check.
            analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Save Project"),
                    new AnalyticsAction("Edit Project", null, "Save-Tap"),
                    new AnalyticsLabel(null, null, UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(), null), true);
            // Edit mode saves whatever title is entered, even an empty one; only creation checks
            // for emptiness.
            if(mEdit){
                editSketchBook(String.valueOf(title.getText()), String.valueOf(description.getText()), forEdit.getId());
            }else{
                // An empty title shows a toast and keeps the screen open; a title of only spaces
                // is not empty and passes.
                if(String.valueOf(title.getText()).isEmpty()){
                    Toast.makeText(this, getResources().getString(R.string.string_please_specify_title), Toast.LENGTH_SHORT).show();
                }else{
                    createNewSketchBook(String.valueOf(title.getText()), String.valueOf(description.getText()));
                }
            }
        }
        // Also reached after the handled cases, so the superclass result is returned for them too.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stamps the creation time in epoch milliseconds, saves, then returns the sketchbook under
     * EXTRA_SKETCH_BOOK with ProjectsActivity's new-sketchbook result code.
     */
    public void createNewSketchBook(String title, String description){
        SketchBook sketchBook = new SketchBook();
        sketchBook.setTitle(title);
        sketchBook.setDescription(description);
        sketchBook.setDateCreated(System.currentTimeMillis());
        SketchBookDAL.getInstance(this).save(sketchBook);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SKETCH_BOOK, sketchBook);
        setResult(ProjectsActivity.RESULT_CODE_NEW_SKETCHBOOK, intent);
        this.finish();
    }

    public void editSketchBook(String title, String description, int sketchBookId){
        // Reloads the stored record and overwrites only title and description, leaving its other
        // fields as loaded.
        SketchBook sketchBook =  SketchBookDAL.getInstance(this).getById(sketchBookId);
        sketchBook.setTitle(title);
        sketchBook.setDescription(description);
        SketchBookDAL.getInstance(this).save(sketchBook);
        // Sets only the edit result code with no data, so the caller gets no updated sketchbook
        // back.
        setResult(ProjectDetailsActivity.RESULT_CODE_EDIT_SKETCHBOOK);
        this.finish();
    }

    /**
     * Runs once the views are bound. In edit mode it prefills both fields and places the cursor
     * after the title's last character. In both modes it enables the up button, which
     * onOptionsItemSelected treats as back.
     */
    @AfterViews
    public void setupViews(){
        if(mEdit){
            getSupportActionBar().setTitle(getString(R.string.string_edit_project));
            title.setText(forEdit.getTitle());
            description.setText(forEdit.getDescription());
            title.setSelection(forEdit.getTitle().length());
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        // Logs on every resume, so coming back to this screen logs the screen view again.
        super.onResume();
        if(mEdit){
            analyticsLogger.logScreenView("Edit Project");
        }else {
            analyticsLogger.logScreenView("New Project");
        }
    }
}
