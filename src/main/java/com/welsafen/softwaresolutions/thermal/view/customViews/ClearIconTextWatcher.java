/*
 * Keeps the clear icon of an EditTextClearable in step with its content; only onTextChanged acts,
 * and the other two callbacks are empty.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the EditTextClearable's clear icon while the field holds text and hides it when empty.
 */
class ClearIconTextWatcher implements TextWatcher {

    final EditTextClearable editText;

    ClearIconTextWatcher(EditTextClearable editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the whole text after the change, so any edit that leaves the field empty, typed or
        // set in code, hides the icon.
        editText.setClearIconVisibility(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
