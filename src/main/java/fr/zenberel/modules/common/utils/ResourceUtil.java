package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Values of the current theme.
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    /** The colour the theme gives to a colour attribute. */
    public static int getColor(Context context, int attrId) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attrId, value, true);
        return value.data;
    }
}
