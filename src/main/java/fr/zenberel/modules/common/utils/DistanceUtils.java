/*
 * Picks unit labels for measures and converts kilometres and metres to miles and feet for
 * non-metric display.
 */
package fr.zenberel.modules.common.utils;

/**
 * Distances, heights and speeds in the user's unit system.
 */
public final class DistanceUtils {

    public enum MEASURE_TYPE { DISTANCE, DENIVELE, ALTITUDE, SPEED }

    private DistanceUtils() {
    }

    public static String getMeasureUnit(MEASURE_TYPE type, boolean isMetric) {
        switch (type) {
            case DISTANCE:
                return isMetric ? "km" : "mi";
            case SPEED:
                return isMetric ? "km/h" : "mph";
            // DENIVELE and ALTITUDE both land here, so they share metres or feet.
            default:
                return isMetric ? "m" : "ft";
        }
    }

    public static double convertKmToMiles(double km) {
        // One mile is 1.609344 km, so 10 km gives about 6.21 mi.
        return km / 1.609344;
    }

    public static double convertMeterToFeet(double meters) {
        // One foot is 0.3048 m, so 1000 m gives about 3281 ft.
        return meters / 0.3048;
    }
}
