/*
 * Extends the activity by binding layout views into its fields, wiring the import button's click
 * and calling setupViews once the views exist. onCreate installs its own view-change notifier
 * while super.onCreate runs and then sets the layout, and setting any content view fires
 * onViewChanged. The three UI-thread methods are routed through UiThreadExecutor tasks, which
 * reach the parent implementations through the static callSuper helpers. IntentBuilder_ starts the
 * activity from a context or a fragment.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.welsafen.softwaresolutions.thermal.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProjectDetailsActivity_ extends ProjectDetailsActivity implements HasViews, OnViewChangedListener {
    /**
     * Receives the view-change event that every setContentView overload fires, which leads to
     * onViewChanged.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    private void registerViewChangedListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so only this activity registers
        // with it; the layout is set afterwards, once injection in super.onCreate has finished.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        registerViewChangedListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_sketchbook_details);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are filled from the layout just inflated; any id missing from it leaves the field
        // null.
        sketchesGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_sketches));
        dateCreatedView = ((TextView) hasViews.internalFindViewById(R.id.welsafen_card_inner_content_date_created));
        sketchCountView = ((TextView) hasViews.internalFindViewById(R.id.txt_number_of_sketches_sketchroll));
        webView = ((WebView) hasViews.internalFindViewById(R.id.webview));
        importButton = hasViews.internalFindViewById(R.id.floating_btn_new_sketch);
        emptyView = hasViews.internalFindViewById(R.id.empty_view);
        descriptionView = hasViews.internalFindViewById(R.id.txt_description);
        // The click is wired by hand here, and only when the button exists in the layout.
        if (importButton != null) {
            importButton.setOnClickListener(new CreateNewSketchClickListener(this));
        }
        // Runs last, so setupViews and its updateProjectInfo call see every field already
        // assigned.
        setupViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static ProjectDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new ProjectDetailsActivity_.IntentBuilder_(context);
    }

    public static ProjectDetailsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ProjectDetailsActivity_.IntentBuilder_(fragment);
    }

    /**
     * Instead of running the parent body directly, this hands a task to UiThreadExecutor; the task
     * calls back through callSuperUpdateProjectInfo, so it does not recurse into this override.
     */
    @Override
    public void updateProjectInfo() {
        UiThreadExecutor.runTask("", new UpdateProjectInfoRunnable(this), 0L);
    }

    @Override
    public void setupImportButton() {
        UiThreadExecutor.runTask("", new SetupImportButtonRunnable(this), 0L);
    }

    @Override
    public void animateAlphaPlusButton(float alpha) {
        UiThreadExecutor.runTask("", new AnimateAlphaPlusButtonRunnable(this, alpha), 0L);
    }

    // Let the UI-thread tasks reach the superclass implementations.
    static void callSuperSetupImportButton(ProjectDetailsActivity_ activity) {
        activity.superSetupImportButton();
    }

    static void callSuperAnimateAlphaPlusButton(ProjectDetailsActivity_ activity, float alpha) {
        activity.superAnimateAlphaPlusButton(alpha);
    }

    static void callSuperUpdateProjectInfo(ProjectDetailsActivity_ activity) {
        activity.superUpdateProjectInfo();
    }

    /**
     * Builds an intent aimed at this activity; the fragment constructor also keeps the fragment so
     * that results are delivered to it.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<ProjectDetailsActivity_.IntentBuilder_> {
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ProjectDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ProjectDetailsActivity_.class);
            fragment_ = fragment;
        }

        /**
         * A fragment starts the activity itself, and an Activity context goes through
         * ActivityCompat with any stored options. Any other context falls back to startActivity,
         * which drops the request code, so no result comes back.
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

    /**
     * Private bridges to the parent methods, used by the static callSuper helpers above.
     */
    private void superSetupImportButton() {
        super.setupImportButton();
    }

    private void superAnimateAlphaPlusButton(float alpha) {
        super.animateAlphaPlusButton(alpha);
    }

    private void superUpdateProjectInfo() {
        super.updateProjectInfo();
    }
}
