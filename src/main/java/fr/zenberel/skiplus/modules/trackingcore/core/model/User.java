/*
 * A row of the user table, stored through ORMLite. The id is set by the caller rather than
 * generated, and statistics is a foreign collection that ORMLite fills from the Statistic rows
 * pointing at this user. The profile fields have setters only.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

/**
 * The SkiPlus user signed in on this device, with the statistics of its ski days.
 */
@DatabaseTable(tableName = "user")
public class User {

    /**
     * With id = true this is the primary key, supplied by the caller; UserHelper stores it as the
     * current user, where 0 means none.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String email;
    @DatabaseField
    private String providerUserId;
    @DatabaseField
    private String firstname;
    @DatabaseField
    private String lastname;
    @DatabaseField
    private String language;
    @ForeignCollectionField
    private ForeignCollection<Statistic> statistics;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setProviderUserId(String providerUserId) {
        this.providerUserId = providerUserId;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Returns the ORMLite collection itself.
     */
    public Collection<Statistic> getStatistics() {
        return statistics;
    }
}
