/*
 * Holds one GPS fix as written in the tracking file. Jackson writes the five fields under their
 * own short names and reads them back through the no-argument constructor.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A recorded position: latitude, longitude, altitude (m), speed (m/s) and time (s).
 */
public class TrackingPosition {

    @JsonProperty
    private double lat;
    @JsonProperty
    private double lng;
    @JsonProperty
    private double alt;
    @JsonProperty
    private float s;
    @JsonProperty
    private long t;

    TrackingPosition() {
    }

    /**
     * TrackingService passes the fix's speed as given and its time cut from milliseconds to
     * seconds.
     */
    public TrackingPosition(double lat, double lng, double alt, float s, long t) {
        this.lat = lat;
        this.lng = lng;
        this.alt = alt;
        this.s = s;
        this.t = t;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public double getAlt() {
        return alt;
    }

    public float getS() {
        return s;
    }

    public long getT() {
        return t;
    }
}
