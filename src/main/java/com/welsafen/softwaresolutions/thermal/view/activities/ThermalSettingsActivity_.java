/*
 * Subclass that binds the settings screen's views and fragment and then calls setupViews. It uses
 * the AndroidAnnotations notifier: onCreate registers this object, super.onCreate runs injection,
 * and setContentView fires onViewChanged. Two UI methods are rerouted through UiThreadExecutor to
 * reach the superclass code on the main thread. It also offers intent builders for starting the
 * screen.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.welsafen.softwaresolutions.connectionwidgetmodule.fragments.ConnectionStatusWidgetFragment;
import com.welsafen.softwaresolutions.thermal.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ThermalSettingsActivity_ extends ThermalSettingsActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this activity; each setContentView override fires it so views are rebound.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity's notifier is swapped in so that registration below attaches to it. The
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewChangeListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Content is set after super.onCreate, so injection and the scroll flag are ready when
        // onViewChanged calls setupViews.
        setContentView(R.layout.activity_thermal_settings);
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

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Registers with whichever notifier is current, which is this activity's own notifier during
     * onCreate. The saved state is not used.
     */
    private void registerViewChangeListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout lacks the id. Every listener below is attached
        // only when its view exists.
        unitButton = (Button) hasViews.internalFindViewById(R.id.btn_choose_unit);
        relatedAppContainer = (LinearLayout) hasViews.internalFindViewById(R.id.related_app_container);
        scrollView = (ScrollView) hasViews.internalFindViewById(R.id.scrollview);
        View view_container_connectivity_components = hasViews.internalFindViewById(R.id.container_connectivity_components);
        View view_btn_find_more_welsafen = hasViews.internalFindViewById(R.id.btn_find_more_welsafen);
        View view_btn_send_feedback = hasViews.internalFindViewById(R.id.btn_send_feedback);
        View view_btn_rate_and_review = hasViews.internalFindViewById(R.id.btn_rate_and_review);

        if (view_container_connectivity_components != null) {
            view_container_connectivity_components.setOnClickListener(new ThermalSettingsCameraNotConnectedClickListener(this));
        }

        if (view_btn_find_more_welsafen != null) {
            view_btn_find_more_welsafen.setOnClickListener(new ThermalSettingsFindMoreClickListener(this));
        }

        if (view_btn_send_feedback != null) {
            view_btn_send_feedback.setOnClickListener(new FeedbackClickListener(this));
        }

        if (unitButton != null) {
            unitButton.setOnClickListener(new UnitOfMeasurementClickListener(this));
        }

        if (view_btn_rate_and_review != null) {
            view_btn_rate_and_review.setOnClickListener(new RateAndReviewClickListener(this));
        }

        // The fragment is looked up before setupViews, which does not read it, and before any
        // UI-thread connection update runs.
        connectionStatusWidget = (ConnectionStatusWidgetFragment) findFragment(R.id.connection_status_widget_fragment);
        // setupViews runs last, once all fields and click listeners are in place.
        setupViews();
    }

    private Fragment findFragment(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public void updateUnitButtonText(Button unitButton) {
        // The button update is queued for the UI thread; the real work is the superclass method
        // reached through callUpdateUnitButtonText.
        UiThreadExecutor.runTask("", new UnitButtonUpdateRunnable(this, unitButton), 0L);
    }

    @Override
    public void setupUIForThermalCameraConnection() {
        // The connection-change listener calls this override, so the widget update is queued onto
        // the UI thread.
        UiThreadExecutor.runTask("", new SettingsRefreshRunnable(this), 0L);
    }

    // Let the UI-thread runnables reach the superclass implementations.
    static void callSetupUIForThermalCameraConnection(ThermalSettingsActivity_ activity) {
        activity.superSetupUIForThermalCameraConnection();
    }

    static void callUpdateUnitButtonText(ThermalSettingsActivity_ activity, Button unitButton) {
        activity.superUpdateUnitButtonText(unitButton);
    }

    /**
     * The static helpers cannot use super themselves, so these private methods make the superclass
     * call for them.
     */
    private void superSetupUIForThermalCameraConnection() {
        super.setupUIForThermalCameraConnection();
    }

    private void superUpdateUnitButtonText(Button unitButton) {
        super.updateUnitButtonText(unitButton);
    }

    /**
     * Builders that target this subclass, since it is the class that binds views.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, ThermalSettingsActivity_.class);
        }

        public IntentBuilder_(Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), ThermalSettingsActivity_.class);
            fragment = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }
    }
}
