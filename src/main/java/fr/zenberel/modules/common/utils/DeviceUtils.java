/*
 * Compares the running Android API level with a given one, inclusive, so passing the current level
 * gives true.
 */
package fr.zenberel.modules.common.utils;

import android.os.Build;

/**
 * What the device runs.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static boolean isAndroidVersionAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }
}
