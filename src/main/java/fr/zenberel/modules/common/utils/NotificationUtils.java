/*
 * Registers with the system the notification channel that foreground-service notifications are
 * posted to under FOREGROUND_CHANNEL_ID, with a name taken from resources.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;

import fr.zenberel.modules.common.R;

/**
 * The notification channels that the app posts to.
 */
public final class NotificationUtils {

    /** The channel of the foreground services' notifications. */
    public static final String FOREGROUND_CHANNEL_ID = "FOREGROUND_CHANNEL_ID";

    private NotificationUtils() {
    }

    public static void createBaseNotificationChannels(Context context) {
        // Low importance makes the channel's notifications silent. Creating a channel whose ID
        // already exists does not fail, so this can run on each start.
        NotificationManagerCompat.from(context).createNotificationChannel(
            new NotificationChannelCompat.Builder(FOREGROUND_CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(context.getString(R.string.lp_common_notification_channel_foreground))
                .build());
    }
}
