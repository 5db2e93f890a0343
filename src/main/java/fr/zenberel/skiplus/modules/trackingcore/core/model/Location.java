/*
 * Stores one corner of a station's polygon as an ORMLite row; Station loads all corners eagerly
 * and tests points against them. It is distinct from the platform's location class used by the
 * tracking screen.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A corner of a station's shape.
 */
@DatabaseTable(tableName = "location")
public class Location {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private double latitude;
    @DatabaseField
    private double longitude;
    /**
     * Foreign key that places the corner in its station's shape collection.
     */
    @DatabaseField(foreign = true)
    private Station station;

    Location() {
    }

    public Location(Station station, double latitude, double longitude) {
        this.station = station;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
