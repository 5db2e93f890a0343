package fr.zenberel.modules.common.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Plain dialogs.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /** A message with an OK button. */
    public static void simpleDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show();
    }
}
