/*
 * Maps a start date in seconds to a JSON file in a trackings folder under the app's files
 * directory. It reads or writes a whole Tracking there with one shared Jackson mapper.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;

/**
 * The files that keep the positions of each recording, one per start date, as JSON.
 */
public final class TrackingFileHelper {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private TrackingFileHelper() {
    }

    public static File getTrackingFile(Context context, long date) {
        // For example, date 90 gives trackings/90.json, and the same date always gives the same
        // file.
        return new File(new File(context.getFilesDir(), "trackings"), date + ".json");
    }

    /** Null when the recording has no file. */
    public static Tracking readTrackingFile(Context context, long date) throws IOException {
        File file = getTrackingFile(context, date);
        return file.exists() ? MAPPER.readValue(file, Tracking.class) : null;
    }

    public static void writeTrackingFile(Context context, Tracking tracking) throws IOException {
        File file = getTrackingFile(context, tracking.getDate());
        // Creates the trackings folder on the first write; an IOException follows only when the
        // folder neither exists nor can be made.
        if (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs()) {
            throw new IOException("Cannot create " + file.getParentFile());
        }
        // Replaces the whole file, so each write must carry every position recorded so far.
        MAPPER.writeValue(file, tracking);
    }
}
