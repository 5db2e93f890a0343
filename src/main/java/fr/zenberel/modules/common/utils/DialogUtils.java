package fr.zenberel.modules.common.utils;

import android.content.Context;

import android.content.DialogInterface;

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

    /** A message with an OK button, from resources. */
    public static void simpleDialog(Context context, int titleRes, int messageRes) {
        simpleDialog(context, context.getString(titleRes), context.getString(messageRes));
    }

    /** A question with OK and cancel, each with its listener; no title when null. Show it with show(). */
    public static AlertDialog confirmDialog(Context context, String title, String message,
            DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        return new AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, positive)
            .setNegativeButton(android.R.string.cancel, negative)
            .create();
    }

    /** A question with OK and cancel; title 0 for none. Show it with show(). */
    public static AlertDialog confirmDialog(Context context, int titleRes, int messageRes, DialogInterface.OnClickListener positive) {
        return confirmDialog(context, titleRes == 0 ? null : context.getString(titleRes), context.getString(messageRes), positive, null);
    }
}
