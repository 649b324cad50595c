/*
 * Concrete activity that binds HowToActivity's @ViewById fields and provides an intent builder to
 * start it. onCreate makes this instance's OnViewChangedNotifier current while it registers itself
 * and runs super.onCreate, then restores the previous notifier and sets the layout. Each
 * setContentView overload notifies that notifier, which calls onViewChanged. onViewChanged looks
 * up every view by id and then runs setupViews. IntentBuilder_ targets this class from either a
 * Context or a support Fragment.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.view.customViews.HowToPageIndicator;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HowToActivity_
    extends HowToActivity
    implements HasViews, OnViewChangedListener
{


    /**
     * Per-instance notifier. It is current only during onCreate's registration window, and
     * setContentView uses it to trigger binding.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Entry point for launching this screen. The caller must still add EXTRA_HOW_TO to the intent,
     * because setupViews requires it.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        // Registers on whichever notifier is current. onCreate makes that this instance's own
        // notifier just beforehand.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged resolve ids against this activity's own view hierarchy.
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that registrations made now and during
        // super.onCreate attach to it. Restoring the previous notifier afterwards keeps later
        // registrations elsewhere from landing here.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // The layout is set only after super.onCreate has injected the manager, so setupViews,
        // reached through the notifier, can use it.
        setContentView(R.layout.activity_tutorials);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires onViewChanged after every content change, so each call to any setContentView
        // overload rebinds the views and runs setupViews again.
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
    public void onViewChanged(HasViews hasViews) {
        // Each field is assigned before setupViews is called. An id absent from the layout leaves
        // its field null.
        sketchbooksContainer = hasViews.internalFindViewById(R.id.container_sketchbooks);
        drawingModeContainer = hasViews.internalFindViewById(R.id.container_drawing_mode);
        photoOverlayContainer = hasViews.internalFindViewById(R.id.container_photo_overlay);
        sketchbooksImage = ((ImageView) hasViews.internalFindViewById(R.id.img_how_to_sketchbooks));
        drawingModeImage = ((ImageView) hasViews.internalFindViewById(R.id.img_how_to_drawing_mode));
        photoOverlayImage = ((ImageView) hasViews.internalFindViewById(R.id.img_how_to_photo_overlay));
        sketchbooksLabel = ((TextView) hasViews.internalFindViewById(R.id.txt_how_to_sketchbooks));
        drawingModeLabel = ((TextView) hasViews.internalFindViewById(R.id.txt_how_to_drawing_mode));
        photoOverlayLabel = ((TextView) hasViews.internalFindViewById(R.id.txt_how_to_photo_overlay));
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        indicator = ((HowToPageIndicator) hasViews.internalFindViewById(R.id.indicator));
        // Runs last because setupViews, and the tab listeners it triggers, read every field bound
        // above.
        setupViews();
    }

    /**
     * Builds the launch intent for HowToActivity_. fragment_ is set only by the Fragment
     * constructor and decides how startForResult launches.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, HowToActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment must already be
            // attached.
            super(fragment.getActivity(), HowToActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With a fragment, the result is routed back to that fragment. Otherwise an Activity
            // context starts for a result using any options set on the builder. Any other context
            // falls back to a plain startActivity, which returns no result.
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

}
