package fr.zenberel.modules.common;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.Locale;

import fr.zenberel.modules.common.config.ClientConfig;

/**
 * The user's settings (language, units), stored with Hawk; defaults come from ClientConfig.
 */
@EBean(scope = EBean.Scope.Singleton)
public class SettingsManager {

    static final String KEY_SELECTED_LOCALE = "settings.selectedLocale";
    static final String KEY_DISTANCE_UNIT = "settings.distanceUnit";
    static final String KEY_TEMPERATURE_UNIT = "settings.temperatureUnit";

    @RootContext
    Context context;

    /** Stores the client's default units for the settings the user has not chosen yet. */
    public void initDefaultValues() {
        if (!Hawk.contains(KEY_DISTANCE_UNIT)) {
            Hawk.put(KEY_DISTANCE_UNIT, ClientConfig.getInstance().defaultDistanceUnit);
        }
        if (!Hawk.contains(KEY_TEMPERATURE_UNIT)) {
            Hawk.put(KEY_TEMPERATURE_UNIT, ClientConfig.getInstance().defaultTemperatureUnit);
        }
    }

    /** The language the user chose, or null to follow the device. */
    public Locale getSelectedLocale() {
        String languageTag = Hawk.get(KEY_SELECTED_LOCALE, null);
        return languageTag == null ? null : Locale.forLanguageTag(languageTag);
    }

    public boolean isDistanceUnitMetric() {
        return Hawk.get(KEY_DISTANCE_UNIT, ClientConfig.getInstance().defaultDistanceUnit) == ClientConfig.DistanceUnit.METRIC;
    }
}
