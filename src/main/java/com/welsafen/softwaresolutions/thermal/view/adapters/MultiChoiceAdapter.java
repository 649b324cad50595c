/*
 * Lists the sketches of one sketchbook with check marks and drives a contextual action bar whose
 * menu depends on how many sketches are checked. Every selection change goes to the listener and
 * invalidates the action mode, which reruns onPrepareActionMode. Share and save first check
 * storage permission. Without it they ask the permission listener and record lastRequestedAction,
 * so the host can call proceedWithLastRequestedAction once permission is granted. Delete goes
 * through a confirmation dialog. Edit and move start activities for result, so the context must be
 * an Activity.
 */
package com.welsafen.softwaresolutions.thermal.view.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.thermal.managers.thermalImagery.ThermalShareManager;
import com.welsafen.softwaresolutions.thermal.utils.DateUtils;
import com.welsafen.softwaresolutions.thermal.utils.UserDeviceLocaleUtils;
import com.welsafen.softwaresolutions.thermal.view.activities.ChooseSketchbookActivity_;
import com.welsafen.softwaresolutions.thermal.view.activities.CreateSketchActivity_;
import com.welsafen.softwaresolutions.thermal.view.activities.ProjectDetailsActivity;
import com.welsafen.softwaresolutions.thermal.view.customViews.multichoice.CheckableImageView;
import com.welsafen.softwaresolutions.thermal.view.customViews.multichoice.MultiChoiceBaseAdapter;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Custom adapter for picking multiple sketches of a sketchbook
 */
public class MultiChoiceAdapter extends MultiChoiceBaseAdapter {
    /**
     * Starts true, is cleared by proceedWithLastRequestedAction after a share or save, and can be
     * set by the host through setDoneButtonPressed.
     */
    boolean doneButtonPressed = true;
    /**
     * Passed to ThermalShareManager for both the HTML share and the save to library.
     */
    WebView webView;
    List<Sketch> sketches;
    SketchBook sketchBook;
    OnMultiChoiceListener listener;
    Context context;
    LayoutInflater inflater;
    /**
     * Null until the first share or save tap. proceedWithLastRequestedAction switches on it, so
     * calling that method before such a tap throws a NullPointerException.
     */
    private LAST_REQUESTED_ACTION lastRequestedAction;

    /**
     * Filled by MultiChoiceAdapter_MembersInjector during the inject call in the constructor, like
     * sharedPrefsManager below.
     */
    @Inject
    AnalyticsLogger analyticsLogger;

    @Inject
    SharedPrefsManager sharedPrefsManager;

    private OnPermissionRequestListener permissionListener;

    public MultiChoiceAdapter(final Context context, final SketchBook sketchBook, final List<Sketch> sketches, final OnMultiChoiceListener listener, final WebView webView, final OnPermissionRequestListener permissionRequestListener) {
        super(null);
        // Runs first, so analyticsLogger is set before any menu action can log.
        WelsafenSketchApplication.component().inject(this);
        this.sketches = sketches;
        this.sketchBook = sketchBook;
        this.context = context;
        this.listener = listener;
        this.webView = webView;
        this.permissionListener = permissionRequestListener;
    }

    /**
     * Does nothing when no permission listener was given, which leaves a share or save tap with no
     * visible effect.
     */
    private void askStoragePermission() {
        if (permissionListener != null) {
            permissionListener.requestStoragePermission();
        }
    }

    @Override
    public ActionMode getActionMode() {
        return super.getActionMode();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of a NullPointerException.
        if (sketches != null) {
            return sketches.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int i) {
        return sketches.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    /**
     * Lets the host see which deferred action a permission result belongs to.
     */
    public LAST_REQUESTED_ACTION getLastRequestedAction() {
        return lastRequestedAction;
    }

    /**
     * Returns the selected sketches
     *
     * @return The list of selected sketches
     */
    public List<Sketch> getSelectedSketches() {
        List<Sketch> approvedList = new ArrayList<>();
        for (int i = 0; i <= sketches.size(); i++) {
            if (isChecked(i))
                approvedList.add(sketches.get(i));
        }
        return approvedList;
    }

    @Override
    protected View getViewImpl(int i, View view, ViewGroup viewGroup) {
        MultiChoiceItemHolder itemHolder;
        // A new row inflates the layout and stores a holder as its tag, and a recycled row reuses
        // that holder.
        if (view == null) {
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemHolder = new MultiChoiceItemHolder();
            view = inflater.inflate(R.layout.item_sketch, viewGroup, false);
            itemHolder.imageView = view.findViewById(R.id.library_item);
            itemHolder.titleView = view.findViewById(R.id.library_item_title);
            itemHolder.dateView = view.findViewById(R.id.library_item_date_created);
            itemHolder.checkMarkView = view.findViewById(R.id.img_check_mark);
            view.setTag(itemHolder);
        } else {
            itemHolder = (MultiChoiceItemHolder) view.getTag();
        }

        // Set a check mark for selected items in a sketchbook.
        if (isChecked(i)) {
            // Both branches set visibility so that a recycled row does not keep a stale check
            // mark.
            itemHolder.checkMarkView.setVisibility(View.VISIBLE);
        } else {
            itemHolder.checkMarkView.setVisibility(View.GONE);
        }

        if (sketches.get(i).getThumbnailBasic() != null) {
            Picasso.with(context).load(Uri.fromFile(new File(sketches.get(i).getThumbnailBasic()))).into(itemHolder.imageView);
        }

        // A title equal to the universal placeholder string is shown as the localized no-title
        // text. getTitle must not return null.
        if (sketches.get(i).getTitle().equals(context.getResources().getString(R.string.sketch_no_title_universal_language))) {
            itemHolder.titleView.setText(context.getResources().getString(R.string.new_sketch_no_title));
        } else {
            itemHolder.titleView.setText(sketches.get(i).getTitle());
        }

        itemHolder.dateView.setText(DateUtils.getDateFromMillisCardFormat(sketches.get(i).getCreatedDate()));

        return view;
    }

    public boolean isStoragePermissionGranted() {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // Share and save record the action before checking permission, so a run deferred until
        // after the permission prompt knows which action to perform.
        switch (menuItem.getItemId()) {
            case R.id.ic_action_share:
                lastRequestedAction = LAST_REQUESTED_ACTION.SHARE;
                if (isStoragePermissionGranted()) {
                    proceedWithLastRequestedAction();
                } else {
                    askStoragePermission();
                }
                break;
            case R.id.ic_action_save_to_lib:
                lastRequestedAction = LAST_REQUESTED_ACTION.SAVE_TO_LIBRARY;
                if (isStoragePermissionGranted()) {
                    proceedWithLastRequestedAction();
                } else {
                    askStoragePermission();
                }
                break;
            case R.id.ic_action_delete:
                // The delete itself is left to DeleteImagesClickListener, which receives this
                // adapter and the action mode. The negative button gets CancelClickListener.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getString(R.string.string_delete_pictures));
                builder.setPositiveButton(context.getString(R.string.sketch_yes), new DeleteImagesClickListener(this, actionMode));
                builder.setNegativeButton(context.getString(R.string.sketch_no), new CancelClickListener(this));
                builder.create().show();
                break;
            case R.id.ic_action_edit:
                // Edit copies the first selected sketch's title and description, so it needs at
                // least one checked item. The cast of context to Activity throws if the adapter
                // was built with another kind of Context.
                Intent intent = new Intent(context, CreateSketchActivity_.class);
                intent.putExtra("extratitle", getSelectedSketches().get(0).getTitle());
                intent.putExtra("extradescription", getSelectedSketches().get(0).getDescription());
                ((Activity) context).startActivityForResult(intent, 433);
                break;
            case R.id.ic_action_move:
                // Logs how many images are being moved, then opens the sketchbook picker with the
                // current sketchbook id under ProjectDetailsActivity.REQUST_CODE_MOVE_SKETCH.
                LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
                parameters.put("Images", String.valueOf(getSelectedSketches().size()));

                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Organize Images"),
                        new AnalyticsAction("Project", null, "MoveToProject-Tap"),
                        new AnalyticsLabel(null, null, UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(), parameters), true);
                Intent moveIntent = new Intent(context, ChooseSketchbookActivity_.class);
                moveIntent.putExtra("extrasketchbookid", sketchBook.getId());
                ((Activity) context).startActivityForResult(moveIntent, ProjectDetailsActivity.REQUST_CODE_MOVE_SKETCH);
                break;
        }
        // Returns false for every item, including those handled above.
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Grays the host's text through updateTextColor(true), and onDestroyActionMode reverses it
        // with false.
        actionMode.setTitle(R.string.txt_select_images);
        listener.updateTextColor(true);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        super.onDestroyActionMode(actionMode);
        listener.updateTextColor(false);
    }

    @Override
    public void onItemSelectedStateChanged() {
        super.onItemSelectedStateChanged();
        // Only this callback guards against a null listener. onCreateActionMode and
        // onDestroyActionMode call it without a check.
        if (listener != null) {
            listener.onSelectedSketches(getSelectedSketches());
        }
        // Invalidation reruns onPrepareActionMode, so the menu switches between single and plural
        // as the checked count changes.
        getActionMode().invalidate();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Exactly one checked item gets welsafen_multichoice, two or more get
        // welsafen_multichoice_plural, and zero leaves the menu unchanged. Clearing first stops
        // items from both inflations from piling up.
        if (getCheckedItemCount() != 0)
            if (getCheckedItemCount() == 1) {
                getActionMode().getMenu().clear();
                MenuInflater inflater = getActionMode().getMenuInflater();
                inflater.inflate(R.menu.welsafen_multichoice, getActionMode().getMenu());
            } else {
                getActionMode().getMenu().clear();
                MenuInflater inflater = getActionMode().getMenuInflater();
                inflater.inflate(R.menu.welsafen_multichoice_plural, getActionMode().getMenu());
            }
        return true;
    }

    /**
     * Precondition: lastRequestedAction must be set. Each call builds a new ThermalShareManager
     * from the context.
     */
    public void proceedWithLastRequestedAction() {
        ThermalShareManager tsm = new ThermalShareManager(context);
        LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
        switch (lastRequestedAction) {
            case SHARE:
                List<Sketch> sketchesToShare = getSelectedSketches();
                parameters.put("Images", String.valueOf(sketchesToShare.size()));

                // The share event is logged with the selected count even when that count is zero.
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Share Images"),
                        new AnalyticsAction("Project", null, "SendEmail-Tap"),
                        new AnalyticsLabel(null, null, UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(), parameters), true);

                // With one checked sketch, that sketch is shared alone. With two or more, for
                // example three, the shared sketchbook is taken from the first selected sketch,
                // and all three sketches are passed along.
                if (sketchesToShare.size() > 0) {
                    SketchBook sb = sketchesToShare.get(0).getSketchBook();
                    switch (sketchesToShare.size()) {
                        case 1:
                            tsm.shareSketchHtmlVersion(webView, sketchesToShare.get(0), ThermalShareManager.SHARE_TYPE.SHARE_SINGLE_THERMAL_IMAGE);
                            break;
                        default:
                            tsm.shareSketchbookHtmlVersion(webView, sb, sketchesToShare, ThermalShareManager.SHARE_TYPE.SHARE_MULTIPLE_THERMAL_IMAGES);
                            break;
                    }
                }
                // Share leaves the action mode open, while save below finishes it.
                doneButtonPressed = false;
                break;
            case SAVE_TO_LIBRARY:
                // Saves only a non-empty selection, but the analytics event below is logged in
                // every case.
                if (getSelectedSketches().size() > 0) {
                    tsm.saveToLibrary(getSelectedSketches(), webView);
                }
                parameters.put("Images", String.valueOf(getSelectedSketches().size()));

                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Share Images"),
                        new AnalyticsAction("Project", null, "SaveToPhotoLibrary-Tap"),
                        new AnalyticsLabel(null, null, UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(), parameters), true);
                doneButtonPressed = false;
                // Needs an active action mode, since getActionMode is not null-checked.
                getActionMode().finish();
                break;
            default:
                break;
        }
    }

    public void setDoneButtonPressed(boolean doneButtonPressed) {
        this.doneButtonPressed = doneButtonPressed;
    }

    @Override
    public void startActionMode() {
        super.startActionMode();
        // Set after the base start returns, which replaces the title that onCreateActionMode sets.
        getActionMode().setTitle(sketchBook.getTitle());
    }

    /**
     * Lists only the actions that wait for storage permission. Delete, edit and move run
     * immediately.
     */
    public enum LAST_REQUESTED_ACTION {
        SHARE, SAVE_TO_LIBRARY
    }

    public interface OnMultiChoiceListener {
        void onSelectedSketches(List<Sketch> sketches);

        void updateTextColor(boolean setGray);

        void onSketchDeleted();
    }

    public interface OnPermissionRequestListener {
        void requestStoragePermission();
    }

    /**
     * Caches one row's child views so that recycled rows skip findViewById.
     */
    private static class MultiChoiceItemHolder {

        CheckableImageView imageView;
        TextView titleView;
        TextView dateView;
        View checkMarkView;

    }

}
