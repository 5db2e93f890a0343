package fr.zenberel.modules.mountainweather.ui.fragment;

import android.content.Context;

import fr.zenberel.modules.mountainweather.core.model.MountainWeatherArea;

/**
 * A tab of the snow tab's area buttons: the area's name.
 */
public class SnowZoneButton extends ZoneButton {

    public SnowZoneButton(Context context) {
        super(context);
    }

    public void setArea(MountainWeatherArea area) {
        setArea(area, true);
    }
}
