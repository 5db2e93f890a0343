/*
 * Wraps a saved photo file and holds the static helpers that store and list photos per source id,
 * in a folder named photos/<sourceId> under the app's files directory. save copies a picture from
 * a content Uri into that folder under a millisecond timestamp name ending in .jpg. list reads
 * back the .jpg files of that folder.
 */
package fr.zenberel.modules.photos.core.model;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A photo that the photos module saved, in the app's own storage (one folder per module).
 */
public class Photo {

    private final File file;

    public Photo(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public Uri getUri() {
        return Uri.fromFile(file);
    }

    /** Where the photos of that module are kept. */
    public static File directory(Context context, long sourceId) {
        // For source id 42 this is photos/42 inside the files directory.
        return new File(context.getFilesDir(), "photos/" + sourceId);
    }

    /** The module's photos, newest first. */
    public static ArrayList<Photo> list(Context context, long sourceId) {
        // listFiles gives null when the folder does not exist yet, which the next line turns into
        // an empty list.
        File[] files = directory(context, sourceId).listFiles((dir, name) -> name.endsWith(".jpg"));
        List<File> sorted = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        // Reverse name order; with save's timestamp names of equal length, this puts the latest
        // first.
        Collections.sort(sorted, (a, b) -> b.getName().compareTo(a.getName()));
        ArrayList<Photo> photos = new ArrayList<>();
        for (File file : sorted) {
            photos.add(new Photo(file));
        }
        return photos;
    }

    /** Copies the picture into the module's photos. */
    public static Photo save(Context context, long sourceId, Uri picture) throws IOException {
        File directory = directory(context, sourceId);
        // An existing folder is used as is; otherwise it must be creatable.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        File file = new File(directory, System.currentTimeMillis() + ".jpg");
        try (InputStream input = context.getContentResolver().openInputStream(picture);
             OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KiB chunks until read reports end of stream; try-with-resources closes
            // both streams, even on failure.
            for (int read; (read = input.read(buffer)) > 0; ) {
                output.write(buffer, 0, read);
            }
        }
        return new Photo(file);
    }
}
