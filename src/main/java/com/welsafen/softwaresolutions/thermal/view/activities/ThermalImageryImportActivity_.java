/*
 * Binds the base activity's views and click handlers by id, and supplies an intent builder for
 * starting the activity. onCreate registers this object on its own view-changed notifier, runs the
 * base onCreate, restores the previous notifier and then sets the layout. Every setContentView
 * overload notifies listeners, which runs onViewChanged; that method fills the view fields,
 * attaches the click listeners and calls setup. Because of this order, injection and intent
 * handling in the base onCreate finish before setup reads the view model.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.welsafen.softwaresolutions.thermal.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ThermalImageryImportActivity_
    extends ThermalImageryImportActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around registration and the base onCreate. The listener
        // is therefore registered on onViewChangedNotifier_, and the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last makes onViewChanged, and so setup, run after the base onCreate.
        setContentView(R.layout.activity_thermal_imagery_import);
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field receives the view with that id from the current content view.
        sketchesGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_sketches));
        selectProjectContainer = hasViews.internalFindViewById(R.id.container_select_project);
        selectedProjectText = ((TextView) hasViews.internalFindViewById(R.id.txt_selected_project));
        downloadButton = ((ImageView) hasViews.internalFindViewById(R.id.btn_download));
        deleteButton = ((ImageView) hasViews.internalFindViewById(R.id.btn_delete));
        imagesSelectedText = ((TextView) hasViews.internalFindViewById(R.id.txt_images_selected));
        loadingImagesView = hasViews.internalFindViewById(R.id.txt_loading_images);
        {
            // The project button has no field, so it is looked up locally. Each click listener is
            // attached only when its view exists, and each is built with this activity.
            View view = hasViews.internalFindViewById(R.id.btn_select_project);
            if (view!= null) {
                view.setOnClickListener(new ThermalImageryProjectClickListener(this));
            }
        }
        if (deleteButton!= null) {
            deleteButton.setOnClickListener(new ThermalImageryDeleteClickListener(this));
        }
        if (downloadButton!= null) {
            downloadButton.setOnClickListener(new ThermalImageryImportClickListener(this));
        }
        // setup runs every time a content view is set, after the fields above are filled.
        setup();
    }

    public static ThermalImageryImportActivity_.IntentBuilder_ intent(Context context) {
        return new ThermalImageryImportActivity_.IntentBuilder_(context);
    }

    public static ThermalImageryImportActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ThermalImageryImportActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups go to the activity's own findViewById.
        return findViewById(id);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ThermalImageryImportActivity_.IntentBuilder_>
    {

        private Fragment supportFragment_;

        public IntentBuilder_(Context context) {
            super(context, ThermalImageryImportActivity_.class);
        }

        public IntentBuilder_(Fragment supportFragment) {
            // Uses the fragment's host activity as the context and keeps the fragment, so a start
            // for result can go through it.
            super(supportFragment.getActivity(), ThermalImageryImportActivity_.class);
            supportFragment_ = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment_ != null) {
                supportFragment_.startActivityForResult(intent, requestCode);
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
