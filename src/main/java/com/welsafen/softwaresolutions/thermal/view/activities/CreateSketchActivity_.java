/*
 * Subclass of CreateSketchActivity that sets the layout, binds its views and offers an intent
 * builder for starting it. onCreate installs this activity's own view-change notifier, registers
 * the activity with it, runs the parent onCreate, restores the prior notifier and then sets the
 * layout. Each setContentView override fires that notifier, which calls onViewChanged.
 * onViewChanged looks up the views by id, attaches the sketchbook button's click listener and
 * calls setupViews. The nested IntentBuilder_ starts the activity from a Context or from a support
 * Fragment.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.welsafen.softwaresolutions.thermal.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreateSketchActivity_
    extends CreateSketchActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listener registered in onCreate and is fired by every setContentView variant
     * below.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    private void registerNotifierListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier first makes registerNotifierListener, and any
        // registration made during super.onCreate, land on it rather than on the notifier that was
        // installed before; that one is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerNotifierListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored; the override below fires onViewChanged, so fields
        // are bound only once the layout exists.
        setContentView(R.layout.activity_new_sketch);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout makes the lookup return null, and the matching field stays
        // null.
        sketchTypeGroup = ((RadioGroup) hasViews.internalFindViewById(R.id.radio_sketch_type));
        drawingZone = ((LinearLayout) hasViews.internalFindViewById(R.id.radio_zone_drawing));
        photoOverlayZone = ((LinearLayout) hasViews.internalFindViewById(R.id.radio_zone_photo_overlay));
        drawingText = ((TextView) hasViews.internalFindViewById(R.id.txt_drawing));
        photoOverlayText = ((TextView) hasViews.internalFindViewById(R.id.txt_overlay));
        titleInput = ((EditText) hasViews.internalFindViewById(R.id.edt_dialog_title));
        descriptionInput = ((EditText) hasViews.internalFindViewById(R.id.edt_dialog_description));
        sketchbookButton = ((TextView) hasViews.internalFindViewById(R.id.btn_choose_sketchbook));
        sketchbookButtonText = ((TextView) hasViews.internalFindViewById(R.id.txt_btn_choose_sketchbook));
        {
            View view = sketchbookButton;
            // Skips wiring when the layout has no view with the sketchbook button id.
            if (view!= null) {
                view.setOnClickListener(new ChooseSketchClickListener(this));
            }
        }
        // Stores the same RadioGroup in a second field before setupViews runs, so both fields are
        // set when it reads them.
        sketchTypeGroupView = sketchTypeGroup;
        // Called last so setupViews sees every field bound above.
        setupViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the content is set so lookups find the new views; any later call
        // rebinds every field and runs setupViews again.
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
     * Builds the intent that opens this activity; when built from a fragment, the result is
     * delivered to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment v4Fragment_;

        public IntentBuilder_(Context context) {
            super(context, CreateSketchActivity_.class);
        }

        public IntentBuilder_(Fragment sdkFragment) {
            // Uses the fragment's host activity as the context and keeps the fragment so
            // startForResult can start through it.
            super(sdkFragment.getActivity(), CreateSketchActivity_.class);
            v4Fragment_ = sdkFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the starter: the fragment, so its onActivityResult gets the result; else an
            // Activity context with requestCode and lastOptions; else a plain context, which
            // starts the activity without a result and drops requestCode.
            if (v4Fragment_ != null) {
                v4Fragment_.startActivityForResult(intent, requestCode);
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

}
