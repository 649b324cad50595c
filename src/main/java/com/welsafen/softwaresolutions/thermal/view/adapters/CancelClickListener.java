/*
 * Dialog button handler that keeps a MultiChoiceAdapter reference but has an empty onClick, so a
 * click runs no code of its own.
 */
package com.welsafen.softwaresolutions.thermal.view.adapters;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final MultiChoiceAdapter adapter;

    CancelClickListener(MultiChoiceAdapter multiChoiceAdapter) {
        this.adapter = multiChoiceAdapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
