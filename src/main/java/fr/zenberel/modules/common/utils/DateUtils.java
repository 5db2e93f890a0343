package fr.zenberel.modules.common.utils;

import android.content.Context;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Dates shown to the user, in the short style of the current locale.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /** Empty for no date. */
    public static String formatShortDateTime(DateTime date) {
        return date == null ? "" : DateTimeFormat.shortDateTime().print(date);
    }

    /** Empty for no date. */
    public static String formatShortDate(DateTime date) {
        return date == null ? "" : DateTimeFormat.shortDate().print(date);
    }

    public static String formatShortTime(LocalTime time) {
        return DateTimeFormat.shortTime().print(time);
    }

    public static String formatShortTime(DateTime time) {
        return DateTimeFormat.shortTime().print(time);
    }

    /** How long ago the date was, in the largest whole unit: "5 minutes ago", "2 hours ago". */
    public static String formatTimeAgo(Context context, DateTime date) {
        return android.text.format.DateUtils.getRelativeTimeSpanString(date.getMillis(), DateTime.now().getMillis(),
            android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
