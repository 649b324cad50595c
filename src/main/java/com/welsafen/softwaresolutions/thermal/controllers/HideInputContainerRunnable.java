/*
 * Runnable that shows InputTextController's main container and makes its input container
 * invisible, reaching those views through the fields of the controller it holds.
 */
package com.welsafen.softwaresolutions.thermal.controllers;

import android.view.View;

/**
 * Deferred half of hiding the overlay. INVISIBLE keeps the input container's layout space, unlike
 * the GONE used when it opens.
 */
class HideInputContainerRunnable implements Runnable{
    /**
     * Held by reference, so run acts on the controller's views as they are when it runs.
     */
    final InputTextController inputTextController;

    HideInputContainerRunnable(InputTextController inputTextController) {
        super();
        this.inputTextController = inputTextController;
    }

    @Override
    public void run() {
        inputTextController.mainContainer.setVisibility(View.VISIBLE);
        inputTextController.inputContainer.setVisibility(View.INVISIBLE);
    }

}
