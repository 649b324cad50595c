/*
 * Stand-in for SuperToasts 2.0's SuperActivityToast (a UI library that no registry serves at that
 * API): the SuperToast with a button; a press on it tells the button listener, then dismisses.
 */
package com.github.johnpersano.supertoasts.library;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class SuperActivityToast extends SuperToast {

    public interface OnButtonClickListener {
        void onClick(View view, Parcelable token);
    }

    private final Button button;

    /**
     * The button stays hidden until setButtonText is called, whatever type create was given; in
     * the library, the type decides whether a button is shown.
     */
    private SuperActivityToast(Context context, Style style) {
        super(context, style);
        button = new Button(context);
        button.setVisibility(View.GONE);
        view.addView(button, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The type (standard, button, progress) is given by what is set on the toast here. */
    public static SuperActivityToast create(Context context, Style style, int type) {
        return new SuperActivityToast(context, style);
    }

    public SuperActivityToast setButtonText(String text) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        return this;
    }

    public Button getButton() {
        return button;
    }

    /**
     * The tag is ignored here; the library uses it to restore the listener along with the saved
     * instance state.
     */
    public SuperActivityToast setOnButtonClickListener(String tag, final Parcelable token,
                                                       final OnButtonClickListener listener) {
        button.setOnClickListener(v -> {
            listener.onClick(v, token);
            dismiss();
        });
        return this;
    }

    @Override
    public SuperActivityToast setOnDismissListener(String tag, OnDismissListener listener) {
        super.setOnDismissListener(tag, listener);
        return this;
    }

    @Override
    public SuperActivityToast setText(String text) {
        super.setText(text);
        return this;
    }

    @Override
    public SuperActivityToast setDuration(int duration) {
        super.setDuration(duration);
        return this;
    }

    @Override
    public SuperActivityToast setFrame(int frame) {
        super.setFrame(frame);
        return this;
    }

    @Override
    public SuperActivityToast setColor(int color) {
        super.setColor(color);
        return this;
    }

    @Override
    public SuperActivityToast setAnimations(int animations) {
        super.setAnimations(animations);
        return this;
    }
}
