/*
 * Keeps three last-fetch times in Hawk storage under fixed keys. Each is read with 0 as the
 * default, so a fresh install or a removed key makes the next fetch ask for everything.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

/**
 * When stations, badges and challenges were last fetched from the SkiPlus server (its time, in
 * seconds); 0 fetches them all again.
 */
public class ConfigHelper {

    static final String KEY_STATION = "skiplus.timestamp.station";
    static final String KEY_BADGE = "skiplus.timestamp.badge";
    static final String KEY_CHALLENGE = "skiplus.timestamp.challenge";

    private static final ConfigHelper INSTANCE = new ConfigHelper();

    /**
     * The context is not read; every caller shares one instance, and the values live in Hawk
     * rather than in the object.
     */
    public static ConfigHelper getInstance(Context context) {
        return INSTANCE;
    }

    public long getTimestampForStation() {
        // The 0L default makes the stored value come back as a long.
        return Hawk.get(KEY_STATION, 0L);
    }

    public void setTimestampForStation(long timestamp) {
        Hawk.put(KEY_STATION, timestamp);
    }

    public long getTimestampForBadge() {
        return Hawk.get(KEY_BADGE, 0L);
    }

    public void setTimestampForBadge(long timestamp) {
        Hawk.put(KEY_BADGE, timestamp);
    }

    public long getTimestampForChallenge() {
        return Hawk.get(KEY_CHALLENGE, 0L);
    }

    public void setTimestampForChallenge(long timestamp) {
        Hawk.put(KEY_CHALLENGE, timestamp);
    }
}
