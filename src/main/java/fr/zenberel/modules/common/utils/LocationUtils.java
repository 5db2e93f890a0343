/*
 * Measures the distance between two latitude and longitude points with the platform's
 * Location.distanceBetween.
 */
package fr.zenberel.modules.common.utils;

import android.location.Location;

/**
 * Distances on the Earth.
 */
public final class LocationUtils {

    private LocationUtils() {
    }

    /** In metres. */
    public static float distance(double latitude1, double longitude1, double latitude2, double longitude2) {
        // distanceBetween writes its answer into this array, and the first slot receives the
        // distance in metres.
        float[] results = new float[1];
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
        return results[0];
    }
}
