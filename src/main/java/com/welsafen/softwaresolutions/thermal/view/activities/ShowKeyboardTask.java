/*
 * Runnable that focuses the activity's titleInput and asks the input method manager to show the
 * soft keyboard for it implicitly, but only if focus was granted.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardTask
    implements Runnable
{

    private final CreateSketchActivity activity;

    ShowKeyboardTask(CreateSketchActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.titleInput.requestFocus()) {
            InputMethodManager imm = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
            imm.showSoftInput(activity.titleInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

}
