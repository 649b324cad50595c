/*
 * Wires the sketch screen's views into the fields it inherits from SketchActivity once a layout is
 * set, using the AndroidAnnotations view-change notifier. onCreate installs this instance's
 * notifier while the superclass onCreate runs, then inflates activity_sketch. Every setContentView
 * overload fires notifyViewChanged, which reaches onViewChanged; that method looks up each view by
 * id, attaches the keyboard tap listener and calls setupViews. A nested builder makes intents that
 * target this subclass and starts it from a context or a support fragment.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.view.customViews.SketchPageIndicator;
import com.welsafen.softwaresolutions.thermal.view.customViews.magnifiers.MagnifierAngle;
import com.welsafen.softwaresolutions.thermal.view.customViews.magnifiers.MagnifierLength;
import com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard.MeasurementInputKeyboardView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SketchActivity_ extends SketchActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; the listeners registered on it are told each time the content view
     * changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this notifier the current one, so registrations made during init_
        // and super.onCreate land on it. The previous notifier is restored afterwards so the
        // static current notifier does not stay pointed at this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so this activity is already registered if superclass
        // code sets a content view.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier swap is undone, but setContentView notifies through
        // onViewChangedNotifier_ directly, so onViewChanged still fires.
        setContentView(R.layout.activity_sketch);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The superclass installs the view first, so the lookups in onViewChanged search the new
        // hierarchy.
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
     * Both factories return a builder bound to SketchActivity_; the Fragment variant lets a result
     * started through it go back to that fragment.
     */
    public static SketchActivity_.IntentBuilder_ intent(Context context) {
        return new SketchActivity_.IntentBuilder_(context);
    }

    public static SketchActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new SketchActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the id is absent from the current layout, leaving that
        // field null; within this method only keyboardView is checked before use.
        keyboardView = ((MeasurementInputKeyboardView) hasViews.internalFindViewById(R.id.keyboard_view));
        sketchBackground = ((ViewGroup) hasViews.internalFindViewById(R.id.sketch_background));
        results = hasViews.internalFindViewById(R.id.results);
        resultsBar = hasViews.internalFindViewById(R.id.results_bar);
        inputForTextView = hasViews.internalFindViewById(R.id.view_input_for_text);
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        pageIndicator = ((SketchPageIndicator) hasViews.internalFindViewById(R.id.indicator));
        areaText = ((TextView) hasViews.internalFindViewById(R.id.txt_area));
        volumeText = ((TextView) hasViews.internalFindViewById(R.id.txt_volume));
        wallLengthText = ((TextView) hasViews.internalFindViewById(R.id.txt_wall_length));
        wallAreaText = ((TextView) hasViews.internalFindViewById(R.id.txt_wall_area));
        roomHeightText = ((TextView) hasViews.internalFindViewById(R.id.txt_room_height));
        magnifierAngle = ((MagnifierAngle) hasViews.internalFindViewById(R.id.magnifier_angle));
        magnifierLength = ((MagnifierLength) hasViews.internalFindViewById(R.id.magnifier_length));
        webView = ((WebView) hasViews.internalFindViewById(R.id.webview));
        statusText = ((TextView) hasViews.internalFindViewById(R.id.txt_sketch_status));
        notificationView = hasViews.internalFindViewById(R.id.view_notification);
        resultsShadow = ((ImageView) hasViews.internalFindViewById(R.id.results_shadow));
        if (keyboardView!= null) {
            keyboardView.setOnClickListener(new KeyboardTapClickListener(this));
        }
        // setupViews runs last so it sees every field assigned above.
        setupViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // A wrong target type fails with ClassCastException at the caller's
        // assignment, not here.
        return findViewById(id);
    }

    /**
     * Holds the optional fragment alongside the context kept by ActivityIntentBuilder; a fragment,
     * when present, takes precedence when starting.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SketchActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SketchActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // fragment.getActivity() supplies the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), SketchActivity_.class);
            fragment_ = fragment;
        }

        /**
         * Picks the starter: the fragment when set, otherwise the context if it is an Activity
         * (with lastOptions), otherwise plain startActivity, where requestCode is dropped and no
         * result can come back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
