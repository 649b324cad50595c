/*
 * Drives an inline text editor that edits the title or the description of the view model's
 * selected line. newCall picks the field, loads its current value into the EditText and shows the
 * input container in place of the main one. Each edit is then written straight back to the line
 * through afterTextChanged. endCall, also reached on the IME Done action, copies the stored value
 * to the target TextView and hides the soft keyboard and the container. The keyboardPending and
 * keyboardVisible flags keep the show and hide steps from repeating.
 */
package com.welsafen.softwaresolutions.thermal.controllers;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard.MeasurementInputKeyboardView;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchViewModel;

public class InputTextController implements TextView.OnEditorActionListener, TextWatcher {

    /**
     * Selects which field of the selected line the editor writes to.
     */
    public enum Type {
        description,
        title
    }

    View mainContainer;
    View inputContainer;
    private TextView titleLabel;
    private EditText editText;
    private InputMethodManager inputMethodManager;
    /**
     * True from newCall until hideKeyboard runs; keyboardPending is set only between newCall's
     * reset and keyboardUp.
     */
    private boolean keyboardVisible = false;
    private boolean keyboardPending = false;
    private SketchViewModel sketchViewModel;
    private TextView targetTextView;
    private Type inputType;
    private MeasurementInputKeyboardView.KeyboardListener keyboardListener;

    public InputTextController(Context context, View inputContainer, View mainContainer, SketchViewModel sketchViewModel, MeasurementInputKeyboardView.KeyboardListener keyboardListener) {
        this.inputContainer = inputContainer;
        this.mainContainer = mainContainer;
        this.sketchViewModel =sketchViewModel;
        titleLabel = this.inputContainer.findViewById(R.id.txt_input_text);

        this.editText = this.inputContainer.findViewById(R.id.edt_input_text);
        this.editText.setOnEditorActionListener(this);
        this.editText.addTextChangedListener(this);

        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.keyboardListener = keyboardListener;
    }

    private void hideKeyboard() {
        if (keyboardVisible) {
            keyboardVisible = false;
            // The container swap is posted 200 ms later on the main container, while the listener
            // hears of the hide at once.
            mainContainer.postDelayed(new HideInputContainerRunnable(this), 200);
            keyboardListener.onKeyboardVisibilityChanged(false);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

        if (inputType == Type.description) {
            sketchViewModel.getSelectedLine().setDescription(editable.toString());
        } else  {
            if (sketchViewModel.getSelectedLine() != null) {
                sketchViewModel.getSelectedLine().setTitle(editable.toString());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Resets the field to the selected line's stored value. The field is left empty only when no
     * line is selected or no type is set.
     */
    public void clearText() {
        String text = "";
        if( inputType == Type.title){
            if(sketchViewModel.getSelectedLine()!=null) {
                text = sketchViewModel.getSelectedLine().getTitle();
            } else{
                text ="";
            }
        } else if( inputType == Type.description){
            if(sketchViewModel.getSelectedLine() != null) {
                text = sketchViewModel.getSelectedLine().getDescription();
            } else{
                text ="";
            }
        }
        // The watcher is detached during the reset so that clearing the field does not write an
        // empty string into the line. append then leaves the cursor after the restored text.
        editText.removeTextChangedListener(this);
        editText.setText("");
        editText.append(text);
        editText.addTextChangedListener(this);
    }

    public void endCall() {
        if (inputType == Type.description) {
            targetTextView.setText(sketchViewModel.getSelectedLine().getDescription());
        } else if (inputType == Type.title) {
            targetTextView.setText(sketchViewModel.getSelectedLine().getTitle());
        }

        inputMethodManager.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        hideKeyboard();
    }

    public boolean isKeyboardUp() {
        return keyboardVisible;
    }

    public void keyboardUp() {
        // Acts only right after newCall, so repeated calls do not notify the listener again.
        if (keyboardPending) {
            keyboardVisible = true;
            keyboardPending = false;
            inputContainer.setVisibility(View.VISIBLE);
            mainContainer.setVisibility(View.GONE);
            keyboardListener.onKeyboardVisibilityChanged(true);
        }
    }

    public void newCall(TextView tvChanged, Type type) {
        keyboardVisible = true;
        inputType = type;

        targetTextView = tvChanged;

        editText.removeTextChangedListener(this);
        editText.setText("");
        editText.addTextChangedListener(this);

        switch (inputType) {
            case description:
                titleLabel.setText(R.string.wall_hint_description);
                editText.append(sketchViewModel.getSelectedLine().getDescription());
                break;
            case title:
                titleLabel.setText(R.string.wall_notes);
                editText.append(sketchViewModel.getSelectedLine().getTitle());
                break;
        }

        // Set just before keyboardUp so that its visibility swap runs exactly once for this call.
        keyboardPending = true;
        inputContainer.requestFocus();
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

        keyboardUp();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            endCall();
        }
        // Returning false leaves the IME's own handling of the action in place.
        return false;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }
}
