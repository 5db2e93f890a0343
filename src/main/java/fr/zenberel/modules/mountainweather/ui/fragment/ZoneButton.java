/*
 * A checkable text view labelled with an area. The constructor sets centered text, padding,
 * background and text colours, and setArea picks the label from the area's name and today's
 * forecast.
 */
package fr.zenberel.modules.mountainweather.ui.fragment;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.core.content.ContextCompat;

import java.util.Locale;

import fr.zenberel.modules.mountainweather.R;
import fr.zenberel.modules.mountainweather.core.model.MountainWeatherArea;
import fr.zenberel.modules.mountainweather.core.model.MountainWeatherDay;

/**
 * A tab of the area buttons: the area's name, with today's temperature on the today tab; checked
 * when its area is shown.
 */
public class ZoneButton extends AppCompatCheckedTextView {

    private MountainWeatherArea area;

    public ZoneButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 8 dp in pixels: at density 2.0 this is 16, at 1.5 it is 12.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setBackgroundResource(R.drawable.lp_mountain_weather_zone_background);
        setTextColor(ContextCompat.getColorStateList(context, R.color.lp_mountain_weather_zone_text));
    }

    /** On the forecast tab only the name shows. */
    public void setArea(MountainWeatherArea area, boolean forecast) {
        this.area = area;
        MountainWeatherDay today = area.getToday();
        // Takes the morning forecast, falling back to the afternoon one, or null when the area has
        // no today.
        MountainWeatherDay.Forecast now = today == null ? null : (today.getAm() != null ? today.getAm() : today.getPm());
        if (forecast || now == null || now.getTemperature() == null) {
            setText(area.getName());
        } else {
            // The temperature is rounded: for 3.6 the text is the name, a new line and 4°, and
            // Math.round(-2.5) gives -2°.
            setText(String.format(Locale.getDefault(), "%s\n%d°", area.getName(), Math.round(now.getTemperature())));
        }
    }

    public MountainWeatherArea getArea() {
        return area;
    }
}
