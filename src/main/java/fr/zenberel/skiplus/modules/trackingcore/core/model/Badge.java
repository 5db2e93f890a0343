/*
 * Maps a badge row through ORMLite. The definition (criteria, validity window, points, order and
 * optional station) comes in through the constructor. The obtained, sent and dateObtained fields
 * start false or 0 and are changed later only through their setters.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A badge to win by reaching its criteria (type and value), between two dates when given, in a
 * station when given.
 */
@DatabaseTable(tableName = "badge")
public class Badge implements Serializable {

    /**
     * The id is supplied by the caller rather than generated by the database.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String criteriaType;
    @DatabaseField
    private String criteriaValue;
    /** Seconds; 0 when the badge has no start. */
    @DatabaseField
    private long from;
    /** Seconds; 0 when the badge has no end. */
    @DatabaseField
    private long to;
    @DatabaseField
    private int points;
    @DatabaseField
    private int order;
    @DatabaseField
    private boolean obtained;
    @DatabaseField
    private boolean sent;
    /** Seconds. */
    @DatabaseField
    private long dateObtained;
    /**
     * Auto-refresh loads the station's own columns when a badge is read, instead of leaving only
     * its id.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Station station;

    /**
     * No-argument constructor that ORMLite needs to build objects when reading rows.
     */
    Badge() {
    }

    public Badge(int id, String name, String criteriaType, String criteriaValue, long from, long to, int points, int order, Station station) {
        this.id = id;
        this.name = name;
        this.criteriaType = criteriaType;
        this.criteriaValue = criteriaValue;
        this.from = from;
        this.to = to;
        this.points = points;
        this.order = order;
        this.station = station;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCriteriaType() {
        return criteriaType;
    }

    public String getCriteriaValue() {
        return criteriaValue;
    }

    public long getFrom() {
        return from;
    }

    public long getTo() {
        return to;
    }

    public int getPoints() {
        return points;
    }

    public boolean isObtained() {
        return obtained;
    }

    public void setObtained(boolean obtained) {
        this.obtained = obtained;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public long getDateObtained() {
        return dateObtained;
    }

    public void setDateObtained(long dateObtained) {
        this.dateObtained = dateObtained;
    }

    public Station getStation() {
        return station;
    }
}
