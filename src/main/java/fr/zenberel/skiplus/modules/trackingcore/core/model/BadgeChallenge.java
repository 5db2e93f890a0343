/*
 * Links one badge to one challenge in a join table with a generated id.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A badge of a challenge.
 */
@DatabaseTable(tableName = "badgechallenge")
public class BadgeChallenge {

    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Without auto-refresh, a row read back holds a badge with only its id set, whereas the
     * challenge is refreshed in full.
     */
    @DatabaseField(foreign = true)
    private Badge badge;
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Challenge challenge;

    BadgeChallenge() {
    }

    public BadgeChallenge(Badge badge, Challenge challenge) {
        this.badge = badge;
        this.challenge = challenge;
    }

    public Challenge getChallenge() {
        return challenge;
    }
}
