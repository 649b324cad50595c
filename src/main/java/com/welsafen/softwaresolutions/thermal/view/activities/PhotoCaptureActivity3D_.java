/*
 * Binds the photo-capture screen of PhotoCaptureActivity3D to its layout and offers builders that
 * start it. onCreate makes this instance's OnViewChangedNotifier the current one while the base
 * onCreate runs, puts the previous one back, then inflates activity_photo_capture. Each
 * setContentView overload fires the notifier, which calls onViewChanged. That method looks up
 * every view into the base class's fields, attaches click listeners and calls setupViews last.
 * IntentBuilder_ targets this class and starts it from a Fragment or a Context, for a result where
 * the starter can receive one.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.view.customViews.AutoFocusCrossHair;
import com.welsafen.softwaresolutions.thermal.view.customViews.CameraOverlay;
import com.welsafen.softwaresolutions.thermal.view.customViews.RectangleDraw;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoCaptureActivity3D_
    extends PhotoCaptureActivity3D
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance; the setContentView overloads fire it directly, so it reaches its
     * listeners whichever notifier is current at the time.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was current before, so it can be restored
        // once super.onCreate returns. The swap must come before init_ so that this activity
        // registers on its own notifier and not on whichever one was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The view fields are assigned only when a setContentView call fires the notifier. Code in
        // the base onCreate that runs before such a call sees them unset.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The previous notifier is already restored here. This still reaches onViewChanged because
        // setContentView fires onViewChangedNotifier_ itself, not the current one.
        setContentView(R.layout.activity_photo_capture);
    }

    /**
     * Registers on whatever notifier is current, which onCreate has just set to
     * onViewChangedNotifier_.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Every overload notifies after the super call, so onViewChanged searches the new hierarchy.
     * Calling any of them again rebinds all fields, attaches fresh listeners and reruns
     * setupViews.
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
     * findViewById gives null for an id absent from the current layout, so a field can stay null.
     * A found view whose class differs from its cast throws ClassCastException here.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        cameraPreviewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.camera_preview));
        cameraOverlay = ((CameraOverlay) hasViews.internalFindViewById(R.id.camera_overlay));
        chooseCaptureLayout = hasViews.internalFindViewById(R.id.layout_choose_capture_photo);
        confirmPhotoLayout = hasViews.internalFindViewById(R.id.layout_confirm_photo);
        resultsShadow = ((ImageView) hasViews.internalFindViewById(R.id.results_shadow));
        galleryButton = ((ImageView) hasViews.internalFindViewById(R.id.btn_gallery));
        virtualTapeSwitch = ((SwitchCompat) hasViews.internalFindViewById(R.id.switch_activate_virtual_tape_measurement));
        rectangleDraw = ((RectangleDraw) hasViews.internalFindViewById(R.id.rectangle_draw_view));
        captureButton = ((ImageButton) hasViews.internalFindViewById(R.id.button_capture));
        tapeInfoButton = ((ImageButton) hasViews.internalFindViewById(R.id.btn_information_virtual_measurement));
        offsetBottomPortraitText = ((TextView) hasViews.internalFindViewById(R.id.txt_vertical_offset_bottom_portrait));
        offsetTopPortraitText = ((TextView) hasViews.internalFindViewById(R.id.txt_vertical_offset_top_portrait));
        tiltTopPortrait = hasViews.internalFindViewById(R.id.container_tilt_phone_top_portrait);
        tiltBottomPortrait = hasViews.internalFindViewById(R.id.container_tilt_phone_bottom_portrait);
        offsetBottomLandscapeText = ((TextView) hasViews.internalFindViewById(R.id.txt_vertical_offset_bottom_landscape));
        offsetTopLandscapeText = ((TextView) hasViews.internalFindViewById(R.id.txt_vertical_offset_top_landscape));
        tiltTopLandscape = hasViews.internalFindViewById(R.id.container_tilt_phone_top_landscape);
        tiltBottomLandscape = hasViews.internalFindViewById(R.id.container_tilt_phone_bottom_landscape);
        offsetBottomReversedText = ((TextView) hasViews.internalFindViewById(R.id.txt_vertical_offset_bottom_landscape_reversed));
        offsetTopReversedText = ((TextView) hasViews.internalFindViewById(R.id.txt_vertical_offset_top_landscape_reversed));
        tiltTopReversed = hasViews.internalFindViewById(R.id.container_tilt_phone_top_landscape_reversed);
        tiltBottomReversed = hasViews.internalFindViewById(R.id.container_tilt_phone_bottom_landscape_reversed);
        tapeButtonContainer = hasViews.internalFindViewById(R.id.container_btn_activate_virtual_measurement_tape);
        adjustPlanContainer = hasViews.internalFindViewById(R.id.container_txt_adjust_plan);
        tapeText = ((TextView) hasViews.internalFindViewById(R.id.txt_virtual_measurement_tape));
        permissionContainer = hasViews.internalFindViewById(R.id.container_request_camera_permissions);
        focusContainer = hasViews.internalFindViewById(R.id.container_focus_camera);
        focusCrossHair = ((AutoFocusCrossHair) hasViews.internalFindViewById(R.id.af_crosshair));
        gridContainer = hasViews.internalFindViewById(R.id.camera_3d_grid_container);
        toolboxContainer = hasViews.internalFindViewById(R.id.container_toolbox_bottom);
        useThisButton = ((Button) hasViews.internalFindViewById(R.id.btn_use_this));
        chooseOtherButton = ((Button) hasViews.internalFindViewById(R.id.btn_choose_other));
        shadowUp = hasViews.internalFindViewById(R.id.shadow_up);
        adjustPlanText = ((TextView) hasViews.internalFindViewById(R.id.txt_adjust_plan));
        questionMarkButton = hasViews.internalFindViewById(R.id.btn_question_mark);
        previewTitle = ((TextView) hasViews.internalFindViewById(R.id.txt_photo_preview_title));
        noGravitySensorText = hasViews.internalFindViewById(R.id.txt_capture_photo_no_gravity_sensor);
        // The back arrow is kept only in this local and gets its listener here; it is not stored
        // in a field.
        View view_back_arrow = hasViews.internalFindViewById(R.id.back_arrow);
        // Each listener is attached only when its view was found, and each is constructed with
        // this activity.
        if (view_back_arrow!= null) {
            view_back_arrow.setOnClickListener(new BackButtonClickListener(this));
        }
        if (tapeInfoButton!= null) {
            tapeInfoButton.setOnClickListener(new VirtualTapeInfoClickListener(this));
        }
        if (useThisButton!= null) {
            useThisButton.setOnClickListener(new UseThisClickListener(this));
        }
        if (galleryButton!= null) {
            galleryButton.setOnClickListener(new PhotoCaptureGalleryClickListener(this));
        }
        if (captureButton!= null) {
            captureButton.setOnClickListener(new PhotoCaptureCaptureClickListener(this));
        }
        if (chooseOtherButton!= null) {
            chooseOtherButton.setOnClickListener(new PhotoCaptureChooseOtherClickListener(this));
        }
        if (questionMarkButton!= null) {
            questionMarkButton.setOnClickListener(new PhotoCaptureHelpClickListener(this));
        }
        // Runs last, once every field above is assigned and every listener is set.
        setupViews();
    }

    @Override
    public<T extends View > T internalFindViewById(int id) {
        // The type is checked only where the caller assigns or casts the result.
        return findViewById(id);
    }

    public static PhotoCaptureActivity3D_.IntentBuilder_ intent(Context context) {
        return new PhotoCaptureActivity3D_.IntentBuilder_(context);
    }

    /**
     * The fragment's getActivity() becomes the builder's context; it returns null for a fragment
     * not attached to an activity, so call this only on an attached fragment.
     */
    public static PhotoCaptureActivity3D_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new PhotoCaptureActivity3D_.IntentBuilder_(supportFragment);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PhotoCaptureActivity3D_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when it is non-null, startForResult starts through
         * the fragment instead of the context.
         */
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PhotoCaptureActivity3D_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PhotoCaptureActivity3D_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks one of three ways to start. Through the fragment, the result returns to the
         * fragment's onActivityResult and lastOptions is not passed. Through an Activity context,
         * it goes via ActivityCompat with lastOptions. Any other context gets a plain
         * startActivity, where requestCode is dropped and no result comes back.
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
