/*
 * Holds one area's forecast days and snow report as Jackson reads them. Snow figures are nullable
 * Floats, so a missing value stays null instead of 0. Dates arrive as epoch milliseconds and are
 * wrapped in a Joda DateTime on each read. getContainsSnowData decides whether this area counts
 * toward the snow tab.
 */
package fr.zenberel.modules.mountainweather.core.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The weather and snow of one area of the resort.
 */
public class MountainWeatherArea implements Serializable {

    @JsonProperty
    private String name;
    @JsonProperty
    private MountainWeatherDay today;
    @JsonProperty
    private List<MountainWeatherDay> futureDays = new ArrayList<>();
    @JsonProperty
    private Float freshSnowFallDepth24H;
    @JsonProperty
    private Float freshSnowFallDepth48H;
    @JsonProperty
    private Float freshSnowFallDepth7D;
    @JsonProperty
    private Float snowTotalDepth;
    @JsonProperty
    private Float lastSnowFallDepth;
    /**
     * Epoch milliseconds, or null when no snowfall is known.
     */
    @JsonProperty
    private Long lastSnowFallDate;
    /**
     * Starts as UNDEF, so an answer that omits the field reads UNDEF.
     */
    @JsonProperty
    private SnowQuality snowQuality = SnowQuality.UNDEF;
    @JsonProperty
    private AvalancheRisk avalancheRisk = AvalancheRisk.UNDEF;
    @JsonProperty
    private Long lastModified;

    public String getName() {
        return name;
    }

    public MountainWeatherDay getToday() {
        return today;
    }

    public List<MountainWeatherDay> getFutureDays() {
        return futureDays;
    }

    /**
     * True when the total depth, last snowfall depth, 24-hour fresh snow, quality or risk is
     * known. The 48-hour and 7-day depths and the last snowfall date alone do not count.
     */
    public boolean getContainsSnowData() {
        return snowTotalDepth != null || lastSnowFallDepth != null || freshSnowFallDepth24H != null
            || snowQuality != SnowQuality.UNDEF || avalancheRisk != AvalancheRisk.UNDEF;
    }

    public Float getFreshSnowFallDepth24H() {
        return freshSnowFallDepth24H;
    }

    public Float getFreshSnowFallDepth48H() {
        return freshSnowFallDepth48H;
    }

    public Float getFreshSnowFallDepth7D() {
        return freshSnowFallDepth7D;
    }

    public Float getSnowTotalDepth() {
        return snowTotalDepth;
    }

    public Float getLastSnowFallDepth() {
        return lastSnowFallDepth;
    }

    public DateTime getLastSnowFallDate() {
        // Builds a new DateTime on each call, in the default time zone.
        return lastSnowFallDate == null ? null : new DateTime(lastSnowFallDate);
    }

    public SnowQuality getSnowQuality() {
        return snowQuality;
    }

    public AvalancheRisk getAvalancheRisk() {
        return avalancheRisk;
    }

    public DateTime getLastModified() {
        return lastModified == null ? null : new DateTime(lastModified);
    }
}
