package fr.zenberel.modules.mountainweather.ui;

import android.content.Context;

import java.util.Locale;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.mountainweather.R;

/**
 * Snow heights as the user reads them: centimetres, or inches with the imperial distance unit.
 */
public final class WeatherUtils {

    private static final float CM_PER_INCH = 2.54f;

    private WeatherUtils() {
    }

    /** The height (given in cm) rounded in the user's unit; "-" when unknown. */
    public static String getFormattedSnowHeight(Context context, Float heightCm) {
        if (heightCm == null) {
            return "-";
        }
        float height = SettingsManager_.getInstance_(context).isDistanceUnitMetric() ? heightCm : heightCm / CM_PER_INCH;
        return String.format(Locale.getDefault(), "%d", Math.round(height));
    }

    public static String getSnowHeightUnit(Context context) {
        return context.getString(SettingsManager_.getInstance_(context).isDistanceUnitMetric()
            ? R.string.lp_mountain_weather_unit_cm : R.string.lp_mountain_weather_unit_inch);
    }
}
