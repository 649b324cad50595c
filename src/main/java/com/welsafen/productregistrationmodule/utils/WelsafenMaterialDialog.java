/*
 * Static helpers that set up and return a MaterialDialog.Builder with one or two buttons, without
 * showing it, so callers can add options and call show() themselves. Each button's callback is a
 * lambda that passes the given Command to run, so the Command is read only when the button is
 * clicked.
 */
package com.welsafen.productregistrationmodule.utils;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Builders of the module's material dialogs. A null title leaves the dialog without one; a null
 * command makes its button only close the dialog.
 */
public class WelsafenMaterialDialog {

    /**
     * Callback with a single method, so callers can pass a lambda; run invokes it when its button
     * is clicked.
     */
    public interface Command {
        void execute();
    }

    /**
     * Returns the builder unshown, so the caller must still build or show it; command is not
     * called here, only captured for the click.
     */
    public static MaterialDialog.Builder createDialogWithOneButton(Context context, String title, String content,
                                                                   String buttonText, Command command) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .content(content)
                .positiveText(buttonText)
                .onPositive((dialog, which) -> run(command));
        if (title != null) {
            builder.title(title);
        }
        return builder;
    }

    /**
     * Same as the one-button form plus a neutral button; each button has its own Command, and
     * either may be null on its own.
     */
    public static MaterialDialog.Builder createDialogWithSecondBttnNeutral(Context context, String title, String content,
                                                                           String positiveText, Command positiveCommand,
                                                                           String neutralText, Command neutralCommand) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .content(content)
                .positiveText(positiveText)
                .onPositive((dialog, which) -> run(positiveCommand))
                .neutralText(neutralText)
                .onNeutral((dialog, which) -> run(neutralCommand));
        if (title != null) {
            builder.title(title);
        }
        return builder;
    }

    /**
     * Every button callback goes through here, so a null Command becomes a no-op instead of a
     * NullPointerException at click time.
     */
    private static void run(Command command) {
        if (command != null) {
            command.execute();
        }
    }
}
