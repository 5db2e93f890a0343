/*
 * Keeps only the signed-in user's id, in Hawk under one key, and loads the User from
 * TrackingDBHelper on each getCurrentUser call. An id of 0, the default when nothing is stored,
 * means no user.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

/**
 * The SkiPlus user signed in on this device (0: none).
 */
public final class UserHelper {

    static final String KEY_CURRENT_USER_ID = "skiplus.currentUserId";

    private UserHelper() {
    }

    public static int getCurrentUserId(Context context) {
        return Hawk.get(KEY_CURRENT_USER_ID, 0);
    }

    public static void setCurrentUserId(int id, Context context) {
        Hawk.put(KEY_CURRENT_USER_ID, id);
    }

    /** The stored user signed in, or null. */
    public static User getCurrentUser(Context context) {
        int id = getCurrentUserId(context);
        // An id of 0 returns null without querying the store.
        return id == 0 ? null : TrackingDBHelper.getInstance(context).searchUserWithId(id);
    }

    public static boolean hasCurrentUser(Context context) {
        return getCurrentUser(context) != null;
    }
}
