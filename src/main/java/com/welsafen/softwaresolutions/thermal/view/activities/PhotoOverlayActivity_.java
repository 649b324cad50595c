/*
 * Binds PhotoOverlayActivity's photo-overlay screen to activity_photo_overlay and provides
 * builders that start it. onCreate makes this instance's OnViewChangedNotifier current while the
 * base onCreate runs, puts the previous one back, then inflates the layout. Any setContentView
 * overload then fires the notifier. onViewChanged looks up the toolbar, overlay, magnifier,
 * toolbox, measurement-input and mode-selection views into the base class's fields, attaches click
 * listeners and calls setupViews last. IntentBuilder_ starts the activity from a Fragment or a
 * Context, for a result when the starter can receive one.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.view.customViews.ColorView;
import com.welsafen.softwaresolutions.thermal.view.customViews.PhotoOverlayView;
import com.welsafen.softwaresolutions.thermal.view.customViews.magnifiers.MagnifierView;
import com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard.MeasurementInputKeyboardView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoOverlayActivity_
    extends PhotoOverlayActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance. The setContentView overloads fire it directly, regardless of which
     * notifier is current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before init_ so that the registration lands on
        // onViewChangedNotifier_. Restoring the previous notifier afterwards keeps this one from
        // collecting registrations made elsewhere later.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation comes after super.onCreate, so no view field is assigned while the base
        // onCreate runs unless a setContentView call happens there.
        setContentView(R.layout.activity_photo_overlay);
    }

    /**
     * Registers on the notifier that onCreate has just made current.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Notifying after super inflates means onViewChanged finds the new views. Each later call
     * rebinds every field, replaces the listeners and reruns setupViews.
     */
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

    /**
     * Fields whose id is missing from the layout are left null. A found view whose class differs
     * from its cast throws ClassCastException.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        rootView = hasViews.internalFindViewById(R.id.root);
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        toolbarSetupVirtualTapeReference = hasViews.internalFindViewById(R.id.toolbar_setup_virtual_tape_reference);
        imageView = ((PhotoOverlayView) hasViews.internalFindViewById(R.id.photo_overlay_view));
        magnifierView = ((MagnifierView) hasViews.internalFindViewById(R.id.view_magnifier));
        containerToolbox = ((RelativeLayout) hasViews.internalFindViewById(R.id.container_toolbox));
        containerLineToolbox = ((RelativeLayout) hasViews.internalFindViewById(R.id.container_line_toolbox));
        containerReferenceLineSetup = hasViews.internalFindViewById(R.id.container_reference_line_setup);
        colorView = ((ColorView) hasViews.internalFindViewById(R.id.view_color));
        colorViewResults = ((ColorView) hasViews.internalFindViewById(R.id.view_color_results));
        lineMeasurementInput = ((TextView) hasViews.internalFindViewById(R.id.edt_input_line_measurement));
        keyboardView = ((MeasurementInputKeyboardView) hasViews.internalFindViewById(R.id.keyboard_view));
        viewNotification = hasViews.internalFindViewById(R.id.view_notification);
        sendMeasurementButton = ((ImageButton) hasViews.internalFindViewById(R.id.btn_input_send_measurement_command));
        lineMeasurementLabel = ((TextView) hasViews.internalFindViewById(R.id.txt_label_line_measurement));
        deleteLineButton = ((ImageButton) hasViews.internalFindViewById(R.id.btn_delete_line));
        modeRadioGroup = ((RadioGroup) hasViews.internalFindViewById(R.id.radio_group_tools));
        drawingRadio = ((RadioButton) hasViews.internalFindViewById(R.id.radio_drawing));
        spotsRadio = ((RadioButton) hasViews.internalFindViewById(R.id.radio_spots));
        virtualTapeRadio = ((RadioButton) hasViews.internalFindViewById(R.id.radio_virtual_tape));
        virtualTapeLineToolboxContainer = hasViews.internalFindViewById(R.id.container_virtual_tape_line_toolbox);
        btnNextStep = ((Button) hasViews.internalFindViewById(R.id.btn_next));
        virtualTapeTooltip = ((ToolTipRelativeLayout) hasViews.internalFindViewById(R.id.tooltip_virtual_measurement_tape));
        appBarLayout = hasViews.internalFindViewById(R.id.app_bar_layout);
        shadowUp = hasViews.internalFindViewById(R.id.shadow_up);
        // These three views are held only as locals; they get a listener here but are not stored
        // in fields.
        View view_btn_warning_virtual_measurement = hasViews.internalFindViewById(R.id.btn_warning_virtual_measurement);
        View view_btn_delete_tape_measurement_line = hasViews.internalFindViewById(R.id.btn_delete_tape_measurement_line);
        // The toolbar back arrow has the id btn_previous and is wired to
        // PrevStepRefLineClickListener, not to a back-button listener.
        View view_back_arrow_toolbar = hasViews.internalFindViewById(R.id.btn_previous);
        // A null check guards each listener, so a layout that lacks one of these views leaves that
        // action without a handler.
        if (view_btn_warning_virtual_measurement!= null) {
            view_btn_warning_virtual_measurement.setOnClickListener(new WarningClickListener(this));
        }
        if (keyboardView!= null) {
            keyboardView.setOnClickListener(new KeyboardClickListener(this));
        }
        if (deleteLineButton!= null) {
            // The two delete buttons get different handlers: btn_delete_line uses
            // DeleteLineClickListener and btn_delete_tape_measurement_line uses
            // DeleteTapeLineClickListener. Swapping them changes which delete runs.
            deleteLineButton.setOnClickListener(new DeleteLineClickListener(this));
        }
        if (view_btn_delete_tape_measurement_line!= null) {
            view_btn_delete_tape_measurement_line.setOnClickListener(new DeleteTapeLineClickListener(this));
        }
        if (sendMeasurementButton!= null) {
            sendMeasurementButton.setOnClickListener(new SendMeasurementClickListener(this));
        }
        if (lineMeasurementInput!= null) {
            lineMeasurementInput.setOnClickListener(new EditInputClickListener(this));
        }
        if (colorViewResults!= null) {
            colorViewResults.setOnClickListener(new ViewColorResultsClickListener(this));
        }
        if (colorView!= null) {
            colorView.setOnClickListener(new ViewColorClickListener(this));
        }
        if (view_back_arrow_toolbar!= null) {
            view_back_arrow_toolbar.setOnClickListener(new PrevStepRefLineClickListener(this));
        }
        if (btnNextStep!= null) {
            btnNextStep.setOnClickListener(new NextStepClickListener(this));
        }
        // Runs after every field above has been assigned and all listeners are attached.
        setupViews();
    }

    @Override
    public<T extends View > T internalFindViewById(int id) {
        // A wrong type surfaces only at the caller's assignment.
        return findViewById(id);
    }

    public static PhotoOverlayActivity_.IntentBuilder_ intent(Context context) {
        return new PhotoOverlayActivity_.IntentBuilder_(context);
    }

    /**
     * The fragment's getActivity() becomes the builder's context and is null for a fragment not
     * attached to an activity, so call this on an attached fragment.
     */
    public static PhotoOverlayActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new PhotoOverlayActivity_.IntentBuilder_(supportFragment);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PhotoOverlayActivity_.IntentBuilder_>
    {

        /**
         * Non-null only when built from a Fragment; startForResult then starts through the
         * fragment rather than the context.
         */
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PhotoOverlayActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PhotoOverlayActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Through the fragment, the result goes to that fragment's onActivityResult and
         * lastOptions is not passed. Through an Activity context, ActivityCompat passes
         * lastOptions. Any other context falls back to startActivity, which drops requestCode, so
         * no result returns.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The returned starter wraps the builder's context, which for the fragment path is the
            // fragment's activity.
            return new PostActivityStarter(context);
        }

    }

}
