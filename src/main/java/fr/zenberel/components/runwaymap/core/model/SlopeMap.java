package fr.zenberel.components.runwaymap.core.model;

import android.graphics.PointF;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * What a map image shows: its name, the ground it covers (north, south, west, east, in degrees, the
 * image's edges), how its ways are drawn, and its HD tiles when there are some.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SlopeMap implements Serializable {

    @JsonProperty
    private long mapId;
    @JsonProperty
    private String name;
    @JsonProperty
    private float wayWidth;
    @JsonProperty
    private boolean drawWays;
    @JsonProperty
    private double north;
    @JsonProperty
    private double south;
    @JsonProperty
    private double west;
    @JsonProperty
    private double east;
    @JsonProperty
    private int width;
    @JsonProperty
    private int height;
    @JsonProperty
    private MapData hd;

    public long getMapId() {
        return mapId;
    }

    public String getName() {
        return name;
    }

    public float getWayWidth() {
        return wayWidth;
    }

    public boolean isDrawWays() {
        return drawWays;
    }

    public MapData getHd() {
        return hd;
    }

    /** Where the place is on the image, in image pixels; null when the map does not cover it. */
    public PointF getCoordinatesOnImage(double latitude, double longitude) {
        if (latitude > north || latitude < south || longitude < west || longitude > east) {
            return null;
        }
        return new PointF((float) ((longitude - west) / (east - west) * width),
            (float) ((north - latitude) / (north - south) * height));
    }
}
