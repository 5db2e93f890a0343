/*
 * Maps a station row through ORMLite, with its polygon loaded eagerly as Location rows, and
 * answers whether a point lies inside it with a ray-casting test.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import org.joda.time.LocalTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A ski resort: its area (shape) and its lifts' opening hours.
 */
@DatabaseTable(tableName = "station")
public class Station implements Serializable {

    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private boolean fictive;
    @DatabaseField
    private boolean favorite;
    /** Seconds of the day. */
    @DatabaseField
    private int openTime;
    /**
     * Same unit as openTime, since getCloseTime reads it back as seconds of the day.
     */
    @DatabaseField
    private int closeTime;
    /**
     * Transient keeps the collection out of Java serialisation. It is null for a station made with
     * the constructor, and getShape turns that into an empty list.
     */
    @ForeignCollectionField(eager = true)
    private transient ForeignCollection<Location> shape;

    Station() {
    }

    public Station(int id, String name, boolean fictive, int openTime, int closeTime) {
        this.id = id;
        this.name = name;
        this.fictive = fictive;
        this.openTime = openTime;
        this.closeTime = closeTime;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LocalTime getOpenTime() {
        // The long multiplier keeps the product in long: 30600 s gives 30600000 ms, which is
        // 08:30.
        return LocalTime.fromMillisOfDay(openTime * 1000L);
    }

    public LocalTime getCloseTime() {
        return LocalTime.fromMillisOfDay(closeTime * 1000L);
    }

    public Collection<Location> getShape() {
        return shape == null ? new ArrayList<>() : shape;
    }

    /** Whether the point lies inside the shape's polygon (even-odd rule). */
    public boolean isLocationInShape(double latitude, double longitude) {
        // Copied into a list for indexed access; an empty shape leaves inside false.
        List<Location> corners = new ArrayList<>(getShape());
        boolean inside = false;
        // j trails i by one and starts at the last corner, so the closing edge from the last
        // corner to the first is tested too.
        for (int i = 0, j = corners.size() - 1; i < corners.size(); j = i++) {
            Location a = corners.get(i);
            Location b = corners.get(j);
            // An edge counts only when it straddles the latitude, which also keeps its two
            // latitudes apart so the division is never by zero. The point's longitude is then
            // compared with where the edge crosses that latitude. For corners (0,0), (0,2), (2,2),
            // (2,0) and the point (1,1), only the edge from (2,2) to (0,2) crosses at a longitude
            // above 1, so inside ends true.
            if ((a.getLatitude() > latitude) != (b.getLatitude() > latitude)
                && longitude < (b.getLongitude() - a.getLongitude()) * (latitude - a.getLatitude()) / (b.getLatitude() - a.getLatitude()) + a.getLongitude()) {
                inside = !inside;
            }
        }
        return inside;
    }
}
