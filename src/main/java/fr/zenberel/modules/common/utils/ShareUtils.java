/*
 * Builds ACTION_SEND and ACTION_SEND_MULTIPLE intents and opens the system chooser over them.
 * Files become content URIs of the app's FileProvider, whose authority is the package name plus
 * ".fileprovider". The file intents grant read permission on those URIs so that the receiving app
 * can open them. Text is shared without any file.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands files to other apps through the share chooser, as content URIs of the app's file provider.
 */
public final class ShareUtils {

    private ShareUtils() {
    }

    private static Uri contentUri(Context context, File file) {
        // The authority must match a provider declared for this app, and the file must lie under a
        // path that provider exposes, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static void shareFile(Context context, String subject, String message, File file, String mimeType) {
        Intent send = new Intent(Intent.ACTION_SEND)
            .setType(mimeType)
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, message)
            .putExtra(Intent.EXTRA_STREAM, contentUri(context, file))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null title leaves the chooser with its default heading.
        context.startActivity(Intent.createChooser(send, null));
    }

    public static void shareCustomText(Context context, String content, String subject) {
        Intent send = new Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(Intent.createChooser(send, null));
    }

    public static void shareFiles(Context context, List<File> files, String mimeType) {
        // One content URI per file, in list order. An empty list still sends an intent, with an
        // empty stream list.
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(contentUri(context, file));
        }
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE)
            .setType(mimeType)
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(send, null));
    }
}
