package com.welsafen.softwaresolutions.thermal.utils;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The app's plain dialogs on material-dialogs: a message with one button, or with a positive and
 * a negative button. A null title shows no title; a null command just closes the dialog.
 */
public class WelsafenMaterialDialog {

    /**
     * The work a button does when tapped.
     */
    public interface Command {
        void execute();
    }

    public static MaterialDialog createDialogWithOneButton(Context context, String title, String message,
                                                           String positiveText, Command positiveCommand) {
        return builder(context, title, message)
                .positiveText(positiveText)
                .onPositive((dialog, which) -> run(positiveCommand))
                .build();
    }

    public static MaterialDialog createDialogWithSecondBttnNegative(Context context, String title, String message,
                                                                    String positiveText, Command positiveCommand,
                                                                    String negativeText, Command negativeCommand) {
        return builder(context, title, message)
                .positiveText(positiveText)
                .onPositive((dialog, which) -> run(positiveCommand))
                .negativeText(negativeText)
                .onNegative((dialog, which) -> run(negativeCommand))
                .build();
    }

    private static MaterialDialog.Builder builder(Context context, String title, String message) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context).content(message);
        if (title != null) {
            builder.title(title);
        }
        return builder;
    }

    private static void run(Command command) {
        if (command != null) {
            command.execute();
        }
    }
}
