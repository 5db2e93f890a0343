package fr.zenberel.modules.mountainweather.core.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import fr.zenberel.modules.common.config.ClientConfig;

/**
 * The weather of a resort: one entry per area (village, slopes, summit...).
 */
public class MountainWeather implements Serializable {

    @JsonProperty
    private ClientConfig.ResortArea area;
    @JsonProperty
    private List<MountainWeatherArea> areas = new ArrayList<>();

    /** Where the resort is, which decides how snow is reported. */
    public ClientConfig.ResortArea getArea() {
        return area;
    }

    public List<MountainWeatherArea> getAreas() {
        return areas;
    }
}
