/*
 * Resolves a colour attribute of the current theme to a colour value by handing the lookup to
 * ResourceUtil.getColor.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;

/**
 * Colours of the current theme.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    public static int getColorFromAttr(Context context, int attrId) {
        return ResourceUtil.getColor(context, attrId);
    }
}
