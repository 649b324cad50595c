package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchViewModel;

/**
 * Runnable that moves the sketch to another page and starts measuring a line there.
 */
class PageChangeRunnable implements Runnable {
    final SketchModelChangedListener holder;
    final int page;
    final SketchLine line;

    PageChangeRunnable(SketchModelChangedListener holder, int page, SketchLine line) {
        this.holder = holder;
        this.page = page;
        this.line = line;
    }

    @Override
    public void run() {
        // prepareLineChange runs before the page moves.
        holder.sketchActivity.prepareForKeyboardInput();

        // temporarily null out the page listener while the page is switched
        holder.sketchActivity.pager.setOnPageChangeListener(null);

        holder.sketchActivity.selectResultPage(page);

        // The page change listener is detached here, so this switch does not reach
        // pageChangeListener; it is reattached right after.
        holder.sketchActivity.pager.setCurrentItem(page);
        holder.sketchActivity.pager.setOnPageChangeListener(holder.sketchActivity.pageChangeListener);

        // delay the keyboard request slightly
        holder.sketchActivity.keyboardView.postDelayed(new KeyboardRequestRunnable(this), 350);

        // In EditLine the canvas is redrawn unless input is still in progress; any status other
        // than the edit ones triggers a click through keyboardTapListener with a null view.
        if (holder.sketchActivity.sketchViewModel.getCurrentStatus() == SketchViewModel.Status.EditLine || holder.sketchActivity.sketchViewModel.getCurrentStatus() == SketchViewModel.Status.EditLineText) {
            // keyboard was already up so just reset the line
            if (holder.sketchActivity.sketchViewModel.getCurrentStatus() != SketchViewModel.Status.EditLineText) {
                if (!holder.sketchActivity.keyboardView.isInputOngoing()) {
                    // however we need to update the canvas to reflect the fact that we selected another line
                    // unless entered input is still ongoing
                    holder.sketchActivity.sketchView.invalidate();
                }
            } else if (holder.sketchActivity.sketchViewModel.getCurrentStatus() != SketchViewModel.Status.EditLineText) {
                holder.sketchActivity.inputTextController.clearText();
            }
        } else {
            // issue click event to trigger keyboard/line measurement
            holder.sketchActivity.keyboardTapListener.onClick(null);
        }
    }
}
