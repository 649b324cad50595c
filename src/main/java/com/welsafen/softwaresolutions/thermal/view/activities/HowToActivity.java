/*
 * Shows a three-category how-to screen: a view pager backed by HowToAdapter, a page indicator, and
 * three tabs (sketchbooks, drawing mode and photo overlay). Each tab's click listener restyles the
 * tabs and loads that category's items from the injected HowToManager into the adapter. onCreate
 * injects the manager. setupViews runs later, once the views are bound, because the HowToActivity_
 * subclass calls it from onViewChanged. setupViews wires the pager, the indicator and the tab
 * listeners, then opens the section named by the EXTRA_HOW_TO extra by simulating a tab click. For
 * the photo overlay section, an extra page position can jump straight to one item.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.managers.HowToManager;
import com.welsafen.softwaresolutions.thermal.view.adapters.HowToAdapter;
import com.welsafen.softwaresolutions.thermal.view.customViews.HowToPageIndicator;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_tutorials)
public class HowToActivity extends AppCompatActivity {

    /**
     * Intent extra keys: EXTRA_HOW_TO must hold an ExtraHowTo value, and EXTRA_PAGER_ITEM_SELECTED
     * holds an int page index that is read only for the photo overlay section.
     */
    public static final String EXTRA_HOW_TO = "EXTRA_HOW_TO",
            EXTRA_PAGER_ITEM_SELECTED = "EXTRA_PAGER_ITEM_SELECTED",
            PREFS_HOW_TO_USE_SEEN = "PREFS_HOW_TO_USE_SEEN";
    /**
     * The only page index that setupViews jumps to directly. Any other EXTRA_PAGER_ITEM_SELECTED
     * value leaves the overlay section on page 0.
     */
    public static final int POSITION_OF_ITEM_VIRTUAL_TAPE = 4;

    /**
     * Tab containers. The click listeners that select a category are attached to these in
     * setupViews.
     */
    @ViewById(R.id.container_sketchbooks) View sketchbooksContainer;
    @ViewById(R.id.container_drawing_mode) View drawingModeContainer;
    @ViewById(R.id.container_photo_overlay) View photoOverlayContainer;

    /**
     * Tab icons. The selected tab's listener switches its icon to a highlighted drawable, and
     * resetTabStyles restores all of them.
     */
    @ViewById(R.id.img_how_to_sketchbooks) ImageView sketchbooksImage;
    @ViewById(R.id.img_how_to_drawing_mode) ImageView drawingModeImage;
    @ViewById(R.id.img_how_to_photo_overlay) ImageView photoOverlayImage;

    /**
     * Tab labels. These turn red when their tab is selected and return to grey in resetTabStyles.
     */
    @ViewById(R.id.txt_how_to_sketchbooks) TextView sketchbooksLabel;
    @ViewById(R.id.txt_how_to_drawing_mode) TextView drawingModeLabel;
    @ViewById(R.id.txt_how_to_photo_overlay) TextView photoOverlayLabel;

    /**
     * Supplies each category's item list. It is null until the injection in onCreate, and it is
     * read when the first tab click happens in setupViews.
     */
    @Inject HowToManager manager;

    /**
     * Created in setupViews. The tab listeners and PageSelector dereference it, so none of them
     * may run before setupViews.
     */
    HowToAdapter adapter;

    @ViewById(R.id.pager) ViewPager pager;
    @ViewById(R.id.indicator) HowToPageIndicator indicator;

    /**
     * Puts all three tabs back to their unselected background, icon and grey label. Each tab
     * listener calls this first and then highlights only its own tab, so after a click exactly one
     * tab looks selected.
     */
    final void resetTabStyles() {
        sketchbooksContainer.setBackgroundResource(R.drawable.selector_how_to_use_category);
        drawingModeContainer.setBackgroundResource(R.drawable.selector_how_to_use_category);
        photoOverlayContainer.setBackgroundResource(R.drawable.selector_how_to_use_category);

        sketchbooksImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_sketchbooks));
        drawingModeImage.setImageDrawable(getResources().getDrawable(R.drawable.drawing_mode_disabled));
        photoOverlayImage.setImageDrawable(getResources().getDrawable(R.drawable.camera_mode_normal));

        sketchbooksLabel.setTextColor(getResources().getColor(R.color.material_gray700));
        drawingModeLabel.setTextColor(getResources().getColor(R.color.material_gray700));
        photoOverlayLabel.setTextColor(getResources().getColor(R.color.material_gray700));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run here rather than in setupViews: the subclass calls super.onCreate before
        // setContentView, so manager is set before setupViews triggers a tab click that reads it.
        WelsafenSketchApplication.component().inject(this);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow, which setupViews enables, behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override protected void onStart() {
        super.onStart();
    }
    @AfterViews
    public void setupViews(){

        //setup toolbar
        getSupportActionBar().setTitle(R.string.action_how_to);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        //setup the view-pager
        adapter = new HowToAdapter(getSupportFragmentManager());
        // The adapter is created here before any tab click. Each tab listener then replaces its
        // contents through notifyCollectionChanged.
        pager.setAdapter(adapter);

        //set the indicator
        indicator.setSnap(true);
        indicator.setViewPager(pager);

        // Runs only after the indicator has been attached to the pager, so the adapter receives an
        // indicator that is already bound.
        adapter.init(indicator);

        //setup the tab listeners
        sketchbooksContainer.setOnClickListener(new HowToSketchbooksClickListener(this));
        drawingModeContainer.setOnClickListener(new HowToDrawingClickListener(this));
        photoOverlayContainer.setOnClickListener(new HowToOverlayClickListener(this));

        //check the extra to see which section to open
        ExtraHowTo extraHowTo = (ExtraHowTo) getIntent().getExtras().getSerializable(HowToActivity.EXTRA_HOW_TO);
        // Precondition: the intent must carry EXTRA_HOW_TO. getExtras() returns null when there
        // are no extras, and a missing key makes extraHowTo null; switching on a null enum throws
        // NullPointerException in both cases.
        switch (extraHowTo) {
            case DRAWING:
                // callOnClick runs the tab's listener directly, so the opened section gets the
                // same styling, page 0 and item list as a real tap.
                drawingModeContainer.callOnClick();
                break;
            case SKETCHBOOKS:
                sketchbooksContainer.callOnClick();
                break;
            case PHOTO_OVERLAY:
                photoOverlayContainer.callOnClick();
                if(getIntent().hasExtra(EXTRA_PAGER_ITEM_SELECTED)) {
                    // get returns an Object that the cast unboxes as an Integer. A non-Integer
                    // value under this key throws ClassCastException.
                    int position = (int) getIntent().getExtras().get(EXTRA_PAGER_ITEM_SELECTED);
                    //only the virtual tape item is opened directly
                    if(position == POSITION_OF_ITEM_VIRTUAL_TAPE) {
                        // Reapplies the overlay highlight and loads the overlay items, as the
                        // overlay listener just did, then moves straight to the requested page.
                        // Example: for position 4, the pager and indicator are set to page 4 now,
                        // and PageSelector repeats the selection later.
                        photoOverlayContainer.setBackgroundResource(R.drawable.bg_how_to_use_category);
                        photoOverlayImage.setImageDrawable(getResources().getDrawable(R.drawable.camera_mode_pressed));
                        photoOverlayLabel.setTextColor(getResources().getColor(R.color.welsafen_red));
                        pager.setCurrentItem(position);
                        adapter.notifyCollectionChanged(manager.getOverlayItems());
                        indicator.setCurrentItem(position);
                        // Posting defers a second selection until the UI thread runs the runnable,
                        // after setupViews has returned. That pass also calls
                        // adapter.onPageSelected for the page.
                        pager.post(new PageSelector(this, position));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sections the screen can open on. Callers put one of these under EXTRA_HOW_TO as a
     * Serializable.
     */
    public enum ExtraHowTo {
        SKETCHBOOKS, DRAWING, PHOTO_OVERLAY
    }
}
