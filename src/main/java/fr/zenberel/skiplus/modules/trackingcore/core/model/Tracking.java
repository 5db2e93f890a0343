/*
 * Jackson maps this object to and from the JSON tracking file. The two annotated fields become its
 * date and track keys, and readValue builds it through the package-private constructor.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The positions of one recording, named by its start date (seconds).
 */
public class Tracking {

    @JsonProperty
    private long date;
    @JsonProperty
    private List<TrackingPosition> track = new ArrayList<>();

    Tracking() {
    }

    public Tracking(long date, List<TrackingPosition> track) {
        this.date = date;
        this.track = track;
    }

    public long getDate() {
        return date;
    }

    public List<TrackingPosition> getTrack() {
        return track;
    }
}
