/*
 * Shows a list of sketches with check marks so the user can pick which ones to import, and reports
 * the picked sketches to a listener whenever the selection changes. The constructor takes the
 * list, injects the thumbnail request handler and builds a private Picasso instance around it.
 * getViewImpl then draws each row from the same list. Selection changes arrive from
 * MultiChoiceBaseAdapter through onItemSelectedStateChanged, and each one is pushed out as a fresh
 * getSelectedSketches list. The private Picasso instance stays alive until shutdown is called.
 */
package com.welsafen.softwaresolutions.thermal.view.adapters;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;
import com.welsafen.softwaresolutions.thermal.utils.DateUtils;
import com.welsafen.softwaresolutions.thermal.utils.PicassoThermalCameraThumbnailRequestHandler;
import com.welsafen.softwaresolutions.thermal.view.customViews.multichoice.CheckableImageView;
import com.welsafen.softwaresolutions.thermal.view.customViews.multichoice.MultiChoiceBaseAdapter;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Multi-choice adapter for picking sketches to import
 */
public class ImportMultiChoiceAdapter extends MultiChoiceBaseAdapter {

    /**
     * Set by ImportMultiChoiceAdapter_MembersInjector during the inject call in the constructor,
     * and null before that call.
     */
    @Inject
    PicassoThermalCameraThumbnailRequestHandler thumbnailRequestHandler;

    /**
     * Row positions, getItem, getItemId and the index passed to isChecked all refer to this list,
     * so its order defines both the display order and the selection order.
     */
    List<Sketch> sketches;
    SketchBook sketchBook;
    /**
     * Holds the same object as selectionListener, because the constructor assigns both from one
     * argument.
     */
    OnMultiChoiceListener listener;
    Context context;
    LayoutInflater inflater;

    private OnMultiChoiceListener selectionListener;

    /**
     * Kept apart from the global Picasso.with instance because it has thumbnailRequestHandler
     * registered, and it is used only for sketches without a local thumbnail file.
     */
    private final Picasso picasso;
    private OnPermissionRequestListener permissionListener;

    public ImportMultiChoiceAdapter(final Context context, final SketchBook sketchBook, final List<Sketch> sketches, final OnMultiChoiceListener listener, final WebView webView, final OnPermissionRequestListener permissionRequestListener) {
        super(null);
        // Must run before the Picasso builder below, which dereferences the injected
        // thumbnailRequestHandler.
        WelsafenSketchApplication.component().inject(this);
        this.sketches = sketches;
        this.sketchBook = sketchBook;
        this.context = context;
        this.listener = listener;
        this.permissionListener = permissionRequestListener;

        selectionListener = listener;

        picasso = new Picasso.Builder(context).addRequestHandler(thumbnailRequestHandler).build();
        // The handler receives the same list object the adapter displays, not a copy.
        thumbnailRequestHandler.setRemoteImages(this.sketches);
    }

    /**
     * Stops this adapter's Picasso instance with its threads and cache. The import screen calls it
     * when it is destroyed.
     */
    public void shutdown() {
        picasso.shutdown();
    }

    /**
     * Unchecks every row and then reports the resulting selection once, so the listener hears
     * about it even when nothing was checked before.
     */
    public void clearSelectedItems() {
        for (int i = 0; i < this.getCount(); i++) {
            this.setItemChecked(i, false);
        }
        selectionListener.onSelectedSketches(getSelectedSketches());
    }

    @Override
    public ActionMode getActionMode() {
        return super.getActionMode();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of a NullPointerException, but getItem and
        // getSelectedSketches still need a non-null list.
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
        // The position doubles as the id, so ids change whenever the list is reordered or shrunk.
        return i;
    }

    public OnMultiChoiceListener getListener() {
        return listener;
    }

    /**
     * Returns the selected sketches
     *
     * @return The list of selected sketches
     */
    public List<Sketch> getSelectedSketches() {
        // Walks the positions in order, so the result keeps list order. For example, with rows 0,
        // 2 and 3 checked in a list of five, it returns those three sketches in that order, and an
        // empty list when nothing is checked.
        List<Sketch> approvedList = new ArrayList<>();
        for (int i = 0; i < sketches.size(); i++) {
            if (isChecked(i))
                approvedList.add(sketches.get(i));
        }
        return approvedList;
    }

    @Override
    protected View getViewImpl(int i, View view, ViewGroup viewGroup) {
        ImportItemHolder itemHolder;
        // A new row inflates the layout and caches its child views in a holder stored as the tag.
        // A recycled row reads the holder back and only rebinds its content.
        if (view == null) {
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemHolder = new ImportItemHolder();
            view = inflater.inflate(R.layout.item_sketch, viewGroup, false);
            itemHolder.imageView = view.findViewById(R.id.library_item);
            itemHolder.titleView = view.findViewById(R.id.library_item_title);
            itemHolder.dateView = view.findViewById(R.id.library_item_date_created);
            itemHolder.checkMarkView = view.findViewById(R.id.img_check_mark);
            view.setTag(itemHolder);
        } else {
            itemHolder = (ImportItemHolder) view.getTag();
        }

        // A sketch with a local thumbnail path loads that file through the global Picasso. Any
        // other sketch loads by getBmtNameWithExtension through the private instance, where
        // thumbnailRequestHandler can serve it.
        if (sketches.get(i).getThumbnailBasic() != null) {
            Picasso.with(context).load(Uri.fromFile(new File(sketches.get(i).getThumbnailBasic()))).into(itemHolder.imageView);
        } else {
            picasso.load(sketches.get(i).getBmtNameWithExtension()).into(itemHolder.imageView);
        }

        // Set a check mark for selected items in a sketchbook.
        if (isChecked(i)) {
            // Both branches set visibility, because a recycled row may still show the check mark
            // of an earlier position.
            itemHolder.checkMarkView.setVisibility(View.VISIBLE);
        } else {
            itemHolder.checkMarkView.setVisibility(View.GONE);
        }

        // A title equal to the universal placeholder string is shown as the localized no-title
        // text. getTitle must not return null here.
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
        // Every tapped menu item only resets the title to the import string and returns false, so
        // no item counts as handled.
        actionMode.setTitle(R.string.import_string);
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        super.onDestroyActionMode(actionMode);
        // Restores the text color with false and re-reports the selection as the contextual mode
        // closes.
        listener.updateTextColor(false);
        selectionListener.onSelectedSketches(getSelectedSketches());
    }

    @Override
    public void onItemSelectedStateChanged() {
        super.onItemSelectedStateChanged();
        // Needs an active action mode, since getActionMode is dereferenced without a null check.
        getActionMode().invalidate();
        setActionModeTitle(context.getString(R.string.import_string));
        selectionListener.onSelectedSketches(getSelectedSketches());
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return true;
    }

    @Override
    public void startActionMode() {
        super.startActionMode();
    }

    public interface OnPermissionRequestListener {
        void requestStoragePermission();
    }

    /**
     * Caches one row's child views so that recycled rows skip findViewById.
     */
    private static class ImportItemHolder {
        CheckableImageView imageView;
        TextView titleView;
        TextView dateView;
        ImageView checkMarkView;
    }

    /**
     * Gets the full selection after every change, and a text-color toggle when action mode ends.
     */
    public interface OnMultiChoiceListener {
        void onSelectedSketches(List<Sketch> sketches);

        void updateTextColor(boolean setGray);
    }

}
