/*
 * Shows a cancelable dialog for one sketch spot. The user can edit the spot's note, read its
 * formatted value with a unit symbol and colour swatch, close the dialog, or delete the spot. Each
 * keystroke writes the note straight into the spot, while savedNote keeps the text from when the
 * dialog was built; a note that differs, ignoring case, is logged when the dialog closes. Close,
 * back and other dismissals each report onDismissed once. dismissNotified stops the dismiss
 * listener from repeating a report that close or back already made. Delete calls onDelete and then
 * dismisses, so onDismissed follows through the dismiss listener. Construction builds and binds
 * everything; show() displays it.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchSpot;
import com.welsafen.softwaresolutions.thermal.managers.TemperatureUnitsManager;
import com.welsafen.softwaresolutions.thermal.utils.UserDeviceLocaleUtils;

public class ThermalSpotDetailsView {

    /**
     * onDelete is called when delete is tapped. onDismissed is called once each time the dialog
     * closes, including after a delete.
     */
    public interface Listener {
        void onDelete(SketchSpot spot);

        void onDismissed(SketchSpot spot);
    }

    private TextView valueText;
    private ImageButton closeButton;
    private ImageButton deleteButton;
    private EditText noteEditText;
    private Context context;
    private SketchSpot spot;
    private TemperatureUnitsManager unitsManager;
    private Sketch sketch;

    private Listener listener;
    private MaterialDialog dialog;
    private View rootView;
    private ImageView colorImage;
    /**
     * Note text at bind time, used as the baseline for detecting edits.
     */
    private String savedNote;
    private AnalyticsLogger analyticsLogger;
    /**
     * Set by the close and back paths after they call onDismissed. The dismiss listener reads the
     * flag and clears it.
     */
    private boolean dismissNotified;

    public ThermalSpotDetailsView(final Context context,
                                  final Sketch sketch,
                                  final SketchSpot spot,
                                  final TemperatureUnitsManager unitsManager,
                                  final AnalyticsLogger analyticsLogger,
                                  final Listener listener) {
        this.context = context;
        this.spot = spot;
        this.sketch = sketch;
        this.unitsManager = unitsManager;
        this.listener = listener;
        this.analyticsLogger =analyticsLogger;

        // customView's false means the layout is not wrapped in a scroll view. cancelable(true)
        // lets outside touches close the dialog, which reaches the dismiss listener.
        dialog = new MaterialDialog.Builder(context)
                .customView(R.layout.view_thermal_spot_details, false)
                .cancelable(true)
                .build();

        // The dialog must be built first because its custom view is the root that bindViews
        // searches.
        bindViews(dialog.getCustomView());
    }

    /**
     * The unit symbol depends on whether the humidity palette is selected. Only the number is bold
     * and 1.2 times larger: with "36.5" followed by a symbol, characters 0 to 4 get both spans and
     * the symbol stays plain.
     */
    private SpannableStringBuilder buildValueText(String formattedValue) {
        String temperature = formattedValue +
                unitsManager.getUnitSymbol(sketch.isHumidityPaletteSelected());

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(temperature);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        stringBuilder.setSpan(boldSpan, 0, formattedValue.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        stringBuilder.setSpan(new RelativeSizeSpan(1.2f), 0, formattedValue.length(), 0);
        return stringBuilder;
    }

    private void bindViews(View rootView) {
        this.rootView = rootView;

        savedNote = spot.getText();
        noteEditText = rootView.findViewById(R.id.edt_note_text);
        noteEditText.setText(spot.getText());
        // The watcher is added after setText, so only user edits reach spot.setText.
        noteEditText.addTextChangedListener(new SpotNotesTextWatcher());
        closeButton = rootView.findViewById(R.id.btn_close);
        colorImage = rootView.findViewById(R.id.img_spot_color);

        // Photo-overlay notes come without a units manager or logger: no reading, colour or log.
        if (unitsManager != null) {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bg_spot_color);
        // SRC_ATOP tints the swatch with the spot's colour while keeping the drawable's shape.
        drawable.setColorFilter(spot.getColor(), PorterDuff.Mode.SRC_ATOP);
        colorImage.setBackground(drawable);
        }

        closeButton.setOnClickListener(view -> {
            // The edit is logged only when both texts are non-null and differ ignoring case; for
            // example, changing "hot" to "Hot" is not logged.
            if(analyticsLogger != null && spot.getText() != null && savedNote != null){
                if(!spot.getText().equalsIgnoreCase(savedNote)){
                    analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Analyze Image"), new AnalyticsAction("Analyze Image",null ,"AddSpotNotes"),new AnalyticsLabel(null,null,UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(),null),true);
                }
            }
            listener.onDismissed(spot);
            // Set after reporting, so the dismiss() that follows does not report a second time.
            dismissNotified = true;
            dialog.dismiss();


        });

        valueText = rootView.findViewById(R.id.txt_spot_value);

        if (unitsManager != null) {
        String formattedValue = unitsManager.getValue(spot.getValue(), false, sketch.isHumidityPaletteSelected());

        valueText.setText(buildValueText(formattedValue));
        }

        deleteButton = rootView.findViewById(R.id.btn_delete);
        // Hot and cold spots cannot be deleted. INVISIBLE hides the button but keeps its space in
        // the layout.
        if (spot.isHot() || spot.isCold()) {
            deleteButton.setVisibility(View.INVISIBLE);
        }
        deleteButton.setOnClickListener(view -> {
            listener.onDelete(spot);
            if (analyticsLogger != null) analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Analyze Image"), new AnalyticsAction("Analyze Image", null,"DeleteSpot-Tap"), new AnalyticsLabel(null, null, UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(), null), true);
            dialog.dismiss();
        });

        dialog.setOnDismissListener(dialogInterface ->
        {
            if (dismissNotified) {
                // Cleared so that the next dismissal, for example by an outside tap, reports
                // normally.
                dismissNotified = false;
                return;
            }
            if(analyticsLogger != null && spot.getText() != null && savedNote != null){
                if(!spot.getText().equalsIgnoreCase(savedNote)){
                    analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Analyze Image"), new AnalyticsAction("Analyze Image",null ,"AddSpotNotes"),new AnalyticsLabel(null,null,UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(),null),true);

                }
            }
            listener.onDismissed(spot);
        });

        // Back is handled here so the edit is logged and reported before dismissing. Returning
        // true consumes the key, so the dialog's default cancel does not also run; other keys
        // return false.
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if(analyticsLogger != null && spot.getText() != null && savedNote != null){
                    if(!spot.getText().equalsIgnoreCase(savedNote)){
                        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Analyze Image"), new AnalyticsAction("Analyze Image",null ,"AddSpotNotes"),new AnalyticsLabel(null,null,UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(),null),true);

                    }
                }
                listener.onDismissed(spot);
                dismissNotified = true;
                dialogInterface.dismiss();
                return true;
            }
            return false;
        });
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private class SpotNotesTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every change is written through immediately and never reverted, so edits are kept
            // even when the dialog is closed with back.
            spot.setText(s.toString());
        }
    }

    public void show() {
        if(dialog.getWindow() != null) {
            // ALWAYS_VISIBLE is set before show() so the keyboard opens with the dialog. The null
            // check skips this if the dialog has no window yet.
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        dialog.show();

        // Focus is requested after show() so typing goes to the note field.
        noteEditText.requestFocus();
    }



}
