package fr.zenberel.modules.mountainweather.core.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The weather of one day in an area: morning and afternoon, and hour by hour when known.
 */
public class MountainWeatherDay implements Serializable {

    @JsonProperty
    private long date;
    @JsonProperty
    private Forecast am;
    @JsonProperty
    private Forecast pm;
    @JsonProperty
    private List<Forecast> hourPerHour = new ArrayList<>();
    @JsonProperty
    private Long lastModified;

    /** The weather at one time: its sky, temperature (°C) and wind (km/h); hour set hour by hour. */
    public static class Forecast implements Serializable {
        @JsonProperty
        private Integer hour;
        @JsonProperty
        private String sky;
        @JsonProperty
        private Float temperature;
        @JsonProperty
        private Float wind;

        public Integer getHour() {
            return hour;
        }

        public String getSky() {
            return sky;
        }

        public Float getTemperature() {
            return temperature;
        }

        public Float getWind() {
            return wind;
        }
    }

    public DateTime getDate() {
        return new DateTime(date);
    }

    public Forecast getAm() {
        return am;
    }

    public Forecast getPm() {
        return pm;
    }

    public List<Forecast> getHourPerHour() {
        return hourPerHour;
    }

    public boolean getContainsWeatherData() {
        return am != null || pm != null || (hourPerHour != null && !hourPerHour.isEmpty());
    }

    public DateTime getLastModified() {
        return lastModified == null ? null : new DateTime(lastModified);
    }
}
