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
        holder.sketchActivity.prepareLineChange();

        // temporarily null out the page listener while the page is switched
        holder.sketchActivity.viewPager.setOnPageChangeListener(null);

        holder.sketchActivity.selectPage(page);

        // The page change listener is detached here, so this switch does not reach
        // pageChangeListener; it is reattached right after.
        holder.sketchActivity.viewPager.setCurrentItem(page);
        holder.sketchActivity.viewPager.setOnPageChangeListener(holder.sketchActivity.pageChangeListener);

        // delay the keyboard request slightly
        holder.sketchActivity.keyboardView.postDelayed(new KeyboardRequestRunnable(this), 350);

        // In EditLine the canvas is redrawn unless input is still in progress; any status other
        // than the edit ones triggers a click through lineClickListener with a null view.
        if (holder.sketchActivity.viewModel.getCurrentStatus() == SketchViewModel.Status.EditLine || holder.sketchActivity.viewModel.getCurrentStatus() == SketchViewModel.Status.EditLineText) {
            // keyboard was already up so just reset the line
            if (holder.sketchActivity.viewModel.getCurrentStatus() != SketchViewModel.Status.EditLineText) {
                if (!holder.sketchActivity.keyboardView.isInputOngoing()) {
                    // however we need to update the canvas to reflect the fact that we selected another line
                    // unless entered input is still ongoing
                    holder.sketchActivity.sketchView.invalidate();
                }
            } else if (holder.sketchActivity.viewModel.getCurrentStatus() != SketchViewModel.Status.EditLineText) {
                holder.sketchActivity.lineTextEditor.clearText();
            }
        } else {
            // issue click event to trigger keyboard/line measurement
            holder.sketchActivity.lineClickListener.onClick(null);
        }
    }
}
