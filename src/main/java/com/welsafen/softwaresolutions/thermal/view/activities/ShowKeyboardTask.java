package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.inputmethod.InputMethodManager;

/**
 * Focuses the title field and shows the soft keyboard for it.
 */
class ShowKeyboardTask
    implements Runnable
{

    private final CreateSketchActivity activity;

    ShowKeyboardTask(CreateSketchActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // The keyboard is requested only if the field actually took focus.
        if (activity.titleInput.requestFocus()) {
            InputMethodManager imm = ((InputMethodManager) activity.getSystemService("input_method"));
            imm.showSoftInput(activity.titleInput, 1);
        }
    }

}
