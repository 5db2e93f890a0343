/*
 * Maps a challenge row through ORMLite. The constructor takes the definition, while the badge
 * count, the won count and the percentage stay at 0 until set through their setters.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A challenge: a set of badges (BadgeChallenge) and of sub-challenges (ChallengeChallenge), won at a
 * percentage of its badges.
 */
@DatabaseTable(tableName = "challenge")
public class Challenge implements Serializable {

    /**
     * Caller-supplied id used as the key rather than generated.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private int order;
    @DatabaseField
    private boolean root;
    @DatabaseField
    private int nbBadge;
    @DatabaseField
    private int nbBadgeWon;
    /**
     * Progress value set only through setPercentage; nothing here computes it or compares it with
     * percentageToWin.
     */
    @DatabaseField
    private float percentage;
    @DatabaseField
    private float percentageToWin;
    /**
     * Not auto-refreshed, so a challenge read back carries a station with only its id set.
     */
    @DatabaseField(foreign = true)
    private Station station;

    /**
     * No-argument constructor that ORMLite needs when building objects from rows.
     */
    Challenge() {
    }

    public Challenge(int id, String name, int order, boolean root, float percentageToWin, Station station) {
        this.id = id;
        this.name = name;
        this.order = order;
        this.root = root;
        this.percentageToWin = percentageToWin;
        this.station = station;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public float getPercentageToWin() {
        return percentageToWin;
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public int getNbBadge() {
        return nbBadge;
    }

    public void setNbBadge(int nbBadge) {
        this.nbBadge = nbBadge;
    }

    public int getNbBadgeWon() {
        return nbBadgeWon;
    }

    public void setNbBadgeWon(int nbBadgeWon) {
        this.nbBadgeWon = nbBadgeWon;
    }
}
