package fr.zenberel.modules.common.utils;

import java.util.Collection;

/**
 * Checks on collections that may be null.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean hasItems(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
