/*
 * Binds the thermal imagery screen's views and click handlers and moves several inherited methods
 * onto the UI thread or a background thread. As on the sketch screen, onCreate registers this
 * activity on its own view-change notifier, and each setContentView overload triggers
 * onViewChanged. That method looks up the views, attaches listeners to the views that exist and
 * calls setupViews. The overridden methods hand their work to UiThreadExecutor or
 * BackgroundExecutor through runnables and tasks, and the static callSuper methods give those
 * helpers a way to reach the superclass versions. A nested builder starts this activity from a
 * context or a support fragment.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.view.customViews.ThermalImageryView;
import com.welsafen.softwaresolutions.thermal.view.customViews.magnifiers.ThermalImageryMagnifierView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ThermalImageryActivity_ extends ThermalImageryActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The same order as the sketch screen: register on this notifier before the superclass
        // creates, restore the previous notifier, then inflate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_thermal_imagery);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ThermalImageryActivity_.IntentBuilder_ intent(Context context) {
        return new ThermalImageryActivity_.IntentBuilder_(context);
    }

    public static ThermalImageryActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ThermalImageryActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every lookup yields null when its id is missing from activity_thermal_imagery.
        rootView = hasViews.internalFindViewById(R.id.root);
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        thermalImageryView = ((ThermalImageryView) hasViews.internalFindViewById(R.id.thermal_imagery_view));
        magnifierView = ((ThermalImageryMagnifierView) hasViews.internalFindViewById(R.id.view_magnifier));
        toolboxContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.container_toolbox));
        appBarLayout = hasViews.internalFindViewById(R.id.app_bar_layout);
        shadowUp = hasViews.internalFindViewById(R.id.shadow_up);
        choosePaletteButton = ((ImageView) hasViews.internalFindViewById(R.id.btn_choose_palette));
        choosePaletteContainer = hasViews.internalFindViewById(R.id.container_choose_palette);
        hotspotButton = ((ImageView) hasViews.internalFindViewById(R.id.btn_change_hotspot_state));
        coldspotButton = ((ImageView) hasViews.internalFindViewById(R.id.btn_change_coldspot_state));
        minPaletteText = ((TextView) hasViews.internalFindViewById(R.id.txt_min_value_palette));
        maxPaletteText = ((TextView) hasViews.internalFindViewById(R.id.txt_max_value_palette));
        overlayContainer = hasViews.internalFindViewById(R.id.container_overlay);
        colorPaletteImage = ((ImageView) hasViews.internalFindViewById(R.id.img_colorpalette));
        addSpotButton = ((ImageView) hasViews.internalFindViewById(R.id.btn_add_spot));
        addAreaButton = ((ImageView) hasViews.internalFindViewById(R.id.btn_add_area));
        thermalAreaDetailsView = hasViews.internalFindViewById(R.id.view_thermal_area_details);
        minValueText = ((TextView) hasViews.internalFindViewById(R.id.txt_min_value));
        maxValueText = ((TextView) hasViews.internalFindViewById(R.id.txt_max_value));
        webView = ((WebView) hasViews.internalFindViewById(R.id.webview));
        // These three buttons only get listeners and are not stored in fields, so they stay local.
        View view_btnNonthermalImage = hasViews.internalFindViewById(R.id.btn_nonthermal_image);
        View view_btnDeleteThermalArea = hasViews.internalFindViewById(R.id.btn_delete_thermal_area);
        View view_btnDone = hasViews.internalFindViewById(R.id.btn_done);
        // Each listener is attached only if its view exists, so a missing id leaves that control
        // without a handler and no error is raised.
        if (view_btnNonthermalImage!= null) {
            view_btnNonthermalImage.setOnClickListener(new NonThermalImageClickListener(this));
            // This button gets both a click listener and a touch listener.
            view_btnNonthermalImage.setOnTouchListener(new ThermalImageryTouchListener(this));
        }
        if (view_btnDeleteThermalArea!= null) {
            view_btnDeleteThermalArea.setOnClickListener(new ThermalAreaDeleteClickListener(this));
        }
        if (view_btnDone!= null) {
            view_btnDone.setOnClickListener(new ThermalAreaDoneClickListener(this));
        }
        if (choosePaletteButton!= null) {
            choosePaletteButton.setOnClickListener(new ThermalImageryPaletteClickListener(this));
        }
        if (addSpotButton!= null) {
            addSpotButton.setOnClickListener(new ThermalImageryAddSpotClickListener(this));
        }
        if (addAreaButton!= null) {
            addAreaButton.setOnClickListener(new ThermalImageryAddAreaClickListener(this));
        }
        if (hotspotButton!= null) {
            hotspotButton.setOnClickListener(new HotspotClickListener(this));
        }
        if (coldspotButton!= null) {
            coldspotButton.setOnClickListener(new ColdSpotClickListener(this));
        }
        // setupViews runs after all fields and listeners are in place.
        setupViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ThermalImageryActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ThermalImageryActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // fragment.getActivity() supplies the context, so the fragment must be attached at
            // this point.
            super(fragment.getActivity(), ThermalImageryActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment wins over the context. A non-Activity context falls back to
            // startActivity, which ignores requestCode.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

    @Override
    public void animateChoosePaletteFragmentOffScreen(final boolean moveRight) {
        // Posts the off-screen animation to the UI thread through ChoosePaletteOffScreenRunnable
        // instead of running the superclass method inline.
        UiThreadExecutor.runTask("", new ChoosePaletteOffScreenRunnable(this, moveRight), 0);
    }

    @Override
    public void animateServiceCenterDetailsOnScreen() {
        UiThreadExecutor.runTask("", new AnimateServiceCenterDetailsRunnable(this), 0);
    }

    @Override
    public void onChooseColorPaletteItemViewModelClicked(final String colorPalette) {
        // The palette choice is handed to ChooseColorPaletteTask and run by BackgroundExecutor off
        // the main thread.
        BackgroundExecutor.execute(new ChooseColorPaletteTask(this, "", 0, "", colorPalette));
    }

    @Override
    public void onMoveSketchRequest(final int sketchBookId) {
        // Moving the sketch to another sketch book runs as a background task carrying
        // sketchBookId.
        BackgroundExecutor.execute(new MoveSketchTask(this, "", 0, "", sketchBookId));
    }

    @Override
    public void onPaletteButtonClick(final View sourceView) {
        // The palette button handling is posted to the UI thread with the source view.
        UiThreadExecutor.runTask("", new ViewActionRunnable(this, sourceView), 0);
    }

    @Override
    public void preloadVisualImage() {
        // Loading of the visual image runs on a background thread.
        BackgroundExecutor.execute(new PreloadVisualImageTask(this, "", 0, ""));
    }

    @Override
    public void setupActionBar() {
        // Action bar setup is posted to the UI thread.
        UiThreadExecutor.runTask("", new SetupActionBarRunnable(this), 0);
    }

    // Entry points that let the task runnables reach the superclass implementations.
    static void callSuperAnimateServiceCenterDetailsOnScreen(ThermalImageryActivity_ activity) {
        activity.superAnimateServiceCenterDetailsOnScreen();
    }

    static void callSuperOnMoveSketchRequest(ThermalImageryActivity_ activity, int sketchBookId) {
        activity.superOnMoveSketchRequest(sketchBookId);
    }

    static void callSuperOnPaletteButtonClick(ThermalImageryActivity_ activity, View sourceView) {
        activity.superOnPaletteButtonClick(sourceView);
    }

    static void callSuperOnChooseColorPaletteItemViewModelClicked(ThermalImageryActivity_ activity, String colorPalette) {
        activity.superOnChooseColorPaletteItemViewModelClicked(colorPalette);
    }

    static void callSuperAnimateChoosePaletteFragmentOffScreen(ThermalImageryActivity_ activity, boolean moveRight) {
        activity.superAnimateChoosePaletteFragmentOffScreen(moveRight);
    }

    static void callSuperSetupActionBar(ThermalImageryActivity_ activity) {
        activity.superSetupActionBar();
    }

    static void callSuperPreloadVisualImage(ThermalImageryActivity_ activity) {
        activity.superPreloadVisualImage();
    }

    /**
     * These private methods exist because a super call can only be made from inside this class;
     * the static callSuper methods above expose them to the helper classes in this package.
     */
    private void superAnimateServiceCenterDetailsOnScreen() {
        super.animateServiceCenterDetailsOnScreen();
    }

    private void superOnMoveSketchRequest(int sketchBookId) {
        super.onMoveSketchRequest(sketchBookId);
    }

    private void superOnPaletteButtonClick(View sourceView) {
        super.onPaletteButtonClick(sourceView);
    }

    private void superOnChooseColorPaletteItemViewModelClicked(String colorPalette) {
        super.onChooseColorPaletteItemViewModelClicked(colorPalette);
    }

    private void superAnimateChoosePaletteFragmentOffScreen(boolean moveRight) {
        super.animateChoosePaletteFragmentOffScreen(moveRight);
    }

    private void superSetupActionBar() {
        super.setupActionBar();
    }

    private void superPreloadVisualImage() {
        super.preloadVisualImage();
    }

}
