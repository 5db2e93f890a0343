/*
 * Counts app launches in Hawk storage under one key, so the count survives restarts of the app.
 */
package fr.zenberel.modules.common.utils;

import com.orhanobut.hawk.Hawk;

/**
 * Counters kept across launches.
 */
public final class CountUtils {

    static final String KEY_APP_LAUNCH_START_COUNT = "count.appLaunchStart";

    private CountUtils() {
    }

    public static void increaseAppLaunchStartCount() {
        Hawk.put(KEY_APP_LAUNCH_START_COUNT, getAppLaunchStartCount() + 1);
    }

    public static int getAppLaunchStartCount() {
        // Reads 0 when nothing was stored yet, so the first increase writes 1.
        return Hawk.get(KEY_APP_LAUNCH_START_COUNT, 0);
    }
}
