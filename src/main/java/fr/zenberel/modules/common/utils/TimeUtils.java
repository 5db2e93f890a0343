package fr.zenberel.modules.common.utils;

import java.util.Locale;

/**
 * Durations as a chronometer shows them.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** "1:05" for an hour and five minutes. */
    public static String formatTimeHourMinutes(long durationMs) {
        long minutes = durationMs / 60_000;
        return String.format(Locale.ROOT, "%d:%02d", minutes / 60, minutes % 60);
    }

    /** "1:05:30" for an hour, five minutes and a half. */
    public static String formatTime(long durationMs) {
        long seconds = durationMs / 1000;
        return String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** ":07.25" for seven seconds and a quarter. */
    public static String formatTimeSecondesMillis(long durationMs) {
        return String.format(Locale.ROOT, ":%02d.%02d", durationMs / 1000 % 60, durationMs % 1000 / 10);
    }
}
