/*
 * Maps one day's totals as an ORMLite row with a generated id. The constructor sets only user,
 * station and date, leaving every measure and every points field at 0 and sent false until setters
 * fill them. The tracking screen finds today's row by user id and date. It converts distance from
 * metres to km and speed from m/s to km/h, and turns metres into feet when imperial units are
 * chosen.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

/**
 * What a user did on a ski day in a station: distance, vertical drop, speed, runs, points.
 */
@DatabaseTable(tableName = "statistic")
public class Statistic {

    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Only the user's id is stored, and without auto-refresh only the id is filled when a row is
     * read.
     */
    @DatabaseField(foreign = true)
    private User user;
    /**
     * As with user, only the id comes back on read; setStation can reassign it after creation.
     */
    @DatabaseField(foreign = true)
    private Station station;
    /**
     * Day of month; the tracking screen searches with Joda-Time's day, month (1 to 12) and year.
     */
    @DatabaseField
    private int day;
    @DatabaseField
    private int month;
    @DatabaseField
    private int year;
    /** Metres. */
    @DatabaseField
    private double denivele;
    /** Metres. */
    @DatabaseField
    private double distance;
    /** m/s. */
    @DatabaseField
    private float maxSpeed;
    /**
     * Metres, since the tracking screen converts it from metres to feet.
     */
    @DatabaseField
    private double maxAltitude;
    /**
     * Shown on the tracking screen as a whole count, without conversion.
     */
    @DatabaseField
    private int nbDown;
    @DatabaseField
    private int pointsBadges;
    @DatabaseField
    private int pointsDenivele;
    /** Seconds. */
    @DatabaseField
    private int duration;
    /**
     * False from the constructor and changed only through setSent.
     */
    @DatabaseField
    private boolean sent;
    /**
     * Lazy collection that ORMLite fills on read; it is null for an object made with the
     * constructor.
     */
    @ForeignCollectionField
    private ForeignCollection<TrackingFile> trackings;

    /**
     * No-argument constructor that ORMLite needs when building objects from rows.
     */
    Statistic() {
    }

    public Statistic(User user, Station station, int day, int month, int year) {
        this.user = user;
        this.station = station;
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public int getId() {
        return id;
    }

    public Station getStation() {
        return station;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public double getDenivele() {
        return denivele;
    }

    public double getDistance() {
        return distance;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public double getMaxAltitude() {
        return maxAltitude;
    }

    public int getNbDown() {
        return nbDown;
    }

    public int getPointsBadges() {
        return pointsBadges;
    }

    public void setPointsBadges(int pointsBadges) {
        this.pointsBadges = pointsBadges;
    }

    public int getPointsDenivele() {
        return pointsDenivele;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public void setStation(Station station) {
        this.station = station;
    }

    public void setDenivele(double denivele) {
        this.denivele = denivele;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setMaxAltitude(double maxAltitude) {
        this.maxAltitude = maxAltitude;
    }

    public void setNbDown(int nbDown) {
        this.nbDown = nbDown;
    }

    public void setPointsDenivele(int pointsDenivele) {
        this.pointsDenivele = pointsDenivele;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Collection<TrackingFile> getTrackings() {
        return trackings;
    }
}
