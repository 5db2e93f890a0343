package fr.zenberel.skiplus.modules.trackingcore.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A sub-challenge (child) of a challenge (parent). The child comes first: joins on Challenge use
 * the first foreign field.
 */
@DatabaseTable(tableName = "challengechallenge")
public class ChallengeChallenge {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(foreign = true)
    private Challenge child;
    @DatabaseField(foreign = true)
    private Challenge parent;

    ChallengeChallenge() {
    }

    public ChallengeChallenge(Challenge child, Challenge parent) {
        this.child = child;
        this.parent = parent;
    }

    public Challenge getParent() {
        return parent;
    }
}
