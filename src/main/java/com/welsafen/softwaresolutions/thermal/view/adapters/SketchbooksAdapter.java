/*
 * RecyclerView adapter that shows each sketch book as a card with a title, date, description,
 * image count and a non-interactive grid of its sketch images, loaded from SketchDAL on every
 * bind. Tapping a card opens the project details screen for that sketch book's id, and the
 * overflow button opens a popup with share, edit and delete. Share stores the chosen row in
 * sharePosition, then calls proceedWithShare at once or asks the host for storage permission,
 * after which only a later proceedWithShare call from outside performs the share. Delete asks for
 * confirmation and hands the id and position to OnSketchBookCardListener; the adapter never
 * removes the row itself.
 */
package com.welsafen.softwaresolutions.thermal.view.adapters;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.thermal.dao.SketchDAL;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.thermal.managers.thermalImagery.ThermalShareManager;
import com.welsafen.softwaresolutions.thermal.utils.StringUtils;
import com.welsafen.softwaresolutions.thermal.utils.UserDeviceLocaleUtils;
import com.welsafen.softwaresolutions.thermal.view.activities.CreateSketchBookActivity_;
import com.welsafen.softwaresolutions.thermal.view.activities.ProjectDetailsActivity_;
import com.welsafen.softwaresolutions.thermal.view.customViews.WelsafenCardGridView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

public class SketchbooksAdapter extends RecyclerView.Adapter<SketchbooksAdapter.ViewHolder> {

    /**
     * Set by the inject call in the constructor, before anything else in the adapter runs.
     */
    @Inject
    MeasurementUnitsManager measurementUnitsManager;
    @Inject
    SharedPrefsManager sharedPrefsManager;
    @Inject
    AnalyticsLogger analyticsLogger;
    private List<SketchBook> sketchBooks;
    private Context context;
    /**
     * Replaced on every bind, so it only refers to the grid adapter of the card bound most
     * recently.
     */
    private CardGridAdapter cardGridAdapter;
    /**
     * Holds the row picked from a share menu tap, because when permission has to be requested
     * proceedWithShare runs later, outside the menu callback.
     */
    private int sharePosition;
    private SketchbooksAdapter.OnSketchBookCardListener onSketchBookCardListener;
    private OnPermissionRequestListener onPermissionRequestListener;
    /**
     * Only passed on to ThermalShareManager when a sketch book is shared.
     */
    private WebView webView;

    public SketchbooksAdapter(Context context, List<SketchBook> sketchBooks, SketchbooksAdapter.OnSketchBookCardListener onSketchBookCardListener, WebView webView, OnPermissionRequestListener onPermissionRequestListener) {
        // Injection runs first so analyticsLogger is set before any bind or menu click can use it.
        WelsafenSketchApplication.component().inject(this);
        this.context = context;
        this.sketchBooks = sketchBooks;
        this.onSketchBookCardListener = onSketchBookCardListener;
        this.webView = webView;
        this.onPermissionRequestListener = onPermissionRequestListener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no cards are shown.
        if (sketchBooks != null) {
            return this.sketchBooks.size();
        } else {
            return 0;
        }
    }

    /**
     * True only while WRITE_EXTERNAL_STORAGE is granted; it is checked on each share tap rather
     * than cached.
     */
    public boolean isStoragePermissionGranted() {
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * With no listener, a share tap that lacks permission has no effect at all.
     */
    private void askStoragePermission() {
        if (onPermissionRequestListener != null)
            onPermissionRequestListener.requestStoragePermission();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // The position is read from the holder when the card is clicked, not taken from the
        // bind-time value.
        viewHolder.cardView.setOnClickListener(v -> {

            Intent intent = new Intent(context, ProjectDetailsActivity_.class);
            intent.putExtra("mId", sketchBooks.get(viewHolder.getPosition()).getId());
            context.startActivity(intent);

        });
        //Set the title text
        if (sketchBooks.get(position).getTitle().equals(context.getResources().getString(R.string.default_project_universal_language))) {
            // A project whose title equals the universal-language default string is shown under
            // the localized default name instead.
            viewHolder.titleView.setText(context.getResources().getString(R.string.string_default_sketchbook));
        } else {
            viewHolder.titleView.setText(sketchBooks.get(position).getTitle());
        }

        // The listener captures this position once, and the popup and every menu action index
        // sketchBooks with it.
        viewHolder.overflowButton.setOnClickListener(new SketchBookCardClickListener((viewHolder.getPosition()), this.context));

        //Set the images for the welsafen card grid view
        cardGridAdapter = new CardGridAdapter(context, SketchDAL.getInstance(context).getBySketchBookId(sketchBooks.get(position).getId()));
        // A database query runs on every bind to fill this card's grid with its sketch book's
        // sketches.
        viewHolder.gridView.setAdapter(cardGridAdapter);

        //Populate the card header date TextView
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM");
        // The grid is made non-focusable, non-clickable and disabled so that it takes no focus or
        // clicks of its own.
        viewHolder.gridView.setFocusableInTouchMode(false);
        viewHolder.gridView.setClickable(false);
        viewHolder.gridView.setFocusable(false);
        viewHolder.gridView.setEnabled(false);

        // The default project hides its date, description and overflow button, so it cannot be
        // shared, edited or deleted from its card. Both branches set visibility explicitly because
        // holders are recycled between rows.
        if (sketchBooks.get(position).getTitle().equals(context.getString(R.string.default_project_universal_language)))//international string for default project
        {
            viewHolder.dateCreatedView.setVisibility(View.GONE);
            viewHolder.descriptionView.setVisibility(View.GONE);
            viewHolder.overflowButton.setVisibility(View.GONE);
        } else {
            viewHolder.descriptionView.setVisibility(View.VISIBLE);
            viewHolder.overflowButton.setVisibility(View.VISIBLE);
            viewHolder.descriptionView.setText(StringUtils.generateProjectDescription(context, sketchBooks.get(position).getDescription()));
            viewHolder.dateCreatedView.setVisibility(View.VISIBLE);
            // getDateCreated is used as epoch milliseconds and formatted as a two-digit day and
            // short month name in the default locale, with no year.
            viewHolder.dateCreatedView.setText(sdf.format(new Date(sketchBooks.get(position).getDateCreated())));
        }

        //Load the number of sketches count element
        viewHolder.sketchCountView.setText(StringUtils.generateNumberOfImagesString(context, sketchBooks.get(position).getSketches().size()));
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        // The card is inflated without attaching it, so the RecyclerView adds it itself. The root
        // is made non-clickable, and taps are handled by the inner card view's listener.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sketchbook_card, viewGroup, false);
        v.setClickable(false);
        return new ViewHolder(v);
    }

    /**
     * This method is public because it also continues a share after permission is granted. It
     * assumes sharePosition was set by a share menu tap and still indexes an existing sketch book.
     */
    public void proceedWithShare() {
        LinkedHashMap<String, String> customVariable = new LinkedHashMap<>();
        customVariable.put("Images", String.valueOf(sketchBooks.get(sharePosition).getSketches().size()));
        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Share Project"),
                new AnalyticsAction("Projects", null, "Share-Tap"),
                new AnalyticsLabel(null, null, UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(), customVariable), false);

        ThermalShareManager thermalShareManager = new ThermalShareManager(context);
        SketchBook sketchBook = sketchBooks.get(sharePosition);
        // Shares the whole sketch book with all its sketches, using the multiple-images share type
        // and the adapter's WebView.
        thermalShareManager.shareSketchbookHtmlVersion(webView, sketchBook, sketchBook.getSketches(), ThermalShareManager.SHARE_TYPE.SHARE_MULTIPLE_THERMAL_IMAGES);
    }

    /**
     * Implemented by the host, which owns the permission request and must call proceedWithShare
     * afterwards for the share to take place.
     */
    public interface OnPermissionRequestListener {
        void requestStoragePermission();
    }

    /**
     * Receives the sketch book id and adapter position once a delete is confirmed; updating the
     * list and notifying the adapter are up to the implementer.
     */
    public interface OnSketchBookCardListener {
        void onDeleteSketchbook(int id, int pos);
    }

    /**
     * Handles both the overflow button click and the menu choice that follows for one card
     * position. As an inner class it uses the adapter's sketchBooks, sharePosition and
     * analyticsLogger.
     */
    public class SketchBookCardClickListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
        private int position;
        private Context context;

        public SketchBookCardClickListener(int position, Context context) {
            this.position = position;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            PopupMenu popup;
            // Only the overflow button id is handled, so clicks from any other view do nothing.
            switch (v.getId()) {
                case R.id.welsafen_card_inner_content_overflow_menu_button:
                    popup = new PopupMenu(context, v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.card_overflow, popup.getMenu());
                    // Share is removed for a sketch book with no sketches, so this menu never
                    // starts a share of an empty list.
                    if (sketchBooks.get(position).getSketches().isEmpty()) {
                        popup.getMenu().removeItem(R.id.card_overflow_share);
                    }
                    popup.setOnMenuItemClickListener(this);
                    popup.show();
                    break;
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.card_overflow_share:
                    // Stored before the permission check so the delayed path still knows which
                    // card to share.
                    sharePosition = position;
                    if (isStoragePermissionGranted()) {
                        proceedWithShare();
                    } else {
                        askStoragePermission();
                    }
                    break;

                case R.id.card_overflow_edit:
                    analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Edit Project Name"),
                            new AnalyticsAction("Projects", null, "EditName-Tap"),
                            new AnalyticsLabel(null, null, UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(), null), true);

                    Intent intent = new Intent(context, CreateSketchBookActivity_.class);
                    // The SketchBook is passed as a Serializable extra under the key
                    // extrasketchbook for the edit screen.
                    intent.putExtra("extrasketchbook", (Serializable) sketchBooks.get(position));
                    context.startActivity(intent);
                    break;

                case R.id.card_overflow_delete:
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // The message wraps the title in quotes, lowercases the localized project word
                    // and ends with a question mark.
                    builder.setMessage(context.getString(R.string.string_delete) + " " + "\"" + (sketchBooks.get(position).getTitle()) + "\" " + context.getString(R.string.string_project).toLowerCase() + "?");
                    // Logs the current image count, then passes the id and position on.
                    // onSketchBookCardListener is called without a null check, so a listener must
                    // have been supplied.
                    builder.setPositiveButton(context.getString(R.string.sketch_yes), (dialog, which) -> {
                        LinkedHashMap<String, String> customVariable = new LinkedHashMap<>();
                        customVariable.put("Images", String.valueOf(sketchBooks.get(position).getSketches().size()));
                        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Delete Project"),
                                new AnalyticsAction("Projects", null, "Delete-Tap"),
                                new AnalyticsLabel(null, null, UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(), customVariable), true);

                        onSketchBookCardListener.onDeleteSketchbook(sketchBooks.get(position).getId(), position);
                    });
                    // The negative button runs no code of its own; the platform dialog closes
                    // itself on the click.
                    builder.setNegativeButton(context.getString(R.string.sketch_no), (dialogInterface, i) -> {

                    });
                    builder.create().show();
                    break;

            }
            // Returns false, so the item is reported as not consumed even when a case above
            // handled it.
            return false;
        }
    }

    /**
     * Looks up the card's child views once per inflated card, so binding does not search the
     * layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView titleView;
        ImageButton overflowButton;
        WelsafenCardGridView gridView;
        TextView dateCreatedView;
        TextView sketchCountView;
        TextView descriptionView;

        public ViewHolder(View v) {
            super(v);
            cardView = v.findViewById(R.id.card_view);
            titleView = v.findViewById(R.id.txt_card_inner_content_title);
            overflowButton = v.findViewById(R.id.welsafen_card_inner_content_overflow_menu_button);
            gridView = v.findViewById(R.id.welsafen_card_header_inner_content_gridview);
            dateCreatedView = v.findViewById(R.id.welsafen_card_inner_content_date_created);
            sketchCountView = v.findViewById(R.id.txt_number_of_sketches_sketchroll);
            descriptionView = v.findViewById(R.id.txt_description);
        }
    }
}
