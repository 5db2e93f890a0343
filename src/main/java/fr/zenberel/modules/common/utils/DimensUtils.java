/*
 * Converts between dp and px by the display's density factor, multiplying one way and dividing the
 * other.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;

/**
 * Density-independent pixels to screen pixels and back.
 */
public final class DimensUtils {

    private DimensUtils() {
    }

    public static float convertDpToPx(Context context, float dp) {
        // At density 2.0, 16 dp becomes 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float convertPxToDp(Context context, int px) {
        // Float division, so 3 px at density 2.0 gives 1.5 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }
}
